package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.CusUrRechargeStatusEnum;
import com.quatatec.customized.facade.enums.CusUrRechargeTypeEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferInfoVo;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.customized.mappers.CusUrRechargeCardConfigPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.enums.MsgTemplateType;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);
    @Autowired
    private CusUrRechargeCardConfigPOMapper cusUrRechargeCardConfigPOMapper;

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;


    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private SendWxNotificationUtil sendWxNotificationUtil;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Transactional
    public  void  fallbackTransfer(CusUrRechargeCardRecordPO record) throws Exception{
        DateTime now = DateUtil.date();
        record.setModifiedDate(now);
        record.setStatus(SysConstants.EXPIRED);
        int count = cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(record);
        if (count == 0) {
            throw new CustomizedException("过期任务发生异常");
        }
        //查询赠送人是否开通卡
        List<CusUrRechargeCardPO> cusUrRechargeCards = getCusUrRechargeCard(record.getMemberCode(), record.getSysCompanyId(), record.getSysBrandId());
        if (CollectionUtils.isEmpty(cusUrRechargeCards)) {
            log.error("查询不到储值卡,memberCode:{}", record.getMemberCode());
            return;
        }
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCards.get(0);
        //退回赠送人
        BigDecimal amount = record.getAmount();
        BigDecimal giveAmount = record.getGiveAmount();

        BigDecimal rechargeBalanceTotal = cusUrRechargeCardPO.getRechargeBalanceTotal().add(amount);
        cusUrRechargeCardPO.setRechargeBalanceTotal(rechargeBalanceTotal);
        BigDecimal giveBalanceTotal = cusUrRechargeCardPO.getGiveBalanceTotal().add(giveAmount);
        cusUrRechargeCardPO.setGiveBalanceTotal(giveBalanceTotal);
        cusUrRechargeCardPO.setModifiedDate(now);
        int updateCount = cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(cusUrRechargeCardPO);
        if (updateCount == 0) {
            throw new CustomizedException("过期任务发生异常");
        }
        if (cusUrRechargeCardPO.getRechargeBalanceTotal() !=null) {
            updateMemberBalance(record.getSysBrandId(), record.getMemberCode(), cusUrRechargeCardPO.getRechargeBalanceTotal().add(cusUrRechargeCardPO.getGiveBalanceTotal()));
        }
        // 线下退掉赠送人的流水
        addRecordToOffline(record.getCardNo(), record.getSysCompanyId(), record.getSysBrandId(), record.getMemberCode(), record.getGiveAmount(), record.getAmount(), record.getRecordNo(), 1, record.getGiveOrReceive(), 2, null, 3);
        addRecordToOffline(record.getCardNo(), record.getSysCompanyId(), record.getSysBrandId(), record.getMemberCode(), record.getGiveAmount(), record.getAmount(), record.getRecordNo(), 3, record.getGiveOrReceive(), 1, null, 3);
        // 插入转赠过期的流水
        CusUrRechargeCardRecordPO cancelRecord = CusUrRechargeCardRecordPO.builder()
                .cardNo(record.getCardNo())
                .sysBrandId(record.getSysBrandId())
                .sysCompanyId(record.getSysCompanyId())
                .type(CusUrRechargeTypeEnum.TRANSFER_EXPIRED.getTypeCode())
                .recordNo(record.getRecordNo())
                .giveInfo(record.getGiveInfo())
                .memberCode(record.getMemberCode())
                .status(CusUrRechargeStatusEnum.ARRIVED.getTypeCode())
                .amount(record.getAmount())
                .giveAmount(record.getGiveAmount())
                .surplusAmount(cusUrRechargeCardPO.getRechargeBalanceTotal())
                .surplusGiveAmount(cusUrRechargeCardPO.getGiveBalanceTotal())
                .createDate(DateUtil.date())
                .build();
        cusUrRechargeCardRecordPOMapper.insertSelective(cancelRecord);
        // 给赠送人发模板
        CusUrTransferInfoVo transferInfo = JSONObject.parseObject(record.getGiveInfo(), CusUrTransferInfoVo.class);
        new Thread(()->{
            // 余额
            double balance = cusUrRechargeCardPO.getRechargeBalanceTotal().add(cusUrRechargeCardPO.getGiveBalanceTotal()).doubleValue();
            MemberInfoModel memberInfo = getMemberInfo(cusUrRechargeCardPO.getSysCompanyId(), cusUrRechargeCardPO.getSysBrandId(), cusUrRechargeCardPO.getMemberCode());
            SendTemplateVo templateVo = SendTemplateVo.builder()
                    .memberCode(cusUrRechargeCardPO.getMemberCode())
                    .sysCompanyId(cusUrRechargeCardPO.getSysCompanyId())
                    .sysBrandId(cusUrRechargeCardPO.getSysBrandId())
                    .cardNo(cusUrRechargeCardPO.getCardNo())
                    .giveMoney(record.getGiveAmount().add(record.getAmount()).doubleValue())
                    .phone(memberInfo.getPhone())
                    .name(transferInfo.getTransferName())
                    .giveDate(DateUtil.date())
                    .balance(balance)
                    .build();
                    // 发送转赠过期模板消息
            sendWxNotificationUtil.sendRechargeGiveOverduetempalteMsg(templateVo);
                   // 发送短信提示
                    StandardMessageVo messageVo = new StandardMessageVo();
                    messageVo.setPhone(memberInfo.getPhone());
                    messageVo.setSysBrandId(memberInfo.getBrandId());
                    messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
                    messageVo.setChannelName("转赠过期");
                    messageVo.setMemberOnlineServiceStoreCode("aabb");
                    messageVo.setMemberName(memberInfo.getName());
                    StandardTemplateVo  standardTemplateVo= new StandardTemplateVo();
                    standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
                    standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_OVERDUE_MESSAGE.getCode());
                    templateVo.setName(memberInfo.getName());
                    templateVo.setRechargeMoney(record.getAmount().add(record.getGiveAmount()).doubleValue());
                    messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
                    messageVo.setAreaCode(memberInfo.getAreaCode());
                    sendWxNotificationUtil.sendSmsTempalteMsg(messageVo, standardTemplateVo, templateVo);

                }).start();
    }



    @Override
    public ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(Long rechargeRecordId) throws CustomizedException {
        CusUrReceiveTransferPageVo respVo = new CusUrReceiveTransferPageVo();
        //查询转赠信息
        CusUrRechargeCardRecordPO transferRecord = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeRecordId);
        CusUrTransferInfoVo cusUrTransferInfoVo = JSONObject.parseObject(transferRecord.getGiveInfo(), CusUrTransferInfoVo.class);
        BeanUtils.copyProperties(cusUrTransferInfoVo, respVo);
        //转账金额
        BigDecimal transferTotal = transferRecord.getAmount().add(transferRecord.getGiveAmount());
        respVo.setTransferMoney(transferTotal);
        //查询配置
        CusUrRechargeCardConfigPOWithBLOBs configPO = getCusUrRechargeCardConfigPO(transferRecord.getSysCompanyId(), transferRecord.getSysBrandId());
        //查询卡样式
        List<CusUrRechargeCardStylePO> cardStylePOS = getCusUrRechargeCardStylePOS(transferRecord.getSysCompanyId(), transferRecord.getSysBrandId());
        Map<String, String> styleMap =cardStylePOS.stream().filter(cardStyle -> cardStyle.getStyleCode().equals(transferRecord.getGivecardStylecode()))
                .collect(Collectors.toMap(CusUrRechargeCardStylePO::getStyleCode,CusUrRechargeCardStylePO::getImgUrl));
        respVo.setTransferStatus(transferRecord.getStatus());
        respVo.setTransferCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", styleMap.get(transferRecord.getGivecardStylecode())));
        respVo.setReceiveDescription(configPO.getReceiveDescription());
        return ResponseDataUtil.getSuccessData(respVo);
    }


    private CusUrRechargeCardConfigPOWithBLOBs getCusUrRechargeCardConfigPO(Long sysCompanyId, Long sysBrandId) throws CustomizedException{
        CusUrRechargeCardConfigPOExample configExample = new CusUrRechargeCardConfigPOExample();
        configExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(Boolean.TRUE);
        List<CusUrRechargeCardConfigPOWithBLOBs> configPOs = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(configExample);
        if (CollectionUtils.isEmpty(configPOs)) {
            throw  new CustomizedException("储值卡配置为空");
        }
        return configPOs.get(0);
    }


    @Override
    @Transactional
    public ResponseData<String> receiveTransfer(CusUrReceiveTransferVo vo) throws CustomizedException {
        //判断transfer是否已经领取
        CusUrRechargeCardRecordPO recordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(vo.getTransferRecordId());
        if (!SysConstants.WAITING_RECEIVE.equals(recordPO.getStatus())) {
            throw new CustomizedException("该转赠已被领取/撤回");
        }
        CusUrRechargeCardRecordPO receiveRecord =new CusUrRechargeCardRecordPO();
        recordPO.setStatus(SysConstants.RECEIVED);
        cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(recordPO);
        //查询领取人是否开通卡
        List<CusUrRechargeCardPO> rechargeCard = getCusUrRechargeCard(vo.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        //查询赠送卡
        List<CusUrRechargeCardPO> transferCardResp = getCusUrRechargeCard(recordPO.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        CusUrRechargeCardPO transferCard = transferCardResp.get(0);
        CusUrRechargeCardPO rechargeCardPO =new CusUrRechargeCardPO();
        if (CollectionUtils.isEmpty(rechargeCard)) {
            //领取人没有储值卡
            noRechargeCardReceive(vo,recordPO,receiveRecord, transferCard,rechargeCardPO);
        } else {
            //领取人已有储值卡
             rechargeCardPO = rechargeCard.get(0);
            haveRechargeCardReceive(recordPO, receiveRecord, rechargeCardPO,transferCard);
        }
        String serialNumber = recordPO.getRecordNo();

        addReceiveRecord(vo, recordPO, receiveRecord, serialNumber);
        //线下插入转赠流水 赠送方
        addRecordToOffline(transferCard.getCardNo(), transferCard.getSysCompanyId(), transferCard.getSysBrandId(), transferCard.getMemberCode(), recordPO.getGiveAmount(), recordPO.getAmount(), recordPO.getRecordNo(), 1, rechargeCardPO.getCardNo(), 2, null, 2);
        // 线下领取
        addRecordToOffline(rechargeCardPO.getCardNo(), rechargeCardPO.getSysCompanyId(), rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode(), recordPO.getGiveAmount(), recordPO.getAmount(), serialNumber, 2, transferCard.getCardNo(), 1, rechargeCardPO.getValidDate(), null);
        CusUrTransferInfoVo cusUrTransferInfoVo = JSONObject.parseObject(recordPO.getGiveInfo(), CusUrTransferInfoVo.class);
        // 领取后发送模板消息和短信
        CusUrRechargeCardPO finalRechargeCardPO = rechargeCardPO;
        new Thread(()->{
            double balance = finalRechargeCardPO.getRechargeBalanceTotal().add(finalRechargeCardPO.getGiveBalanceTotal()).doubleValue();
            SendTemplateVo templateVo = SendTemplateVo.builder()
                    .memberCode(finalRechargeCardPO.getMemberCode())
                    .sysCompanyId(finalRechargeCardPO.getSysCompanyId())
                    .sysBrandId(finalRechargeCardPO.getSysBrandId())
                    .cardNo(finalRechargeCardPO.getCardNo())
                    .giveDate(DateUtil.date())
                    .giverNick(cusUrTransferInfoVo == null ?"":cusUrTransferInfoVo.getTransferName())
                    .receiverNick(vo.getReceiveName())
                    .giveMoney(recordPO.getAmount().add(recordPO.getGiveAmount()).doubleValue())
                    .balance(balance)
                    .build();
            sendWxNotificationUtil.sendRechargeReceiveBalanceTempalteMsg(templateVo);

            MemberInfoModel memberInfo = getMemberInfo(finalRechargeCardPO.getSysCompanyId(), finalRechargeCardPO.getSysBrandId(), finalRechargeCardPO.getMemberCode());
            StandardMessageVo messageVo = new StandardMessageVo();
            messageVo.setPhone(memberInfo.getPhone());
            messageVo.setSysBrandId(memberInfo.getBrandId());
            messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
            messageVo.setChannelName("转赠");
            messageVo.setMemberOnlineServiceStoreCode("aabb");
            messageVo.setMemberName(memberInfo.getName());
            StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
            standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
            standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_RECEIVE_BALANCE_MESSAGE.getCode());
            templateVo.setName(memberInfo.getName());
            templateVo.setRechargeMoney(recordPO.getAmount().add(recordPO.getGiveAmount()).doubleValue());
            // 发短信
            messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
            messageVo.setAreaCode(memberInfo.getAreaCode());
            sendWxNotificationUtil.sendSmsTempalteMsg(messageVo, standardTemplateVo, templateVo);
        }).start();

        return ResponseDataUtil.getSuccessData(null);
    }



    // 添加领取记录
    private void addReceiveRecord(CusUrReceiveTransferVo vo, CusUrRechargeCardRecordPO recordPO, CusUrRechargeCardRecordPO receiveRecord, String serialNumber) throws CustomizedException {
        DateTime now = DateUtil.date();
        receiveRecord.setCreateDate(now);
        receiveRecord.setMemberCode(vo.getMemberCode());
        receiveRecord.setModifiedDate(now);
        receiveRecord.setAmount(recordPO.getAmount());
        receiveRecord.setGiveAmount(recordPO.getGiveAmount());
        receiveRecord.setGivecardStylecode(recordPO.getGivecardStylecode());
        receiveRecord.setGiveOrReceive(recordPO.getMemberCode());
        receiveRecord.setType(SysConstants.RECEIVE);
        receiveRecord.setGiveInfo(recordPO.getGiveInfo());
        receiveRecord.setSysCompanyId(recordPO.getSysCompanyId());
        receiveRecord.setSysBrandId(recordPO.getSysBrandId());
        receiveRecord.setStatus(SysConstants.RECEIVED);
        receiveRecord.setBillsDate(now);
        receiveRecord.setRecordNo(serialNumber);
        cusUrRechargeCardRecordPOMapper.insertSelective(receiveRecord);
        //更新赠送记录
        recordPO.setGiveOrReceive(vo.getMemberCode());
        recordPO.setModifiedDate(now);
        cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(recordPO);
    }


    // 领取人有储值卡
    private void haveRechargeCardReceive(CusUrRechargeCardRecordPO recordPO, CusUrRechargeCardRecordPO receiveRecord, CusUrRechargeCardPO rechargeCardPO,CusUrRechargeCardPO transferCard) {
        // 填充领取记录
        receiveRecord.setCardNo(rechargeCardPO.getCardNo());
        receiveRecord.setSurplusAmount(recordPO.getAmount().add(rechargeCardPO.getRechargeBalanceTotal()));
        receiveRecord.setSurplusGiveAmount(recordPO.getGiveAmount().add(rechargeCardPO.getGiveBalanceTotal()));
        // 更新领取人储值卡
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(rechargeCardPO.getCardStatus())) {
            throw new CustomizedException("正在申请退款中，暂不支持赠送/领取");
        }
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(rechargeCardPO.getCardFreeze())) {
            throw new CustomizedException("储值卡已冻结");
        }
        rechargeCardPO.setRechargeBalanceTotal(rechargeCardPO.getRechargeBalanceTotal().add(recordPO.getAmount()));
        rechargeCardPO.setGiveBalanceTotal(rechargeCardPO.getGiveBalanceTotal().add(recordPO.getGiveAmount()));
        //有效期取两张卡中较晚者
        if (transferCard.getValidDate().after(rechargeCardPO.getValidDate())) {
            rechargeCardPO.setValidDate(transferCard.getValidDate());
        }
        //stylecode
        String cardStyleCodes = rechargeCardPO.getCardStyleCodes();
        if (!cardStyleCodes.contains(recordPO.getGivecardStylecode())) {
            String newCardStyleCodes = cardStyleCodes + "," +recordPO.getGivecardStylecode();
            rechargeCardPO.setCardStyleCodes(newCardStyleCodes);
        }
        cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(rechargeCardPO);
        if (rechargeCardPO.getRechargeBalanceTotal() !=null) {
            updateMemberBalance(rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode(), rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()));
        }
    }

}
