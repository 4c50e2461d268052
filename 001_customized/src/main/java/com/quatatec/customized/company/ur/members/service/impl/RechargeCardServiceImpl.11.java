package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.icrm.RechargeCardGiveRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.CusUrRechargeStatusEnum;
import com.quatatec.customized.facade.enums.CusUrRechargeTypeEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.CusUrTransferVo;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.enums.MsgTemplateType;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
public class RechargeCardServiceImpl implements RechargeCardService {
    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;

    @Autowired
    private UrMemberApiService urMemberApiService;

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    @Autowired
    private SendWxNotificationUtil sendWxNotificationUtil;

    @Override
    public ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(String memberCode, Integer pageNumber, Integer pageSize, Integer type) {
        log.info("queryUrMemberRechargeRecord memberCode:{},pageNumber:{},pageSize:{}", memberCode, pageNumber, pageSize);
        ResponseData<PageInfo<CusUrRechargeCardRecordPO>> responseData = new ResponseData<>();
        //根据条件查询会员充值记录
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();

        criteria.andMemberCodeEqualTo(memberCode).andValidEqualTo(true);
        // A TRANSFER query also returns expired and cancelled transfers, so all three outcomes
        // appear in one list. Every other type matches exactly.
        if (CusUrRechargeTypeEnum.TRANSFER.getTypeCode().equals(type)) {
            //拼接过期以及取消
            List<Integer> types = Arrays.asList(CusUrRechargeTypeEnum.TRANSFER.getTypeCode(), CusUrRechargeTypeEnum.TRANSFER_EXPIRED.getTypeCode(), CusUrRechargeTypeEnum.TRANSFER_CANCEL.getTypeCode());
            criteria.andTypeIn(types);
        } else {
            criteria.andTypeEqualTo(type);
        }
        cusUrRechargeCardRecordPOExample.setOrderByClause("create_date desc");
        // PageHelper pages only the first query run inside the lambda, and the Page it returns
        // holds the total count together with the current page of rows.
        Page<CusUrRechargeCardRecordPO> page = PageHelper.startPage(pageNumber, pageSize).doSelectPage(() -> {
            cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
        });
        if (!CollectionUtils.isEmpty(page.getResult())) {
            // Only transfer and receive-transfer records carry a counterpart member code that
            // needs replacing with a name.
            if (CusUrRechargeTypeEnum.TRANSFER.getTypeCode().equals(type) || CusUrRechargeTypeEnum.RECEIVE_TRANSFER.getTypeCode().equals(type)) {
                getTransferOrReceivce(page);
            }
        }
        PageInfo<CusUrRechargeCardRecordPO> pageInfo = new PageInfo<>(page);

        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * Replaces each record's giveOrReceive member code with that member's name, changing the
     * records in place. A code with no match in the lookup stays as a code.
     */
    private void getTransferOrReceivce(Page<CusUrRechargeCardRecordPO> page) {
        List<CusUrRechargeCardRecordPO> records = page.getResult();
        List<String> memberCodes = records.stream().filter(record -> StringUtils.isNotBlank(record.getGiveOrReceive())).map(CusUrRechargeCardRecordPO::getGiveOrReceive).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(memberCodes)){
            MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
            // Company and brand are taken from the first record, which assumes every record on the
            // page belongs to the same company and brand.
            membersEsRequestVo.setSysCompanyId(records.get(0).getSysCompanyId());
            membersEsRequestVo.setBrandId(records.get(0).getSysBrandId());
            membersEsRequestVo.setPageNum(1);
            // A single lookup of up to 1000 members covers any page size up to that limit.
            membersEsRequestVo.setPageSize(1000);
            membersEsRequestVo.setMemberCodeList(memberCodes);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            List<MembersEsResponseVo> memberList = membersList.getData().getList();
            // toMap throws IllegalStateException if the service returns the same member code
            // twice. Codes repeated in the request list are harmless here.
            Map<String, MembersEsResponseVo> memberMap = memberList.stream().collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, member -> member));
            //把转赠人编码或赠与人编码换成名字
            for (CusUrRechargeCardRecordPO record : records) {
                if (StringUtils.isNotBlank(record.getGiveOrReceive())) {
                    MembersEsResponseVo memberInfo = memberMap.get(record.getGiveOrReceive());
                    if(memberInfo != null){
                        record.setGiveOrReceive(memberInfo.getName());
                    }
                }
            }
        }
    }

    @Override
    @Transactional
    public ResponseData<Long> transfer(CusUrTransferVo vo) throws CustomizedException {
        //查询会员储值卡
        CusUrRechargeCardPO rechargeCardPO = getCusUrRechargeCardPO(vo.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        // Splits the transfer between the gift balance and the recharge balance in proportion to
        // the card's current mix. The ratio is rounded to 2 decimals, for example gift 30 and
        // recharge 70 give 0.30, so a transfer of 100 takes 30 from gift and 70 from recharge.
        // This runs before moneyEnough, so a card whose two balances sum to zero makes divide
        // throw ArithmeticException before the balance check can report it.
        BigDecimal percent = rechargeCardPO.getGiveBalanceTotal().divide(rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()), 2, BigDecimal.ROUND_HALF_UP);
        // The product keeps the scale of the two operands added together, so giveAmount can carry
        // more decimals than the ratio. amount is the rest of the transfer, so amount plus
        // giveAmount always equals the transfer money.
        BigDecimal giveAmount = vo.getTransferMoney().multiply(percent);
        BigDecimal amount = vo.getTransferMoney().subtract(giveAmount);

        //判断转赠金额是否满足
        moneyEnough(vo, rechargeCardPO);

        /**
         * 生成流水号
         */
        String serialNumber = getSerialNumber();
        //添加转赠记录
        Long transferRecordId = addTransferRecord(vo, rechargeCardPO, amount, giveAmount, serialNumber);

        //扣除转赠赠送金额
        minusMoney(rechargeCardPO, amount, giveAmount);

        //刷新会员余额
        if (rechargeCardPO.getRechargeBalanceTotal() != null) {
            updateMemberBalance(vo.getSysBrandId(), vo.getMemberCode(), rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()));
        }

        //同步到线下
        addRecordToOffline(rechargeCardPO.getCardNo(), rechargeCardPO.getSysCompanyId(), rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode(), giveAmount, amount, serialNumber, 1, null, 1, null, 1);

        // Notifications run on a separate thread so that a failure or slow reply in messaging
        // cannot fail the transfer or roll back the transaction. The thread may start before the
        // commit, and any exception it throws is lost.
        new Thread(() -> {
            //发送模板消息
            double balance = rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()).doubleValue();
            SendTemplateVo templateVo = SendTemplateVo.builder().memberCode(rechargeCardPO.getMemberCode()).sysCompanyId(rechargeCardPO.getSysCompanyId()).sysBrandId(rechargeCardPO.getSysBrandId()).cardNo(rechargeCardPO.getCardNo()).giveDate(DateUtil.date()).giverNick(vo.getTransferName()).giveMoney(vo.getTransferMoney().doubleValue()).balance(balance).build();
            sendWxNotificationUtil.sendRechargeGiveBalanceTempalteMsg(templateVo);

            MemberInfoModel memberInfo = getMemberInfo(rechargeCardPO.getSysCompanyId(), rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode());
            //发送短信
            StandardMessageVo messageVo = new StandardMessageVo();
            messageVo.setPhone(memberInfo.getPhone());
            messageVo.setSysBrandId(memberInfo.getBrandId());
            messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
            messageVo.setChannelName("转赠");
            messageVo.setMemberOnlineServiceStoreCode("aabb");
            messageVo.setMemberName(memberInfo.getName());
            messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
            messageVo.setAreaCode(memberInfo.getAreaCode());
            StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
            standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
            standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_BALANCE_MESSAGE.getCode());//模板类型
            // The SMS reuses the same template object already sent to WeChat and adds the recharge
            // money and the name on top.
            templateVo.setRechargeMoney(vo.getTransferMoney().doubleValue());
            templateVo.setName(memberInfo.getName());
            sendWxNotificationUtil.sendSmsTempalteMsg(messageVo, standardTemplateVo, templateVo);
        }).start();

        return ResponseDataUtil.getSuccessData(transferRecordId);
    }

    /**
     * operateType 1 creates the offline give record, and any other value updates an existing one.
     * A non-success connector code throws, so the caller's transaction can roll back.
     */
    private void addRecordToOffline(String cardNo, Long companyId, Long brandId, String memberCode, BigDecimal giveAmount, BigDecimal amount, String serialNumber, Integer type, String giveOrReceiveCard, Integer operateType, Date validDate, Integer giveStatus) throws CustomizedException {
        RechargeCardGiveRequestVo rechargeCardGiveVo = new RechargeCardGiveRequestVo();
        rechargeCardGiveVo.setAmount(amount);//金额
        rechargeCardGiveVo.setGiveAmount(giveAmount);
        rechargeCardGiveVo.setRechargeCardId(cardNo);
        rechargeCardGiveVo.setGiveDate(DateUtil.date());
        rechargeCardGiveVo.setBrandId(brandId);
        rechargeCardGiveVo.setRecordNo(serialNumber);
        rechargeCardGiveVo.setType(type);
        rechargeCardGiveVo.setGiveStatus(giveStatus);
        // A null or empty card is sent as an empty string, so the connector never receives null
        // for this field.
        rechargeCardGiveVo.setGiveOrReceiveCard(StringUtils.isEmpty(giveOrReceiveCard) ? "" : giveOrReceiveCard);

        SingleMembersInfoWithLevelResponseVo singleMembersInfo = getSingleMembersInfo(companyId, brandId, memberCode);
        rechargeCardGiveVo.setMemberCardCode(singleMembersInfo.getCardNo());
        rechargeCardGiveVo.setValidDate(validDate);
        rechargeCardGiveVo.setMemberName(singleMembersInfo.getName());
        rechargeCardGiveVo.setMemberPhone(singleMembersInfo.getPhone());

        Result<String> toOfflineResult = null;
        if (operateType == 1)
            toOfflineResult = connectorServiceFeign.rechargeCardGive(rechargeCardGiveVo);
        else
            toOfflineResult = connectorServiceFeign.updateRechargeCardGive(rechargeCardGiveVo);
        if (toOfflineResult.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            throw new CustomizedException("连接器异常，操作失败。");
        }
    }

    private SingleMembersInfoWithLevelResponseVo getSingleMembersInfo(Long sysCompanyId, Long sysBrandId, String memberCode) throws CustomizedException {
        SingleMembersInfoWithLevelRequestVo singleMembersInfoWithLevelRequestVo = new SingleMembersInfoWithLevelRequestVo();
        singleMembersInfoWithLevelRequestVo.setBrandId(sysBrandId);
        singleMembersInfoWithLevelRequestVo.setSysCompanyId(sysCompanyId);
        singleMembersInfoWithLevelRequestVo.setMemberCode(memberCode);
        ResponseData<SingleMembersInfoWithLevelResponseVo> singleMembersInfoResp = urMemberApiService.getSingleMembersInfoWithLevel(singleMembersInfoWithLevelRequestVo);
        // A null response or a FAILED code is turned into an exception. Any other code passes
        // through, and its data may still be null.
        if (singleMembersInfoResp == null || singleMembersInfoResp.getCode() == com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("查询会员出错");
        }
        return singleMembersInfoResp.getData();
    }

    /**
     * 扣除转赠赠送金额
     *
     * @param rechargeCardPO
     * @param amount
     * @param giveAmount
     */
    private void minusMoney(CusUrRechargeCardPO rechargeCardPO, BigDecimal amount, BigDecimal giveAmount) {
        // The new balances are set on the card object itself as well as saved, because the caller
        // goes on to read them.
        BigDecimal rechargeBalanceTotal = rechargeCardPO.getRechargeBalanceTotal().subtract(amount);
        BigDecimal giveBalanceTotal = rechargeCardPO.getGiveBalanceTotal().subtract(giveAmount);
        rechargeCardPO.setRechargeBalanceTotal(rechargeBalanceTotal);
        rechargeCardPO.setGiveBalanceTotal(giveBalanceTotal);
        cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(rechargeCardPO);
    }

    /**
     * 添加转赠记录
     *
     * @param vo
     * @param rechargeCardPO
     * @param amount
     * @param giveAmount
     * @param serialNumber
     */
    private Long addTransferRecord(CusUrTransferVo vo, CusUrRechargeCardPO rechargeCardPO, BigDecimal amount, BigDecimal giveAmount, String serialNumber) throws CustomizedException {
        // Surplus is the balance left once this transfer is taken out. It is computed from the
        // card as it stands before minusMoney runs.
        BigDecimal surplusAmount = rechargeCardPO.getRechargeBalanceTotal().subtract(amount);
        BigDecimal surplusGiveAmount = rechargeCardPO.getGiveBalanceTotal().subtract(giveAmount);

        //复制转赠信息并转为JSON
        CusUrTransferVo cusUrTransferVo = new CusUrTransferVo();
        // giveInfo stores a JSON snapshot of the request on the record, taken at the moment of the
        // transfer.
        BeanUtils.copyProperties(vo, cusUrTransferVo);
        String giveInfo = JSONObject.toJSONString(cusUrTransferVo);
        DateTime now = DateUtil.date();

        CusUrRechargeCardRecordPO record = CusUrRechargeCardRecordPO.builder().sysCompanyId(rechargeCardPO.getSysCompanyId()).sysBrandId(rechargeCardPO.getSysBrandId()).amount(amount).giveAmount(giveAmount).surplusAmount(surplusAmount).surplusGiveAmount(surplusGiveAmount).recordNo(serialNumber).status(SysConstants.WAITING_RECEIVE).type(SysConstants.TRANSFER).cardNo(rechargeCardPO.getCardNo()).memberCode(rechargeCardPO.getMemberCode()).createDate(now).billsDate(now).giveInfo(giveInfo).valid(true).givecardStylecode(vo.getGivecardStylecode()).build();
        cusUrRechargeCardRecordPOMapper.insertSelective(record);

        //返回新建记录id
        return record.getRechargeRecordId();
    }

    /**
     * 获取储值卡记录
     *
     * @param memberCode
     * @param sysCompanyId
     * @param sysBrandId
     * @return
     */
    private CusUrRechargeCardPO getCusUrRechargeCardPO(String memberCode, Long sysCompanyId, Long sysBrandId) throws CustomizedException {
        //查询会员储值卡
        CusUrRechargeCardPOExample queryRechargeCard = new CusUrRechargeCardPOExample();
        queryRechargeCard.createCriteria().andMemberCodeEqualTo(memberCode).andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
        List<CusUrRechargeCardPO> rechargeCards = cusUrRechargeCardPOMapper.selectByExample(queryRechargeCard);
        if (CollectionUtils.isEmpty(rechargeCards)) {
            throw new CustomizedException("该会员暂无储值卡");
        }
        // When several valid cards match, only the first row returned is used.
        CusUrRechargeCardPO rechargeCardPO = rechargeCards.get(0);

        //判断不可用
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(rechargeCardPO.getCardStatus())) {
            throw new CustomizedException("正在申请退款中，暂不支持赠送/领取");
        }
        //判断冻结
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(rechargeCardPO.getCardStatus())) {
            throw new CustomizedException("储值卡已冻结");
        }

        //判断是否过期
        if (SysConstants.CARD_EXPIRED.equals(rechargeCardPO.getCardExpired())) {
            throw new CustomizedException("储值卡已过期");
        }

        return rechargeCardPO;
    }

    /**
     * 判断转赠金额是否满足
     *
     * @param vo
     * @param rechargeCardPO
     * @throws CustomizedException
     */
    private void moneyEnough(CusUrTransferVo vo, CusUrRechargeCardPO rechargeCardPO) throws CustomizedException {
        //判断是否是小数
        if (new BigDecimal(vo.getTransferMoney().intValue()).compareTo(vo.getTransferMoney()) != 0) {
            throw new CustomizedException("转赠金额不能为小数");
        }

        //判断转赠金额
        if (vo.getTransferMoney().compareTo(new BigDecimal("0")) <= 0) {
            throw new CustomizedException("转赠金额小于或等于0");
        }

        BigDecimal total = rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal());
        // The transfer is checked against the combined recharge and gift balance, not against
        // either balance on its own.
        if (vo.getTransferMoney().compareTo(total) > 0) {
            throw new CustomizedException("储值卡余额不足");
        }

        /**
         * 判断是否超出转赠限制
         * 已转赠的金额
         */
        List<Integer> status = Arrays.asList(CusUrRechargeStatusEnum.WAIT_RECEIVE.getTypeCode(), CusUrRechargeStatusEnum.RECEIVED.getTypeCode());
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        // The daily limit counts today's transfers by this member that are waiting or received.
        // Expired and cancelled transfers free up the quota again.
        cusUrRechargeCardRecordPOExample.createCriteria().andTypeEqualTo(SysConstants.TRANSFER).andMemberCodeEqualTo(vo.getMemberCode()).andCreateDateBetween(DateUtil.beginOfDay(new Date()), DateUtil.endOfDay(new Date())).andStatusIn(status).andValidEqualTo(true);
        List<CusUrRechargeCardRecordPO> rechargeCardRecords = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
        BigDecimal transferTotal = new BigDecimal("0");
        for (CusUrRechargeCardRecordPO rechargeCardRecord : rechargeCardRecords) {
            transferTotal = transferTotal.add(rechargeCardRecord.getAmount()).add(rechargeCardRecord.getGiveAmount());
        }
        BigDecimal add = transferTotal.add(vo.getTransferMoney());
        /**
         * 转赠限制
         */
        if (add.compareTo(SysConstants.TRANSFER_LIMIT) > 0) {
            throw new CustomizedException("超出转赠限制");
        }
    }

    @Override
    public void transferExpired(String args) throws Exception {
        DateTime now = DateUtil.date();
        // A transfer expires once it has waited at least 24 hours. The cut-off runs from the
        // current time, not from the start of the day.
        DateTime oneDayAgo = DateUtil.offset(now, DateField.HOUR, -24);
        //1、查询24小时未领取记录
        CusUrRechargeCardRecordPOExample recordExample = new CusUrRechargeCardRecordPOExample();
        recordExample.createCriteria().andCreateDateLessThanOrEqualTo(oneDayAgo).andTypeEqualTo(SysConstants.TRANSFER).andStatusEqualTo(SysConstants.WAITING_RECEIVE).andValidEqualTo(true);
        List<CusUrRechargeCardRecordPO> waitReceiveRecords = cusUrRechargeCardRecordPOMapper.selectByExample(recordExample);
        if (CollectionUtils.isEmpty(waitReceiveRecords)) {
            return;
        }
        //2、逐条回退过期的转赠
        for (CusUrRechargeCardRecordPO record : waitReceiveRecords) {
            // Each record is rolled back on its own, so one failure does not stop the records
            // after it. A failed record keeps its waiting status and is picked up again on the
            // next run.
            try {
                fallbackTransfer(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
