/*
 * Binds a gift card to a member and pages through that member's gift card records, both through a
 * remote member service keyed by card number. Each method first turns the caller's company, brand
 * and member code into a member model through the member info service. It then copies that model's
 * card number, and for records also the phone, into the remote request. The records path adds a
 * store name to each returned row, looked up by offline store code, and a readable change name
 * from the operation type enum. Calls share no state beyond the injected service clients.
 */
package com.quatatec.customized.company.mj.service;

import com.quatatec.baisonBase.facade.models.mj.MjQueryMemberInfoRequestVo;
import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.baisonBase.facade.rpc.MjMemberServiceRpc;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.QueryStoreListVo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.facade.enums.mj.GjftCardOperationTypEnum;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardRecordRequestVo;
import com.quatatec.customized.facade.models.vo.mj.CusMjGiftCardRequestVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CurMjGiftCardServiceImpl implements CurMjGiftCardService {

    private static final Logger log = LoggerFactory.getLogger(CurMjGiftCardServiceImpl.class);

    @Autowired
    private MjMemberServiceRpc mjMemberServiceRpc;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;


    /**
     * 礼品卡绑定
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<String> bindGiftCard(CusMjGiftCardRequestVo vo) {
        // Starts as a failure; only the code is overwritten later, so the message keeps this
        // default unless the remote code is success, -1 or 100.
        ResponseData<String> responseData = new ResponseData<>(
                SysResponseEnum.FAILED.getCode(),
                "绑定失败");
        log.info("开始调用线下绑礼品卡");

        //线上会员编号获取线上卡号
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setSysCompanyId(vo.getSysCompanyId());
        memberInfoModel.setBrandId(vo.getSysBrandId());
        memberInfoModel.setMemberCode(vo.getMemberCode());
        memberInfoModel.setValid(1);
        ResponseData<MemberInfoModel> memberResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        // If the lookup fails or returns no data, memberInfoModel stays the query object built
        // above, whose card number was never set, and the bind request goes out without a resolved
        // card number.
        if (memberResponseData != null && SysResponseEnum.SUCCESS.getCode() == memberResponseData.getCode()) {
            if (memberResponseData.getData() != null) {
                memberInfoModel = memberResponseData.getData();
            }
        }

        //请求线下礼品卡绑定接口参数
        MjQueryMemberInfoRequestVo requestVo = new MjQueryMemberInfoRequestVo();
        requestVo.setSysCompanyId(vo.getSysCompanyId());
        requestVo.setCardNo(memberInfoModel.getCardNo());
        requestVo.setGiftPassWord(vo.getGiftCardPassword());
        log.info("调用线下绑礼品卡 参数sysCompanyId:{}, cardNo:{}", vo.getSysCompanyId(), memberInfoModel.getCardNo());
        Result result = mjMemberServiceRpc.giftCardBind(requestVo);
        log.info("调用线下绑礼品卡 返回结果:{}", JacksonUtil.bean2Json(result));
        // The remote code is passed through unchanged, e.g. a remote 100 yields code 100 carrying
        // the remote message, while any other failing code keeps the default message.
        responseData.setCode(result.getCode());
        if (SysResponseEnum.SUCCESS.getCode() == result.getCode().intValue()) {
            responseData.setMessage("绑定成功");
        } else if (-1 == result.getCode().intValue()) {
            responseData.setMessage(result.getMessage());
        } else if (100 == result.getCode().intValue()) {
            responseData.setMessage(result.getMessage());
        }
        return responseData;
    }

    /**
     * 礼品卡流水
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<PageInfo<QueryGiftRecordsResponseVo>> selectPageNew(CurMjGiftCardRecordRequestVo vo) {
        // Defaults to failure and switches to success only when the remote record query succeeds,
        // but a page is attached to the response either way.
        ResponseData<PageInfo<QueryGiftRecordsResponseVo>> responseData = new ResponseData<>(
                SysResponseEnum.FAILED.getCode(),
                SysResponseEnum.FAILED.getMessage());

        //线上会员编号获取线上卡号
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setSysCompanyId(vo.getSysCompanyId());
        memberInfoModel.setBrandId(vo.getSysBrandId());
        memberInfoModel.setMemberCode(vo.getMemberCode());
        memberInfoModel.setValid(1);
        ResponseData<MemberInfoModel> memberResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        // Same member resolution as bindGiftCard: on failure the unfilled query model supplies the
        // card number and phone sent below.
        if (memberResponseData != null && SysResponseEnum.SUCCESS.getCode() == memberResponseData.getCode()) {
            if (memberResponseData.getData() != null) {
                memberInfoModel = memberResponseData.getData();
            }
        }

        //查询礼品卡流水接口参数
        MjQueryMemberInfoRequestVo requestVo = new MjQueryMemberInfoRequestVo();
        requestVo.setCardNo(memberInfoModel.getCardNo());
        requestVo.setSysCompanyId(vo.getSysCompanyId());
        requestVo.setPhone(memberInfoModel.getPhone());
        requestVo.setPageNum(vo.getPageNum());
        // The page size is sent as the remote num field; no local slicing of the returned list
        // happens.
        requestVo.setNum(vo.getPageSize());
        log.info("调用线下礼品卡流水 参数param:{}", JacksonUtil.bean2Json(requestVo));
        Result<List<QueryGiftRecordsResponseVo>> result = mjMemberServiceRpc.queryGiftRecords(requestVo);
        log.info("调用线下礼品卡流水 返回结果:{}", JacksonUtil.bean2Json(result));
        List<QueryGiftRecordsResponseVo> data = new ArrayList<>();
        // A raw PageInfo with total 0, so a failed query still returns an empty page rather than
        // no data.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setTotal(0L);

        if (result != null && SysResponseEnum.SUCCESS.getCode() == result.getCode().intValue()) {
            // Stays null when no row has a store code or the store lookup fails or returns
            // nothing; rows then keep whatever store name the remote sent.
            Map<String, SysStorePo> storeMap = null;

            // The remote list may be null; it is then treated as empty.
            data = result.getTData() != null ? result.getTData() : new ArrayList<>();
            if (CollectionUtils.isNotEmpty(data)) {
                //门店 离线
                List<String> collect = data.stream().filter(item -> item.getStoreCode() != null).map(item -> {
                    return item.getStoreCode();
                }).collect(Collectors.toList());

                if (CollectionUtils.isNotEmpty(collect)) {
                    QueryStoreListVo storeListVo = new QueryStoreListVo();
                    storeListVo.setSysCompanyId(vo.getSysCompanyId());
                    storeListVo.setSysBrandId(vo.getSysBrandId());
                    storeListVo.setSysStoreOfflineCodeList(collect);
                    ResponseData<List<SysStorePo>> storeResponseData = storeServiceRpc.queryStoreList(storeListVo);
                    if (storeResponseData != null && SysResponseEnum.SUCCESS.getCode() == storeResponseData.getCode()) {
                        if (CollectionUtils.isNotEmpty(storeResponseData.getData())) {
                            List<SysStorePo> poList = storeResponseData.getData();
                            // Keyed by offline store code; if two stores share a code, the later
                            // one in the list wins.
                            storeMap = poList.stream().collect(Collectors.toMap(SysStorePo::getSysStoreOfflineCode, Function.identity(), (existing, replacement) -> replacement));
                        }
                    }
                }

                // The total comes from the first row's count, so each row must carry the full
                // record count: a page of 10 rows whose first count is 42 reports total 42. This
                // runs only for non-empty data, so an empty result keeps total 0.
                pageInfo.setTotal(data.get(0).getCount().intValue());
            }

            for (QueryGiftRecordsResponseVo t : data) {
                if (storeMap != null && storeMap.containsKey(t.getStoreCode())) {
                    SysStorePo sysStorePo = storeMap.get(t.getStoreCode());
                    t.setStoreName(sysStorePo.getStoreName());
                }

                //礼品卡线下流水交易类型
                t.setChangeName("");
                if (t.getChangeType() != null) {
                    GjftCardOperationTypEnum gjftCardConsumerTypEnum = GjftCardOperationTypEnum.getGjftCardOperationTypEnum(t.getChangeType());
                    if (gjftCardConsumerTypEnum != null) {
                        t.setChangeName(gjftCardConsumerTypEnum.getMessage());
                    }
                }
            }

            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        }

        // Set outside the success branch, so on failure the list is the empty ArrayList created
        // above.
        pageInfo.setList(data);
        responseData.setData(pageInfo);
        return responseData;
    }


}
