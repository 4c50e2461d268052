/*
 * Stores and reads a gift card configuration per company and brand, and adds the member's phone
 * and offline gift card balance to reads. Saving runs in one transaction and picks its target row
 * in order: an explicit id, otherwise the newest valid row for the account's company and brand,
 * otherwise a new insert. Reading can load the newest valid row and prefix relative image paths
 * with the QiNiu domain. When a member code is given, it then fetches the member from
 * MemberInfoApiService and queries the offline system through MjMemberServiceRpc. If either remote
 * call fails, the matching fields are left unset and the response still succeeds.
 */
package com.quatatec.customized.company.mj.service;

import com.quatatec.baisonBase.facade.models.mj.MjQueryMemberInfoRequestVo;
import com.quatatec.baisonBase.facade.rpc.MjMemberServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.MemberLoginResponseVO;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.facade.enums.mj.GjftCardSkipTypEnum;
import com.quatatec.customized.facade.models.po.CusMjGiftCardConfigPO;
import com.quatatec.customized.facade.models.po.CusMjGiftCardConfigPOExample;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.customized.mappers.CusMjGiftCardConfigPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import jodd.util.StringUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CurMjGiftCardConfigServiceImpl implements CurMjGiftCardConfigService {
    private static final Logger log = LoggerFactory.getLogger(CurMjGiftCardConfigServiceImpl.class);
    @Autowired
    private CusMjGiftCardConfigPOMapper cusMjGiftCardConfigPOMapper;

    /**
     * Supplies the default appid when a config jumps to the current applet without naming one.
     */
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    /**
     * Offline member lookup that reports whether a gift card is bound and its balance.
     */
    @Autowired
    private MjMemberServiceRpc mjMemberServiceRpc;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    /**
     * Provides the domain that is prefixed to relative image paths on read.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> saveOrUpdateGiftCardConfig(CurMjGiftCardConfigVo vo, SysAccountPO sysAccountPO) {
        // Defaults to failure. Only a positive affected-row count turns it into success, so an
        // ownership mismatch returns it unchanged.
        ResponseData<String> responseData = new ResponseData<>(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        // Read before the vo is modified, because a null here triggers the search for an existing
        // row below.
        Long cusMjGiftCardConfigId = vo.getCusMjGiftCardConfigId();
        Byte skipType = vo.getSkipType();
        String skipAppid = vo.getSkipAppid();
        // When the config jumps to the current applet and no appid was given, the appid of the
        // company's WeChat account is filled in. If that lookup fails, the blank appid is saved as
        // is.
        if (skipType != null && GjftCardSkipTypEnum.CURRENT_APPLET.getCode() == skipType){
            if (StringUtil.isBlank(skipAppid)){
                ResponseData<WxPublicPO> wxPublicInfo = wxPublicServiceFeign.getWxPublicInfo(sysAccountPO.getSysCompanyId(), sysAccountPO.getBrandId(),"2","10");
                if (wxPublicInfo != null && SysResponseEnum.SUCCESS.getCode() == wxPublicInfo.getCode() && wxPublicInfo.getData() !=null){
                    String appid = wxPublicInfo.getData().getAppid();
                    vo.setSkipAppid(appid);
                }
            }
        }
        // Company and brand always come from the account, overriding anything the body carried.
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        CusMjGiftCardConfigPO po = new CusMjGiftCardConfigPO();
        // Copies properties with matching names, including any id the caller sent, so the update
        // branch targets that id.
        BeanUtils.copyProperties(vo,po);
        // Every saved row is marked valid, which is the condition both lookups filter on.
        po.setValid(true);
        int i = 0;
        // With no id, the newest valid row for this company and brand is reused, so repeated saves
        // update one config instead of inserting duplicates. For example, if two valid rows exist,
        // the one with the later create_date is updated.
        if (cusMjGiftCardConfigId == null){
            CusMjGiftCardConfigPOExample example = new CusMjGiftCardConfigPOExample();
            CusMjGiftCardConfigPOExample.Criteria criteria = example.createCriteria();
            criteria.andSysCompanyIdEqualTo(vo.getSysCompanyId());
            criteria.andSysBrandIdEqualTo(vo.getSysBrandId());
            criteria.andValidEqualTo(true);
            example.setOrderByClause("create_date desc");
            List<CusMjGiftCardConfigPO> list = cusMjGiftCardConfigPOMapper.selectByExample(example);
            if (CollectionUtils.isNotEmpty(list)){
                cusMjGiftCardConfigId = list.get(0).getCusMjGiftCardConfigId();
                po.setCusMjGiftCardConfigId(cusMjGiftCardConfigId);
            }
        }
        // A null id here means no valid row exists, so a new row is inserted with creation audit
        // fields.
        if (cusMjGiftCardConfigId == null){
            //没有记录
            po.setCreateDate(new Date());
            po.setCreateUserId(sysAccountPO.getSysAccountId());
            po.setCreateUserName(sysAccountPO.getName());
            i = cusMjGiftCardConfigPOMapper.insertSelective(po);
        }else {
            CusMjGiftCardConfigPO ownPo = cusMjGiftCardConfigPOMapper.selectByPrimaryKey(cusMjGiftCardConfigId);
            // The update goes ahead only if the row exists and belongs to the caller's company;
            // brand is not compared here. Otherwise the failure response is returned and nothing
            // is written.
            if (ownPo == null || !Objects.equals(ownPo.getSysCompanyId(), sysAccountPO.getSysCompanyId())){
                return responseData;
            }
            po.setModifiedDate(new Date());
            po.setModifiedUserId(sysAccountPO.getSysAccountId());
            po.setModifiedUserName(sysAccountPO.getName());
            // A selective update writes only non-null fields, so fields absent from the body keep
            // their stored values.
            i = cusMjGiftCardConfigPOMapper.updateByPrimaryKeySelective(po);
        }
        // Both insert and update report affected rows; zero leaves the failure response in place.
        if (i > 0){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("保存成功");
        }
        return responseData;
    }

    @Override
    public ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(CurMjGiftCardConfigVo vo) {
        // Starts as success, because remote lookups that fail only leave fields empty.
        ResponseData<CurMjGiftCardConfigVo> responseData = new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage());
        CurMjGiftCardConfigVo giftCardConfigVo = new CurMjGiftCardConfigVo();

        //不需要礼品卡配置的查询 仅需要查询余额信息
        Byte isNeedMjGiftCardConfig = vo.getIsNeedMjGiftCardConfig();
        // Only a flag of exactly 1 loads the stored config. Null or any other value skips it, and
        // the response carries balance data alone.
        if (isNeedMjGiftCardConfig != null && isNeedMjGiftCardConfig == 1){
            CusMjGiftCardConfigPOExample example = new CusMjGiftCardConfigPOExample();
            CusMjGiftCardConfigPOExample.Criteria criteria = example.createCriteria();
            criteria.andSysCompanyIdEqualTo(vo.getSysCompanyId());
            criteria.andSysBrandIdEqualTo(vo.getSysBrandId());
            criteria.andValidEqualTo(true);
            example.setOrderByClause("create_date desc");
            // Ordered newest first, the same rule the save path uses to pick the row it updates.
            List<CusMjGiftCardConfigPO> list = cusMjGiftCardConfigPOMapper.selectByExample(example);
            if (CollectionUtils.isNotEmpty(list)){
                CusMjGiftCardConfigPO cusMjGiftCardConfigPO = list.get(0);
                BeanUtils.copyProperties(cusMjGiftCardConfigPO,giftCardConfigVo);
                if(StringUtil.isNotBlank(vo.getMemberCode())) {
                    String domain = qiNiuConfig.getDomain();
                    if (StringUtils.isNotEmpty(giftCardConfigVo.getGiftCardBindBeforeImg())) {
                        if(!(giftCardConfigVo.getGiftCardBindBeforeImg().startsWith("http://") || giftCardConfigVo.getGiftCardBindBeforeImg().startsWith("https://"))){
                            giftCardConfigVo.setGiftCardBindBeforeImg(domain+"/"+giftCardConfigVo.getGiftCardBindBeforeImg());
                        }
                    }
                    if (StringUtils.isNotEmpty(giftCardConfigVo.getGiftCardBindAfterImg())) {
                        if(!(giftCardConfigVo.getGiftCardBindAfterImg().startsWith("http://") || giftCardConfigVo.getGiftCardBindAfterImg().startsWith("https://"))){
                            giftCardConfigVo.setGiftCardBindAfterImg(domain+"/"+giftCardConfigVo.getGiftCardBindAfterImg());
                        }
                    }
                }
            }
        }

        // Without a member code no member or balance lookup happens, so phone, balance and bind
        // flag stay unset.
        if(StringUtil.isNotBlank(vo.getMemberCode())){
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(vo.getSysCompanyId());
            memberInfoModel.setBrandId(vo.getSysBrandId());
            memberInfoModel.setMemberCode(vo.getMemberCode());
            // Restricts the lookup to valid members of the given company and brand.
            memberInfoModel.setValid(1);
            ResponseData<MemberInfoModel> memberResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
            if (memberResponseData != null && SysResponseEnum.SUCCESS.getCode() == memberResponseData.getCode() && memberResponseData.getData() != null){
                MemberInfoModel model = memberResponseData.getData();
                String phone = model.getPhone();
                giftCardConfigVo.setMemberPhone(phone);
                //查询总余额
                MjQueryMemberInfoRequestVo requestVo = new MjQueryMemberInfoRequestVo();
                requestVo.setSysCompanyId(vo.getSysCompanyId());
                requestVo.setCardNo(model.getCardNo());
                requestVo.setPhone(model.getPhone());
                requestVo.setNum(1);
                requestVo.setPageNum(1);
                log.info("调用线下会员 参数param:{}", JacksonUtil.bean2Json(requestVo));
                Result<MemberLoginResponseVO> responseVOResult = mjMemberServiceRpc.queryMemberInfo(requestVo);
                log.info("调用线下会员 返回结果:{}",JacksonUtil.bean2Json(responseVOResult));
                if (responseVOResult != null && SysResponseEnum.SUCCESS.getCode() == responseVOResult.getCode() && responseVOResult.getTData() != null){
                    MemberLoginResponseVO tData = responseVOResult.getTData();
                    // Only an explicit value of 1 counts as bound. Null or any other value leaves
                    // both balance and flag unset instead of reporting false.
                    Boolean IsBindGiftCard = tData.getMjIsBindCard() != null && 1 == tData.getMjIsBindCard();
                    if (IsBindGiftCard){
                        giftCardConfigVo.setTotalBalance(tData.getMjGiftBalance());
                        giftCardConfigVo.setIsBindGiftCard(IsBindGiftCard);
                    }
                }
            }
        }
        // The response is always success with a vo, which is empty when neither lookup ran or
        // found data.
        responseData.setData(giftCardConfigVo);
        return responseData;
    }
}
