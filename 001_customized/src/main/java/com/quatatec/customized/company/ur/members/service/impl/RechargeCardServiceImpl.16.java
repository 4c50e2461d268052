package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.enums.UrInvoiceHeaderTypeEnum;
import com.quatatec.customized.facade.enums.UrInvoiceRechargeSyncStatusEnum;
import com.quatatec.customized.facade.enums.UrInvoiceStatusEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.bo.CardPasswordBO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardSmsPwdVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.customized.facade.utils.TimeUtils;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagefacade.interfaces.StandardMessageSmsFeign;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.Date;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Recharge card service: card password and SMS sending, and the invoice application flow for recharge records.
 */
@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private StandardMessageSmsFeign standardMessageSmsFeign;

    @Value("${ur.invoiceDate}")
    private String invoiceDate;

    @Value("${ur.benlaiBrandId}")
    private Long benlaiBrandId;

    @Value("${ur.urBrandId}")
    private Long urBrandId;

    @Override
    public ResponseData<CardPasswordBO> sendRechargeCardPasswordSms(CusUrRechargeCardSmsPwdVo cusUrRechargeCardSmsPwdVo) {
        if (benlaiBrandId.equals(cusUrRechargeCardSmsPwdVo.getSysBrandId())) {
            cusUrRechargeCardSmsPwdVo.setSysBrandId(urBrandId);
        }
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(cusUrRechargeCardSmsPwdVo.getSysBrandId(), cusUrRechargeCardSmsPwdVo.getRechargeCardNo());
        if (cusUrRechargeCardPO == null) {
            return new ResponseData(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(cusUrRechargeCardPO.getCardFreeze())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        if (SysConstants.CARD_EXPIRED.equals(cusUrRechargeCardPO.getCardExpired())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getCode(), RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getMsg());
        }
        if (new Integer(0).equals(cusUrRechargeCardPO.getCardRefundStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getCode(), RechargeCardErrorEunm.CARD_IS_USE_REFUND.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(cusUrRechargeCardPO.getCardStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        MemberInfoModel memberInfoModelSearch = MemberInfoModel.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).memberCode(cusUrRechargeCardPO.getMemberCode()).build();
        ResponseData<MemberInfoModel> singleMemberModelRes = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
        if (singleMemberModelRes == null || singleMemberModelRes.getData() == null) {
            return new ResponseData(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
        }
        MemberInfoModel memberInfoModel = singleMemberModelRes.getData();
        CusUrRechargeCardVO cusUrRechargeCardVO = CusUrRechargeCardVO.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .sysBrandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).cardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).build();
        ResponseData<CusUrMyRechargeCardPwdVO> rechargeCardPasswordRes = getRechargeCardPassword(cusUrRechargeCardVO);
        CusUrMyRechargeCardPwdVO cusUrMyRechargeCardPwdVO = rechargeCardPasswordRes.getData();
        String msgContent = "尊敬的会员,欢迎使用U享卡,您的验证码为"+cusUrMyRechargeCardPwdVO.getPassword()+"(1分钟内有效).请勿泄露或转发,如非本人操作,请忽略.";
        StandardMessageVo messageVo = new StandardMessageVo();
        messageVo.setSysCompanyId(memberInfoModel.getSysCompanyId());
        messageVo.setSysBrandId(memberInfoModel.getBrandId());
        messageVo.setMsgContent(msgContent);
        messageVo.setPhone(memberInfoModel.getPhone());
        messageVo.setMemberOnlineServiceStoreCode("储值发送验证码");
        ResponseData sendMessageResp = standardMessageSmsFeign.sendSingleMessageImmediately(messageVo);
        CardPasswordBO cardPasswordBO = CardPasswordBO.builder().brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId())
                .rechargeCardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).password(cusUrMyRechargeCardPwdVO.getPassword()).build();
        if (sendMessageResp.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            return new ResponseData(cardPasswordBO);
        } else {
            return new ResponseData(SysResponseEnum.FAILED.getCode(), sendMessageResp.getMessage(), cardPasswordBO);
        }
    }

    @Override
    public ResponseData<CardPasswordBO> generateRechargeCardPasswordSms(CusUrRechargeCardSmsPwdVo cusUrRechargeCardSmsPwdVo) {
        if (benlaiBrandId.equals(cusUrRechargeCardSmsPwdVo.getSysBrandId()))
            cusUrRechargeCardSmsPwdVo.setSysBrandId(urBrandId);
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(cusUrRechargeCardSmsPwdVo.getSysBrandId(), cusUrRechargeCardSmsPwdVo.getRechargeCardNo());
        if (cusUrRechargeCardPO == null) {
            return new ResponseData(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(cusUrRechargeCardPO.getCardFreeze())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        if (SysConstants.CARD_EXPIRED.equals(cusUrRechargeCardPO.getCardExpired())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getCode(), RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getMsg());
        }
        if (new Integer(0).equals(cusUrRechargeCardPO.getCardRefundStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getCode(), RechargeCardErrorEunm.CARD_IS_USE_REFUND.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(cusUrRechargeCardPO.getCardStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        MemberInfoModel memberInfoModelSearch = MemberInfoModel.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).memberCode(cusUrRechargeCardPO.getMemberCode()).build();
        ResponseData<MemberInfoModel> singleMemberModelRes = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
        if (singleMemberModelRes == null || singleMemberModelRes.getData() == null) {
            return new ResponseData(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
        }
        MemberInfoModel memberInfoModel = singleMemberModelRes.getData();
        CusUrRechargeCardVO cusUrRechargeCardVO = CusUrRechargeCardVO.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .sysBrandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).cardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).build();
        ResponseData<CusUrMyRechargeCardPwdVO> rechargeCardPasswordRes = getRechargeCardPassword(cusUrRechargeCardVO);
        CusUrMyRechargeCardPwdVO cusUrMyRechargeCardPwdVO = rechargeCardPasswordRes.getData();
        CardPasswordBO cardPasswordBO = CardPasswordBO.builder().brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId())
                .rechargeCardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).password(cusUrMyRechargeCardPwdVO.getPassword()).build();
        return new ResponseData(cardPasswordBO);
    }

    @Override
    public ResponseData invoiceApply(RechargeInvoiceModel rechargeInvoiceModel) {
        log.info("rechargeCardService invoiceApply rechargeInvoiceModel:{}", JSON.toJSONString(rechargeInvoiceModel));
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (checkUrInvoiceCloseSwitch()) {
            responseData.setMessage("开票相关功能已关闭");
            return responseData;
        }
        if (null == rechargeInvoiceModel || null == rechargeInvoiceModel.getRechargeRecordId() || StringUtils.isBlank(rechargeInvoiceModel.getPayerName()) || StringUtils.isBlank(rechargeInvoiceModel.getInvoiceContent()) || StringUtils.isBlank(rechargeInvoiceModel.getPayerEmail())) {
            responseData.setMessage("rechargeRecordId/payerName/invoiceContent/payerEmail不能为空");
            return responseData;
        }
        if (!(UrInvoiceHeaderTypeEnum.COMPANY_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType() || UrInvoiceHeaderTypeEnum.PERSON_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType())) {
            responseData.setMessage("发票抬头有误");
            return responseData;
        }
        if (UrInvoiceHeaderTypeEnum.COMPANY_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType() && StringUtils.isBlank(rechargeInvoiceModel.getPayerRegisterNo())) {
            responseData.setMessage("企业台头税号不能为空");
            return responseData;
        }
        // 1、查询流水表是否存在且是可开票且未开票
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeInvoiceModel.getRechargeRecordId());
        if (null == cusUrRechargeCardRecordPO) {
            responseData.setMessage("储蓄卡流水记录不存在");
            return responseData;
        }
        if (!(cusUrRechargeCardRecordPO.getType() == 2 && cusUrRechargeCardRecordPO.getStatus() == 1)) {
            responseData.setMessage("已到账的充值流水才可以申请开票");
            return responseData;
        }
        if (cusUrRechargeCardRecordPO.getCreateDate().before(TimeUtils.StringFormatDate(invoiceDate))) {
            responseData.setMessage("只支持【" + invoiceDate + "】之后的充值流水开票");
            return responseData;
        }
        CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
        updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
        try {
            // 2、流水推送到SQA  orderSn
            if (UrInvoiceRechargeSyncStatusEnum.NOT_SYNC.getSyncStatus() == cusUrRechargeCardRecordPO.getOrderSyncStatus() || UrInvoiceRechargeSyncStatusEnum.SYNC_FAILED.getSyncStatus() == cusUrRechargeCardRecordPO.getOrderSyncStatus()) {
                String syncOrderBody = getSyncOrderBody(rechargeInvoiceModel, cusUrRechargeCardRecordPO);
                if (StringUtils.isBlank(syncOrderBody)) throw new CustomizedException("请求参数不能为空");
                updatePo.setOrderSyncParams(syncOrderBody);
                ResponseData<String> syncResp = syncOrderToSqa(syncOrderBody);
                if (SysResponseEnum.SUCCESS.getCode() != syncResp.getCode()) {
                    updatePo.setOrderSyncStatus(UrInvoiceRechargeSyncStatusEnum.SYNC_FAILED.getSyncStatus());
                    throw new CustomizedException(syncResp.getMessage());
                }
                updatePo.setOrderSn(syncResp.getData());
                updatePo.setOrderSyncStatus(UrInvoiceRechargeSyncStatusEnum.SYNC_SUCCESS.getSyncStatus());
            }
            if (UrInvoiceStatusEnum.NOT_INVOICED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus() || UrInvoiceStatusEnum.INVOICING_FAILED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus()) {
            } else {
                responseData.setMessage("未开票的流水才可以开票");
                return responseData;
            }
            // 3、申请开票
            String invoiceApplyBody = getInvoiceApplyBody(rechargeInvoiceModel, cusUrRechargeCardRecordPO);
            if (StringUtils.isBlank(invoiceApplyBody)) throw new CustomizedException("开票请求参数不能为空");
            updatePo.setInvoiceApplyParams(invoiceApplyBody);
            ResponseData invoiceApplyResp = invoiceApplyFromSqa(invoiceApplyBody);
            if (SysResponseEnum.SUCCESS.getCode() != invoiceApplyResp.getCode()) {
                updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING_FAILED.getInvoicedStatus());
                throw new CustomizedException(invoiceApplyResp.getMessage());
            }
            updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING.getInvoicedStatus());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (CustomizedException e) {
            log.error("CustomizedException error:{}", ExceptionUtils.getStackTrace(e));
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        } finally {
            log.info(" invoiceApply finally updatePo:{}", JSON.toJSONString(updatePo));
            updatePo.setModifiedDate(new Date());
            cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);
        }
        return responseData;
    }

}
