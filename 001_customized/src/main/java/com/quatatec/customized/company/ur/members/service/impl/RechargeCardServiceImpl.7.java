package com.quatatec.customized.company.ur.members.service.impl;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.CusUrRechargeStatusEnum;
import com.quatatec.customized.facade.enums.CusUrRechargeTypeEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticRespVo;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private final static Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);


    @Autowired
    private UrMemberApiService urMemberApiService;

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;


    @Autowired
    private MemberOrderApiService memberOrderApiService;


    /**
     * Shared formatter used for all rows, see below.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 储值卡记录明细
     */
    @Override
    public PageInfo<CusUrRechargeCardStatisticRespVo> queryUrRechargeDetail(CusUrRechargeCardStatisticReqVo vo, Optional<SysAccountPO> optional, Pageable pageable) {
        log.info("enter RechargeCardServiceImpl queryUrRechargeDetail vo:{}", JacksonUtil.bean2Json(vo));

        // Throws if no account is present; brand and company from the account scope every query.
        SysAccountPO currentUser = optional.get();

        List<String> memberCodeList = new ArrayList<>();

        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
        List<CusUrRechargeCardStatisticRespVo> response = new ArrayList<>();

        criteria.andSysBrandIdEqualTo(currentUser.getBrandId())
                .andSysCompanyIdEqualTo(currentUser.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(currentUser.getSysCompanyId());
        membersEsRequestVo.setBrandId(currentUser.getBrandId());
        membersEsRequestVo.setPageNum(1);
        // Member lookups are capped at the first 1000 hits, so members beyond that are not matched
        // to rows or used as a record filter.
        membersEsRequestVo.setPageSize(1000);
        //先判断需不需要根据会员信息查询,如果不需要,就直接查询充值卡记录,根据查询出来的充值卡记录,查询会员数据
        if (StringUtils.isAllBlank(vo.getCardNo(), vo.getName(), vo.getPhone())) {
            //所有人的,直接查询
            assembleCriteria(vo, criteria);

            // recharge_record_id breaks ties on equal create_date, keeping page boundaries stable.
            cusUrRechargeCardRecordPOExample.setOrderByClause("create_date desc,recharge_record_id asc");
            //分页查储值卡记录,获取memberCode,获取会员
            Page<CusUrRechargeCardRecordPO> page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(() -> cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample));
            //无记录
            if (page.getResult().size() == 0) {
                PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
                // Returns an empty list with the real total, so a page past the end still reports
                // the total count.
                pageInfo.setTotal(page.getTotal());
                return pageInfo;
            }

            // Collects both the record owner and any transfer counterparty, so one member query
            // can fill both sides; duplicates are not removed.
            page.getResult().forEach(po -> {
                memberCodeList.add(po.getMemberCode());
                if (StringUtils.isNotBlank(po.getGiveOrReceive())) {
                    memberCodeList.add(po.getGiveOrReceive());
                }
                CusUrRechargeCardStatisticRespVo respVo = new CusUrRechargeCardStatisticRespVo();
                //赋值
                assembleRespVo(po, respVo);
                response.add(respVo);
            });

            //会员
            membersEsRequestVo.setMemberCodeList(memberCodeList);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);

            // Only an explicit FAILED code aborts; other codes fall through and getData() is used
            // as-is.
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()) {
                throw new CustomizedException("查询会员失败" + JacksonUtil.bean2Json(membersEsRequestVo));
            }
            List<MembersEsResponseVo> memberList = membersList.getData().getList();

            // Nested loop over members × rows; a row matches by memberCode for name, card and
            // level. The same member list also fills the transfer counterparty, because the
            // counterparty codes were added to memberCodeList above.
            memberList.forEach(member -> response.forEach(assembleVo -> {
                if (assembleVo.getMemberCode().equals(member.getMemberCode())) {
                    assembleVo.setMemberName(member.getName());
                    assembleVo.setMemberCardNo(member.getCardNo());
                    assembleVo.setMemberLevelName(member.getLevelName());
                    assembleVo.setMemberPhone(member.getPhone());
                }
                // transferOrReceive still holds the raw member code at this point. After it is
                // overwritten with "name(cardNo)", it can no longer equal a member code, so the
                // rewrite happens at most once per row.
                if (StringUtils.isNotBlank(assembleVo.getTransferOrReceive()) && assembleVo.getTransferOrReceive().equals(member.getMemberCode())) {
                    // One card lookup per matched row; only the first card returned is shown, and
                    // an empty result leaves the bracket empty, e.g. "Tom()".
                    List<CusUrRechargeCardPO> cusUrRechargeCards = getCusUrRechargeCard(assembleVo.getTransferOrReceive(), currentUser.getSysCompanyId(), currentUser.getBrandId());
                    String rechargeCardNo = "";
                    if (CollectionUtils.isNotEmpty(cusUrRechargeCards)) {
                        CusUrRechargeCardPO rechargeCardPO = cusUrRechargeCards.get(0);
                        rechargeCardNo = rechargeCardPO.getCardNo();
                    }
                    String transferOrReceive = member.getName() + "(" + rechargeCardNo + ")";
                    assembleVo.setTransferOrReceive(transferOrReceive);

                }
            }));
            //日期倒排序
            response.sort((o1, o2) -> {
                try {
                    Date former = o1.getCreateDate();
                    Date later = o2.getCreateDate();
                    return Long.compare(later.getTime(), former.getTime());
                } catch (Exception e) {
                    log.info("cusUrRechargeCardStatisticRespVos.sort exception:{}", ExceptionUtils.getStackTrace(e));
                    return 0;
                }
            });
            PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
            pageInfo.setTotal(page.getTotal());
            return pageInfo;
        }
        //需要查询的,先查询会员
        if (StringUtils.isNotBlank(vo.getCardNo())) {
            membersEsRequestVo.setCardNo(vo.getCardNo());
        }
        if (StringUtils.isNotBlank(vo.getName())) {
            membersEsRequestVo.setName(vo.getName());
        }
        if (StringUtils.isNotBlank(vo.getPhone())) {
            membersEsRequestVo.setPhone(vo.getPhone());
        }
        ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);

        if (membersList.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("查询会员失败" + JacksonUtil.bean2Json(membersEsRequestVo));
        }
        // With filters given, no matching member is an exception rather than an empty page, unlike
        // the no-record cases.
        if (membersList.getData().getList().size() == 0) {
            throw new CustomizedException("未查询到数据" + JacksonUtil.bean2Json(membersEsRequestVo));
        }
        List<MembersEsResponseVo> list = membersList.getData().getList();
        assembleCriteria(vo, criteria);
        //有数据的话,再去查询充值卡记录
        criteria.andMemberCodeIn(list.stream().map(MembersEsResponseVo::getMemberCode).collect(Collectors.toList()));
        //分页查储值卡记录,获取memberCode,获取会员
        Page<CusUrRechargeCardRecordPO> page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(() -> cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample));

        //无记录
        if (page.getResult().size() == 0) {
            PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
            pageInfo.setTotal(page.getTotal());
            return pageInfo;
        }
        // Only records on this page that have a counterparty are looked up. The same request
        // object is reused, so cardNo, name and phone from the filter still apply to this query,
        // and counterparties not matching them come back missing.
        List<String> transferOrReceives = page.getResult().stream().filter(record -> StringUtils.isNotBlank(record.getGiveOrReceive())).map(CusUrRechargeCardRecordPO::getGiveOrReceive).collect(Collectors.toList());
        membersEsRequestVo.setMemberCodeList(transferOrReceives);
        ResponseData<PageInfo<MembersEsResponseVo>> transferOrReceiveMembers = urMemberApiService.getMembersListPageable(membersEsRequestVo);
        if (transferOrReceiveMembers.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("查询会员失败" + JacksonUtil.bean2Json(transferOrReceives));
        }
        // toMap throws on a duplicate memberCode in the result.
        Map<String, MembersEsResponseVo> transferOrReceiveMap = transferOrReceiveMembers.getData().getList().stream().collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, member -> member));
        page.getResult().forEach(po -> {
            CusUrRechargeCardStatisticRespVo respVo = new CusUrRechargeCardStatisticRespVo();
            if (StringUtils.isNotBlank(po.getGiveOrReceive())) {
                List<CusUrRechargeCardPO> cusUrRechargeCards = getCusUrRechargeCard(po.getGiveOrReceive(), currentUser.getSysCompanyId(), currentUser.getBrandId());
                String rechargeCardNo = "";
                if (CollectionUtils.isNotEmpty(cusUrRechargeCards)) {
                    CusUrRechargeCardPO rechargeCardPO = cusUrRechargeCards.get(0);
                    rechargeCardNo = rechargeCardPO.getCardNo();
                }
                MembersEsResponseVo transferOrReceive = transferOrReceiveMap.get(po.getGiveOrReceive());
                // If the counterparty is not found, giveOrReceive keeps the raw member code.
                if (transferOrReceive != null) {
                    po.setGiveOrReceive(transferOrReceive.getName() + "(" + rechargeCardNo + ")");
                }
            }
            // A record is added only when its owner is in the filtered member list; each match
            // adds the same respVo, so a memberCode repeated in the list duplicates the row.
            list.forEach(member -> {
                if (member.getMemberCode().equals(po.getMemberCode())) {
                    respVo.setMemberPhone(member.getPhone());
                    respVo.setMemberName(member.getName());
                    respVo.setMemberLevelName(member.getLevelName());
                    respVo.setMemberCardNo(member.getCardNo());

                    assembleRespVo(po, respVo);
                    response.add(respVo);
                }
            });
        });
        //日期倒排序
        response.sort((o1, o2) -> {
            try {
                Date former = o1.getCreateDate();
                Date later = o2.getCreateDate();
                return Long.compare(later.getTime(), former.getTime());
            } catch (Exception e) {
                log.info("cusUrRechargeCardStatisticRespVos.sort exception:{}", ExceptionUtils.getStackTrace(e));
                return 0;
            }
        });
        PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
        pageInfo.setTotal(page.getTotal());
        return pageInfo;
    }


    /**
     * Copies one record into the response row; called once per record. When the record has an
     * order number, it makes one order-service call per row.
     */
    private void assembleRespVo(CusUrRechargeCardRecordPO po, CusUrRechargeCardStatisticRespVo respVo) {


        if (StringUtils.isNotBlank(po.getOrderNo())) {
            respVo.setConsumeSerialNumber(po.getOrderNo());
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderNo(po.getOrderNo());
            orderModel.setBrandId(po.getSysBrandId());
            orderModel.setMemberCode(po.getMemberCode());
            ResponseData<OrderModel> orderModelResponseData = memberOrderApiService.queryOrderInfo(orderModel);
            if (orderModelResponseData.getData() != null) {
                OrderModel orderModelInfo = orderModelResponseData.getData();
                respVo.setConsumeStoreId(orderModelInfo.getServiceStoreId());
                respVo.setConsumeStoreName(orderModelInfo.getServiceStoreName());
            }
        }

        String giveMoney = "";
        String rechargeMoney = "";
        String rechargeMoneyTotal = "";

        // These types add to the card and show their amounts as stored. All other types show a
        // minus sign unless already negative, e.g. 50 becomes "-50" and -50 stays "-50".
        if (CusUrRechargeTypeEnum.RECHARGE.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.ORDER_REFUND.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.RECEIVE_TRANSFER.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.TRANSFER_EXPIRED.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.TRANSFER_CANCEL.getTypeCode().equals(po.getType())) {
            //这些类型的金额是正的,直接显示
            //赠送金额
            giveMoney = po.getGiveAmount().toString();
            //充值金额
            rechargeMoney = po.getAmount().toString();
            //充值金额(含赠送)
            rechargeMoneyTotal = po.getAmount().add(po.getGiveAmount()).toString();
        } else {
            //其他类型按负数显示
            giveMoney = po.getGiveAmount().compareTo(BigDecimal.ZERO) < 0 ? po.getGiveAmount().toString() : "-" + po.getGiveAmount();
            rechargeMoney = po.getAmount().compareTo(BigDecimal.ZERO) < 0 ? po.getAmount().toString() : "-" + po.getAmount();
            // Total is amount + giveAmount, e.g. 100 + 20 gives "-120" for a spending type.
            rechargeMoneyTotal = po.getAmount().add(po.getGiveAmount()).compareTo(BigDecimal.ZERO) < 0 ? po.getAmount().add(po.getGiveAmount()).toString() : "-" + po.getAmount().add(po.getGiveAmount()).toString();
        }
        respVo.setGiveMoney(giveMoney);
        respVo.setRechargeMoney(rechargeMoney);
        respVo.setRechargeMoneyTotal(rechargeMoneyTotal);

        // The format is "yyyy-MM-dd HH:mm:ss", so chars 0–10 are the date and 11–19 the time.
        // SimpleDateFormat is not thread-safe, and this singleton service shares one instance
        // across requests.
        String createDate = simpleDateFormat.format(po.getCreateDate());
        respVo.setTradeDate(createDate.substring(0, 10));
        respVo.setTradeTime(createDate.substring(11, 19));

        // Balance = remaining principal + remaining gift, e.g. 80 + 15 = 95.
        respVo.setRechargeCardBalance(po.getSurplusAmount().add(po.getSurplusGiveAmount()));
        respVo.setRechargeMoneyPrincipal(po.getSurplusAmount());
        //剩余赠送金额
        respVo.setRechargeGiveMoneyTotal(po.getSurplusGiveAmount());
        respVo.setRechargeRecordNumber(po.getRecordNo());
        respVo.setRechargeRecordWxpayNumber(po.getMerchantNo());


        //交易类型
        respVo.setTradeTypeCode(po.getType());
        respVo.setCreateDate(po.getCreateDate());

        // An unknown type code leaves the type name unset.
        for (CusUrRechargeTypeEnum cusUrRechargeTypeEnum : CusUrRechargeTypeEnum.values()) {
            if (cusUrRechargeTypeEnum.getTypeCode().equals(po.getType())) {
                respVo.setTradeTypeName(cusUrRechargeTypeEnum.getTypeName());
            }
        }
        //状态
        for (CusUrRechargeStatusEnum cusUrRechargeStatusEnum : CusUrRechargeStatusEnum.values()) {
            if (cusUrRechargeStatusEnum.getTypeCode().equals(po.getStatus())) {
                respVo.setRecordStatus(cusUrRechargeStatusEnum.getTypeCode());
                respVo.setRecordStatusName(cusUrRechargeStatusEnum.getTypeName());
            }
        }


        respVo.setMemberRechargeCardNo(po.getCardNo());
        respVo.setMemberCode(po.getMemberCode());

        respVo.setTransferOrReceive(po.getGiveOrReceive());

        respVo.setChargeChannel(po.getChargeChannel());
        respVo.setMerchantNo(po.getMerchantNo());
        respVo.setBizTradeNo(po.getBizTradeNo());
        respVo.setRecordNo(po.getRecordNo());
        respVo.setCreateDate(po.getCreateDate());
    }

}
