package com.quatatec.customized.company.ur.members.service.impl;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.DebitCardConsumeRequestVo;
import com.quatatec.connectorservice.entity.common.RefundRechargeRecordRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.CusUrCardRefundRecordVO;
import com.quatatec.customized.facade.models.vo.RechargeCardOrderNoRequestVo;
import com.quatatec.customized.facade.models.vo.RechargeCardStatusRequestVo;
import com.quatatec.customized.facade.models.vo.RefundRechargeCardRequestVo;
import com.quatatec.customized.mappers.CusUrCardRefundRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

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
    private SysCheckConfigServiceRpc sysCheckConfigServiceRpc;

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public ResponseData modifyRefundStatus(RechargeCardStatusRequestVo requestVo) throws Exception {
        log.info("RechargeCardServiceImpl modifyRechargeCardStatus param:{}", JacksonUtil.bean2Json(requestVo));
        Long brandId = requestVo.getBrandId();
        String rechargeCardNo = requestVo.getRechargeCardNo();
        Integer status = requestVo.getStatus();
        // Only 0 and 1 are accepted. status is unboxed here, so a request without a status fails
        // with a NullPointerException, not this PolicyException.
        if (status.intValue() != 0 && status.intValue() != 1) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "请输入正确参数!");
        }
        CusUrRechargeCardPO cardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(brandId, rechargeCardNo);
        if (cardPO == null) {
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        // Setting a card to 0 when its stored status is already 0 is refused. Setting it to 1
        // twice is allowed and repeats the external call below.
        if (Integer.valueOf(0).equals(status) && Integer.valueOf(0).equals(cardPO.getCardStatus())) {
            throw new PolicyException(RechargeCardErrorEunm.CARD_NO_NORMAL.getCode(), RechargeCardErrorEunm.CARD_NO_NORMAL.getMsg());
        }

        /*校验是否存在储值卡退款审核中的信息，存在则报错提示*/
        CusUrCardRefundRecordPOExample poExample = new CusUrCardRefundRecordPOExample();
        CusUrCardRefundRecordPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andSysCompanyIdEqualTo(requestVo.getSysCompanyId());
        criteria.andSysBrandIdEqualTo(brandId);
        criteria.andCardNoEqualTo(rechargeCardNo);
        criteria.andStatusEqualTo(0);
        List<CusUrCardRefundRecordPO> cusUrCardRefundRecordPOS = cusUrCardRefundRecordPOMapper.selectByExample(poExample);
        if (CollectionUtils.isNotEmpty(cusUrCardRefundRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "当前储值卡：" + rechargeCardNo + "，已存在审核中的退款申请，无法更改卡状态!");
        }

        CusUrRechargeCardPO po = new CusUrRechargeCardPO();
        po.setSysCompanyId(requestVo.getSysCompanyId());
        po.setSysBrandId(brandId);
        po.setCardNo(rechargeCardNo);
        po.setCardStatus(status);
        // The same value goes into both the card status and the refund status, so each change
        // keeps the two fields equal. Status 0 therefore also clears the refund flag that
        // refundRechargeCard sets to 1.
        po.setCardRefundStatus(status);
        // The local update runs before the member lookup and the external call. If either of them
        // throws a PolicyException, the transaction rolls it back. Other exceptions roll back only
        // if they are unchecked.
        cusUrRechargeCardPOMapper.updateStatusByCardNo(po);
        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(requestVo.getSysCompanyId(), brandId, cardPO.getMemberCode());
        // A null data field fails here, whatever the response code is. This check keeps getErpId
        // below from hitting a null.
        if (memberInfo.getData() == null || memberInfo.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        RefundRechargeRecordRequestVo refundRechargeRecordRequestVo = new RefundRechargeRecordRequestVo();
        refundRechargeRecordRequestVo.setStatus(status);
        refundRechargeRecordRequestVo.setPetCard(rechargeCardNo);
        refundRechargeRecordRequestVo.setBrandId(brandId);
        refundRechargeRecordRequestVo.setVipId(memberInfo.getData().getErpId());
        // The connector gets the card's stored recharge and gift totals as read before the update
        // above, not any amount from the request.
        refundRechargeRecordRequestVo.setAmount(cardPO.getRechargeBalanceTotal());
        refundRechargeRecordRequestVo.setGiveAmount(cardPO.getGiveBalanceTotal());
        Result<String> connResponseData = connectorServiceFeign.refundRechargeRecord(refundRechargeRecordRequestVo);
        // Calling intValue on getCode throws if the connector returns no code. Any code other than
        // SUCCESS is treated as a failure and undoes the local status update.
        if (connResponseData.getCode().intValue() != SysResponseEnum.SUCCESS.getCode()) {
            throw new PolicyException(RechargeCardErrorEunm.CONNECT_ERROR.getCode(), RechargeCardErrorEunm.CONNECT_ERROR.getMsg());
        }
        return ResponseDataUtil.getSuccessData(null);
    }

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public ResponseData refundRechargeCard(RefundRechargeCardRequestVo requestVo, CusUrRechargeCardPO rechargeCardPO) throws Exception {
        log.info("RechargeCardServiceImpl refundRechargeCard param:{}", JacksonUtil.bean2Json(requestVo));
        Long sysCompanyId = requestVo.getSysCompanyId();
        Long brandId = requestVo.getBrandId();
        String rechargeCardNo = requestVo.getRechargeCardNo();
        CusUrCardRefundRecordPOExample poExample = new CusUrCardRefundRecordPOExample();
        CusUrCardRefundRecordPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andSysCompanyIdEqualTo(sysCompanyId);
        criteria.andSysBrandIdEqualTo(brandId);
        criteria.andCardNoEqualTo(rechargeCardNo);
        criteria.andStatusEqualTo(0);
        List<CusUrCardRefundRecordPO> cusUrCardRefundRecordPOS = cusUrCardRefundRecordPOMapper.selectByExample(poExample);
        if (CollectionUtils.isNotEmpty(cusUrCardRefundRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "当前储值卡：" + rechargeCardNo + "，已存在审核中的退款申请，请勿重复提交!");
        }
        CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria recordCriteria = example.createCriteria();
        // Gift amounts that are still waiting to be received, on valid recharge records of this
        // card, block the refund. The card is matched only by brand and card number here, not by
        // company.
        recordCriteria.andStatusEqualTo(SysConstants.WAITING_RECEIVE);
        recordCriteria.andValidEqualTo(true);
        recordCriteria.andCardNoEqualTo(rechargeCardNo);
        recordCriteria.andSysBrandIdEqualTo(brandId);
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "当前该会员的赠送金额还未被领取，暂不支持退款!");
        }
        /*验证是否进行审核人配置*/
        SysCheckConfigPo configPo = new SysCheckConfigPo();
        configPo.setSysBrandId(brandId);
        configPo.setFunctionCode("C0007");
        // A non-success response means the audit configuration could not be checked. It gets the
        // same message as a brand that has no reviewer configured.
        ResponseData<Integer> configResponseData = sysCheckConfigServiceRpc.ifCheckConfig(configPo);
        if (configResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "储蓄卡退款请先配置审核人信息!");
        }
        // A data value of 1 means a reviewer is configured for function C0007. Any other value
        // goes to the else branch and rejects the refund. If the data is null, intValue throws
        // instead.
        if (configResponseData.getData().intValue() == 1) {
            ResponseData<List<SysCheckConfigVo>> configListResponseData = sysCheckConfigServiceRpc.getCheckConfigListAll(brandId);
            CusUrCardRefundRecordVO vo = new CusUrCardRefundRecordVO();
            // The request's fields are copied first, and the explicit setters below overwrite the
            // fields they cover. If the list has no C0007 entry, the examiner fields stay as the
            // copy left them.
            BeanUtils.copyProperties(requestVo, vo);
            // The first matching C0007 configuration sets the reviewer. Any later matches are
            // ignored. The list response's code is not checked before its data is iterated.
            for (SysCheckConfigVo config : configListResponseData.getData()) {
                if ("C0007".equals(config.getFunctionCode())) {
                    vo.setExamineUserId(config.getSysAccountId());
                    vo.setExamineUserName(config.getName());
                    break;
                }
            }
            vo.setSysBrandId(requestVo.getBrandId());
            vo.setCardNo(requestVo.getRechargeCardNo());
            vo.setMemberCode(rechargeCardPO.getMemberCode());
            vo.setRechargeBalanceAmount(rechargeCardPO.getRechargeBalanceTotal());
            vo.setGiveBalanceAmount(rechargeCardPO.getGiveBalanceTotal());
            vo.setApplyUserName(requestVo.getApplyUser());
            vo.setApplyDate(new Date());
            vo.setCreateDate(new Date());
            vo.setCreateUserName(requestVo.getApplyUser());
            vo.setCause(requestVo.getCause());
            vo.setValid(true);
            // Status 0 marks the record as under review, which is what the duplicate check at the
            // start of this method and of modifyRefundStatus look for.
            vo.setStatus(0);
            // getRefundRecordId is read after this insert. It is non-null only if the mapper
            // writes the generated key back into vo, and otherwise toString below throws.
            cusUrCardRefundRecordPOMapper.insertSelective(vo);
            CusUrRechargeCardPO cardPo = new CusUrRechargeCardPO();
            cardPo.setSysCompanyId(requestVo.getSysCompanyId());
            cardPo.setSysBrandId(brandId);
            cardPo.setCardNo(rechargeCardNo);
            // While the refund is under review, the card status is 0 and the refund status is 1.
            cardPo.setCardStatus(0);
            cardPo.setCardRefundStatus(1);
            cusUrRechargeCardPOMapper.updateStatusByCardNo(cardPo);
            SysCheckPo sysCheckPo = new SysCheckPo();
            sysCheckPo.setSysCompanyId(requestVo.getSysCompanyId());
            sysCheckPo.setSysBrandId(brandId);
            sysCheckPo.setFunctionCode("C0007");
            sysCheckPo.setBusinessId(vo.getRefundRecordId());
            sysCheckPo.setBusinessCode(vo.getRefundRecordId().toString());
            sysCheckPo.setBusinessName("UR储蓄卡退款");
            sysCheckPo.setBizName("UR储蓄卡退款");
            sysCheckPo.setCheckStatus(1);
            sysCheckPo.setCreateDate(new Date());
            sysCheckPo.setModifiedDate(new Date());
            // The audit entry is created with check status 1 and is linked to the new refund
            // record through its id, both as a number and as a string. The result of addCheck is
            // not checked.
            sysCheckServiceRpc.addCheck(sysCheckPo);
        } else {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "储蓄卡退款请先配置审核人信息!");
        }
        return ResponseDataUtil.getSuccessData(null);
    }

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public ResponseData modifyRechargeCardOrderNo(RechargeCardOrderNoRequestVo requestVo) throws Exception {
        log.info("RechargeCardServiceImpl modifyRechargeCardOrderNo param:{}", JacksonUtil.bean2Json(requestVo));
        Long brandId = requestVo.getBrandId();
        String rechargeCardNo = requestVo.getRechargeCardNo();
        String recordNo = requestVo.getRecordNo();
        CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = example.createCriteria();
        criteria.andValidEqualTo(true);
        criteria.andCardNoEqualTo(rechargeCardNo);
        criteria.andSysBrandIdEqualTo(brandId);
        criteria.andRecordNoEqualTo(recordNo);
        criteria.andOrderNoEqualTo(requestVo.getOrderNo());
        // All five criteria must match, including the current order number. A record id, number or
        // order number that does not match results in the "not found" error.
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if (CollectionUtils.isEmpty(cusUrRechargeCardRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "未查询到要修改的会员储值卡充值单号!");
        }
        // If more than one record matches, only the first is updated.
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOS.get(0);
        CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
        updatePo.setOrderNo(requestVo.getNewOrderNo());
        updatePo.setBillsDate(requestVo.getBillsDate());
        // The create date is overwritten with the bills date as well. If the request has no bills
        // date, both stay null, and the selective update leaves the stored values as they are.
        updatePo.setCreateDate(requestVo.getBillsDate());
        updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
        cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);

        DebitCardConsumeRequestVo consumeRequestVo = new DebitCardConsumeRequestVo();
        consumeRequestVo.setDebitCardNo(rechargeCardNo);
        consumeRequestVo.setChangeAmount(cusUrRechargeCardRecordPO.getAmount());
        consumeRequestVo.setChangeGiveAmount(cusUrRechargeCardRecordPO.getGiveAmount());
        // When the request has no bills date, the connector gets the record's stored bills date,
        // so it never receives a null date that the local update skipped.
        if (requestVo.getBillsDate() != null) {
            consumeRequestVo.setOrderTime(requestVo.getBillsDate());
            consumeRequestVo.setBillsDate(requestVo.getBillsDate());
        } else {
            consumeRequestVo.setOrderTime(cusUrRechargeCardRecordPO.getBillsDate());
            consumeRequestVo.setBillsDate(cusUrRechargeCardRecordPO.getBillsDate());
        }
        consumeRequestVo.setBrandId(brandId);
        consumeRequestVo.setOrderNo(requestVo.getOrderNo());
        consumeRequestVo.setNewOrderNo(requestVo.getNewOrderNo());
        consumeRequestVo.setRecordNo(recordNo);
        consumeRequestVo.setType(cusUrRechargeCardRecordPO.getType());
        // The record's surplus amounts are sent as the current amounts. The change amounts are the
        // record's original amount and gift amount.
        consumeRequestVo.setCurrentAmount(cusUrRechargeCardRecordPO.getSurplusAmount());
        consumeRequestVo.setCurrnentGiveAmount(cusUrRechargeCardRecordPO.getSurplusGiveAmount());
        consumeRequestVo.setMidConsumeId(requestVo.getMidConsumeId());
        Result<String> connectResult = connectorServiceFeign.updateConsumeRecord(consumeRequestVo);
        // Only an explicit FAILED code is treated as an error. Any other code, including null,
        // counts as success, which differs from the SUCCESS-only check in modifyRefundStatus.
        if (Integer.valueOf(SysResponseEnum.FAILED.getCode()).equals(connectResult.getCode())) {
            throw new PolicyException(RechargeCardErrorEunm.CONNECT_ERROR.getCode(), RechargeCardErrorEunm.CONNECT_ERROR.getMsg());
        }
        /*清除原单号的已存在标记*/
        String verification = redisTemplate.opsForValue().get("ORDERNO:ALREADY:EXISTS:" + requestVo.getOrderNo() + ":" + brandId);
        if (StringUtils.isNotEmpty(verification)) {
            redisTemplate.delete("ORDERNO:ALREADY:EXISTS:" + requestVo.getOrderNo() + ":" + brandId);
        }
        return ResponseDataUtil.getSuccessData(null);
    }
}
