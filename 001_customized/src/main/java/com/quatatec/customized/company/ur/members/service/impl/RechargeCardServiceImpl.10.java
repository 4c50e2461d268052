package com.quatatec.customized.company.ur.members.service.impl;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.DebitCardConsumeRequestVo;
import com.quatatec.connectorservice.entity.common.RefundRechargeRecordRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.company.ur.notice.URNoticeService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRequestVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRespVo;
import com.quatatec.customized.facade.models.vo.RechargeCardConsumeVO;
import com.quatatec.customized.facade.models.vo.RechargeCardModifyVO;
import com.quatatec.customized.mappers.CusUrCardRefundRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private CusUrCardRefundRecordPOMapper cusUrCardRefundRecordPOMapper;
    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private SysCheckServiceRpc sysCheckServiceRpc;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private URNoticeService urNoticeService;

    /**
     * With an unbounded queue, the executor never grows past its 3 core threads, so the maximum of
     * 8 is never reached and extra notices wait in the queue.
     */
    private ExecutorService worker1 = new ThreadPoolExecutor(3, 8,
            5L, TimeUnit.MINUTES,
            new LinkedBlockingQueue<>());

    /**
     * 组装查询条件
     */
    private void assembleCriteria(CusUrRechargeCardStatisticReqVo vo, CusUrRechargeCardRecordPOExample.Criteria criteria) {
        // Only the listed combinations of card number, trade type and date range add filters. Any
        // other mix, such as card plus type without dates, or a single missing date, adds no
        // filter from these three fields. The charge channel below is applied in every case.
        if (StringUtils.isBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() != null && vo.getStartDate() == null && vo.getEndDate() == null) {
            criteria.andTypeEqualTo(vo.getTradeTypeCode());
        } else if (StringUtils.isBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() == null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andCreateDateBetween(vo.getStartDate(), vo.getEndDate());
        } else if (StringUtils.isNotBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() == null && vo.getStartDate() == null && vo.getEndDate() == null) {
            criteria.andCardNoEqualTo(vo.getRechargeCardNo());
        } else if (StringUtils.isNotBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() != null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andCardNoEqualTo(vo.getRechargeCardNo()).andTypeEqualTo(vo.getTradeTypeCode()).andCreateDateBetween(vo.getStartDate(), vo.getEndDate());
        } else if (StringUtils.isNotBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() == null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andCardNoEqualTo(vo.getRechargeCardNo()).andCreateDateBetween(vo.getStartDate(), vo.getEndDate());
        } else if (StringUtils.isBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() != null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andTypeEqualTo(vo.getTradeTypeCode()).andCreateDateBetween(vo.getStartDate(), vo.getEndDate());

        }
        if (null != vo.getChargeChannel()) {
            criteria.andChargeChannelEqualTo(vo.getChargeChannel());
        }

    }
    /**
     * This builds the ledger row for a balance increase. The caller chooses status and type, and
     * the card supplies the member code and current totals.
     */
    private  CusUrRechargeCardRecordPO convertRechargeCardRecordPO(RechargeCardModifyVO vo, CusUrRechargeCardPO cardPO, Integer status, Integer type) {
        CusUrRechargeCardRecordPO cardRecordPO = new CusUrRechargeCardRecordPO();
        cardRecordPO.setRecordNo(getSerialNumber());
        cardRecordPO.setSysCompanyId(vo.getCompanyId());
        cardRecordPO.setSysBrandId(vo.getBrandId());
        cardRecordPO.setCardNo(vo.getRechargeCardNo());
        cardRecordPO.setMemberCode(cardPO.getMemberCode());
        cardRecordPO.setAmount(vo.getBalance());
        cardRecordPO.setGiveAmount(vo.getGiveBlance());
        cardRecordPO.setOrderNo(vo.getOrderNo());
        cardRecordPO.setBillsDate(vo.getOrderTime());
        cardRecordPO.setStatus(status);
        cardRecordPO.setType(type);
        // The surplus is the stored total plus this change. For example, a principal of 100 plus a
        // recharge of 50 gives 150, and the same rule applies to the bonus. Both the card totals
        // and the VO amounts must be non-null.
        cardRecordPO.setSurplusAmount(cardPO.getRechargeBalanceTotal().add(vo.getBalance()));
        cardRecordPO.setSurplusGiveAmount(cardPO.getGiveBalanceTotal().add(vo.getGiveBlance()));
        // This overwrites the bills date taken from the order time two lines above, so the record
        // always carries the current time.
        cardRecordPO.setBillsDate(new Date());
        cardRecordPO.setVerifyId(vo.getVerifyId());
        cardRecordPO.setCreateUserName(vo.getUserCode());
        cardRecordPO.setCreateDate(new Date());
        cardRecordPO.setOriginalOrderNo(vo.getOriginalOrderNo());
        return cardRecordPO;
    }

    /**
     * This maps the card change onto the connector request field by field. The amounts are sent as
     * given, with no sign change.
     */
    private DebitCardConsumeRequestVo convertConncetVO(String rechargeCardNo,String cardCode,String memberCode, BigDecimal balance_final,BigDecimal giveBalance_final,Date orderTime,Integer type,Long brandId,String orderNo,String recordNo,Date billsDate,String originalOrderNo) {
        DebitCardConsumeRequestVo connectVO = new DebitCardConsumeRequestVo();
        connectVO.setDebitCardNo(rechargeCardNo);
        connectVO.setMemberCardCode(cardCode);
        connectVO.setMemberCode(memberCode);
        connectVO.setType(type);
        connectVO.setChangeAmount(balance_final);
        connectVO.setChangeGiveAmount(giveBalance_final);
        connectVO.setOrderTime(orderTime);
        connectVO.setBrandId(brandId);
        connectVO.setOrderNo(orderNo);
        connectVO.setRecordNo(recordNo);
        connectVO.setBillsDate(billsDate);
        connectVO.setOriginalOrderNo(originalOrderNo);
        return connectVO;
    }

    /**
     * This builds the ledger row for a consumption. The amounts written are the final deducted
     * values, not those requested in the VO.
     */
    private CusUrRechargeCardRecordPO convertRechargeCardRecordPO(RechargeCardConsumeVO vo, String  memberCode,
                                                                  BigDecimal rechargeBalance_db, BigDecimal giveBalance_db, BigDecimal balance_final,
                                                                  BigDecimal giveBalance_final, BigDecimal giveBalance_differ) {

        CusUrRechargeCardRecordPO cardRecordPO = new CusUrRechargeCardRecordPO();
        cardRecordPO.setRecordNo(getSerialNumber());
        cardRecordPO.setSysCompanyId(vo.getCompanyId());
        cardRecordPO.setOrderNo(vo.getOrderNo());
        cardRecordPO.setSysBrandId(vo.getBrandId());
        cardRecordPO.setCardNo(vo.getRechargeCardNo());
        cardRecordPO.setMemberCode(memberCode);
        cardRecordPO.setAmount(balance_final);
        cardRecordPO.setGiveAmount(giveBalance_final);
        cardRecordPO.setStatus(1);
        cardRecordPO.setType(4);
        // A consumption record has type 4 and status 1. Its surplus is the stored balance minus
        // the amount used: 200 − 30 gives 170, and the bonus is worked out the same way.
        cardRecordPO.setSurplusAmount(rechargeBalance_db.subtract(balance_final));
        cardRecordPO.setSurplusGiveAmount(giveBalance_db.subtract(giveBalance_final));
        cardRecordPO.setBillsDate(new Date());
        cardRecordPO.setVerifyId(vo.getVerifyId());
        cardRecordPO.setCreateUserName(vo.getUserCode());
        cardRecordPO.setCreateDate(new Date());
        cardRecordPO.setOriginalOrderNo(vo.getOriginalOrderNo());
        return cardRecordPO;
    }

    @Override
    public ResponseData<CusUrRefundAuditRespVo> queryUrRefundAuditInfo(@RequestParam(value = "businessId") Long businessId) {
        log.info("queryUrRefundAuditInfo businessId:{}", businessId);
        ResponseData<CusUrRefundAuditRespVo> responseData = new ResponseData<>();
        CusUrCardRefundRecordPO cusUrCardRefundRecordPO = cusUrCardRefundRecordPOMapper.selectByPrimaryKey(businessId);
        if (cusUrCardRefundRecordPO == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }

        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(cusUrCardRefundRecordPO.getSysCompanyId(), cusUrCardRefundRecordPO.getSysBrandId(), cusUrCardRefundRecordPO.getMemberCode());
        // Missing member data counts as a failure even when the returned code is not FAILED.
        if (memberInfo.getData() != null && memberInfo.getCode() != SysResponseEnum.FAILED.getCode()) {
            CusUrRefundAuditRespVo responseInfo = CusUrRefundAuditRespVo
                    .builder()
                    .applyDate(cusUrCardRefundRecordPO.getApplyDate())
                    .applyRefundName(cusUrCardRefundRecordPO.getApplyUserName() + "(工号:" + cusUrCardRefundRecordPO.getApplyUserId() + ")")
                    .cardNo(cusUrCardRefundRecordPO.getCardNo())
                    .memberName(memberInfo.getData().getName())
                    .memberPhone(memberInfo.getData().getPhone())
                    .memberBalance(cusUrCardRefundRecordPO.getRechargeBalanceAmount().add(cusUrCardRefundRecordPO.getGiveBalanceAmount()).toString() + "(本金:" + cusUrCardRefundRecordPO.getRechargeBalanceAmount().toString() + "+赠送金额:" + cusUrCardRefundRecordPO.getGiveBalanceAmount().toString() + ")")
                    .rechargeBalanceAmount(cusUrCardRefundRecordPO.getRechargeBalanceAmount())
                    .refundRecordId(cusUrCardRefundRecordPO.getRefundRecordId())
                    .cause(cusUrCardRefundRecordPO.getCause())
                    .build();
            responseData.setData(responseInfo);
            return responseData;
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询会员信息错误");
            return responseData;
        }

    }

    /**
     * This approves or rejects a card refund. It updates the card, the refund record, the external
     * connector and the audit entry, in that order, inside one transaction.
     */
    @Override
    @Transactional
    public ResponseData urRefundAudit(@RequestBody CusUrRefundAuditRequestVo vo, SysAccountPO sysAccountPO) throws CustomizedException {
        log.info("RechargeCardServiceImpl urRefundAudit param:{}", JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        // Any non-empty value under "REFUND_UR_AUDIT_" plus the refund record id counts as an
        // audit already in progress or done for that refund.
        String verification = redisTemplate.opsForValue().get("REFUND_UR_AUDIT_" + vo.getRefundRecordId());
        if (StringUtils.isNotEmpty(verification)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请不要重复提交");
            return responseData;
        }
        // The duplicate-submit key is written before the refund record is even loaded. It is never
        // removed afterwards, so a second audit of the same refund is refused for 4 hours, even
        // when the first one threw and its database work was rolled back.
        redisTemplate.opsForValue().set("REFUND_UR_AUDIT_" + vo.getRefundRecordId(), "1", 4, TimeUnit.HOURS);
        CusUrCardRefundRecordPO refundRecordPO = new CusUrCardRefundRecordPO();
        CusUrRechargeCardPO rechargeCardPO = new CusUrRechargeCardPO();
        RefundRechargeRecordRequestVo requestVo = new RefundRechargeRecordRequestVo();
        SysCheckPo checkPo = new SysCheckPo();
        CusUrCardRefundRecordPO cusUrCardRefundRecordPO = cusUrCardRefundRecordPOMapper.selectByPrimaryKey(vo.getRefundRecordId());
        if (cusUrCardRefundRecordPO == null) {
            throw new CustomizedException("查询退款记录信息异常");
        }
        // Only state 1 approves. Every other value, null excepted, takes the reject path.
        if(vo.getState()==1) {
            refundRecordPO.setStatus(SysConstants.REFUND_SUCCESS);
            requestVo.setStatus(2);
            rechargeCardPO.setRechargeBalanceTotal(BigDecimal.valueOf(0));
            rechargeCardPO.setGiveBalanceTotal(BigDecimal.valueOf(0));
            checkPo.setCheckStatus(SysConstants.CHECK_STATUS_CHECKED);
            String serialNumber = getSerialNumber();
            // The refund record stores the whole principal and bonus being refunded as amounts,
            // with both surplus values at 0, to match the zeroed card.
            CusUrRechargeCardRecordPO cardRecordPo = CusUrRechargeCardRecordPO
                    .builder()
                    .memberCode(cusUrCardRefundRecordPO.getMemberCode())
                    .createDate(new Date())
                    .sysCompanyId(cusUrCardRefundRecordPO.getSysCompanyId())
                    .sysBrandId(cusUrCardRefundRecordPO.getSysBrandId())
                    .cardNo(cusUrCardRefundRecordPO.getCardNo())
                    .type(SysConstants.REFUND)
                    .recordNo(serialNumber)
                    .amount(cusUrCardRefundRecordPO.getRechargeBalanceAmount())
                    .giveAmount(cusUrCardRefundRecordPO.getGiveBalanceAmount())
                    .surplusAmount(new BigDecimal(0))
                    .surplusGiveAmount(new BigDecimal(0))
                    .status(1)
                    .build();
            cusUrRechargeCardRecordPOMapper.insertSelective(cardRecordPo);
            // The notice runs on a pool thread, outside this method's transaction. It can
            // therefore read the card before the zeroed balances commit, or after a later step has
            // rolled them back. If no valid card matches, it is passed null.
            worker1.execute(() -> {
                CusUrRechargeCardPOExample cusUrRechargeCardPOExample1 = new CusUrRechargeCardPOExample();
                cusUrRechargeCardPOExample1.createCriteria().andCardNoEqualTo(cusUrCardRefundRecordPO.getCardNo())
                        .andValidEqualTo(true)
                        .andMemberCodeEqualTo(cusUrCardRefundRecordPO.getMemberCode())
                        .andSysCompanyIdEqualTo(cusUrCardRefundRecordPO.getSysCompanyId());
                CusUrRechargeCardPO cusUrRechargeCardPO = null;
                List<CusUrRechargeCardPO> rechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample1);
                if (CollectionUtils.isNotEmpty(rechargeCardPOS)) {
                    cusUrRechargeCardPO = rechargeCardPOS.get(0);
                }
                urNoticeService.noticeRechargeCardChange(cusUrRechargeCardPO,cardRecordPo,cardRecordPo.getAmount(),cardRecordPo.getGiveAmount());
            });
        }else{
            refundRecordPO.setStatus(SysConstants.REFUND_REJECT);
            requestVo.setStatus(1);
            checkPo.setCheckStatus(SysConstants.CHECK_STATUS_REJECTED);
        }
        refundRecordPO.setModifiedDate(new Date());
        refundRecordPO.setRefundRecordId(vo.getRefundRecordId());
        refundRecordPO.setExamineDate(new Date());
        refundRecordPO.setRemarks(vo.getRemark());
        // Both branches put the card back to available, for use and for refund alike. Approval
        // also clears both balances.
        rechargeCardPO.setCardStatus(SysConstants.RECHARGE_CARD_AVAILABLE);
        rechargeCardPO.setCardRefundStatus(SysConstants.RECHARGE_CARD_AVAILABLE);

        checkPo.setSysBrandId(cusUrCardRefundRecordPO.getSysBrandId());
        checkPo.setBusinessId(vo.getRefundRecordId());
        // The audit entry is matched by this function code together with the refund record id as
        // business id.
        checkPo.setFunctionCode("C0007");
        checkPo.setModifiedDate(new Date());
        checkPo.setModifiedUserId(sysAccountPO.getSysAccountId());
        checkPo.setModifiedUserName(sysAccountPO.getName());
        checkPo.setRemark(vo.getRemark());


        CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
        cusUrRechargeCardPOExample.createCriteria().andCardNoEqualTo(cusUrCardRefundRecordPO.getCardNo())
                .andValidEqualTo(true)
                .andMemberCodeEqualTo(cusUrCardRefundRecordPO.getMemberCode())
                .andSysCompanyIdEqualTo(cusUrCardRefundRecordPO.getSysCompanyId());

        // A result of 0 means no valid card matched card number, member and company. The exception
        // then rolls back everything, including the refund record inserted above.
        int updateRechargeCardCount = cusUrRechargeCardPOMapper.updateByExampleSelective(rechargeCardPO, cusUrRechargeCardPOExample);
        if (updateRechargeCardCount == 0) {
            throw new CustomizedException("更新储蓄卡信息失败");
        }
        // Only the approval branch sets the balance totals, so the member balance is updated only
        // on approval, and then always with 0 + 0 = 0.
        if(rechargeCardPO.getRechargeBalanceTotal() != null){
            updateMemberBalance(cusUrCardRefundRecordPO.getSysBrandId(),cusUrCardRefundRecordPO.getMemberCode(),rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()) );

        }

        int updateRefundRecordStatusCount = cusUrCardRefundRecordPOMapper.updateByPrimaryKeySelective(refundRecordPO);
        if (updateRefundRecordStatusCount == 0) {
            throw new CustomizedException("更新退款记录失败");
        }
        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(cusUrCardRefundRecordPO.getSysCompanyId(), cusUrCardRefundRecordPO.getSysBrandId(), cusUrCardRefundRecordPO.getMemberCode());
        // The connector receives the member's own card number as card number, and the recharge
        // card number as pet card.
        if (memberInfo.getData() != null && memberInfo.getCode() != SysResponseEnum.FAILED.getCode()) {
            requestVo.setAmount(cusUrCardRefundRecordPO.getRechargeBalanceAmount());
            requestVo.setGiveAmount(cusUrCardRefundRecordPO.getGiveBalanceAmount());
            requestVo.setMemberName(memberInfo.getData().getName());
            requestVo.setMemberPhone(memberInfo.getData().getPhone());
            requestVo.setCardNo(memberInfo.getData().getCardNo());
            requestVo.setVipId(memberInfo.getData().getErpId());
            requestVo.setApplyUser(cusUrCardRefundRecordPO.getApplyUserName() + "(工号:" + cusUrCardRefundRecordPO.getApplyUserId() + ")");
            requestVo.setRemark(vo.getRemark());
            requestVo.setPetCard(cusUrCardRefundRecordPO.getCardNo());
            requestVo.setBrandId(cusUrCardRefundRecordPO.getSysBrandId());

            // The connector is called only after the card and refund record updates. A failure
            // here throws and rolls them back. A failure in updateCheck below also rolls them
            // back, but the connector call has already been made.
            Result<String> stringResult = connectorServiceFeign.refundRechargeRecord(requestVo);
            if (stringResult.getCode() == SysResponseEnum.FAILED.getCode()) {
                throw new CustomizedException("审核结果调用连接器错误");
            }

            ResponseData<Integer> updateCheckData = sysCheckServiceRpc.updateCheck(checkPo);
            if (updateCheckData.getCode() == SysResponseEnum.FAILED.getCode()) {
                throw new CustomizedException("修改审核状态失败");
            }

            return responseData;
        } else {
            // Failing to load the member also aborts the whole audit, after both updates have run,
            // so they are rolled back.
            throw new CustomizedException("查询会员信息错误");
        }


    }

}
