/*
 * Consumes messages from the tso_mbr_auto_frozen topic and freezes one member for each, unless
 * that member is whitelisted. onMessage parses the JSON body, takes a Redisson lock keyed by
 * member code, runs consumeMessage, and releases the lock in finally. consumeMessage looks the
 * member up and checks the whitelist. It then builds a frozen record whose reason and detail come
 * from the message's period unit and thresholds. It stores the record first and only then sends a
 * one-item batch update to the member service.
 */
package com.quatatec.customized.company.store361.service.impl;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.service.MbrFrozenRecordService;
import com.quatatec.customized.facade.constants.MbrFrozenRecordConstants;
import com.quatatec.customized.facade.enums.MbrFrozenEnum;
import com.quatatec.customized.facade.models.bo.cus361.MQMbrConsumeDTO;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenRecordVo;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.members.facade.exception.MemberException;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@RocketMQMessageListener(topic = "tso_mbr_auto_frozen")
public class MQMbrFrozenConsumeImpl implements RocketMQListener<String> {

    /**
     * Supplies the whitelist check and stores the new frozen record.
     */
    @Autowired
    private MbrFrozenRecordService mbrFrozenRecordService;

    /**
     * Used both to look the member up and to send the batch card-status update.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Provides the per-member lock that onMessage takes and releases.
     */
    @Autowired
    RedissonTemplate redissonTemplate;

    @Override
    public void onMessage(ConsumerMessage<String> consumerMessage) {
        String message = consumerMessage.getMessage();
        log.info("会员自动冻结topic:tso_mbr_auto_frozen,消费内容：{}", message);
        // Parsing runs before the try block, so an exception thrown here is not caught or logged
        // by this method, and no unlock is attempted.
        MQMbrConsumeDTO messageDTO = JacksonUtil.json2Objs(message, MQMbrConsumeDTO.class);
        try {
            // Takes a lock keyed on the member code, with a time argument of one minute, before
            // any lookup or write for that member.
            redissonTemplate.getRLock(messageDTO.getMemberCode(),1L,TimeUnit.MINUTES);
            consumeMessage(messageDTO);
        } catch (Exception e) {
            // Any exception from consumeMessage that is not a MemberException from the freeze step
            // ends here and is only logged, so onMessage returns normally.
            log.error("会员自动冻结出现异常!" + e);
        } finally {
            // Runs even when consumeMessage throws, so the lock is released on every path that
            // gets past parsing.
            redissonTemplate.getRUnLook(messageDTO.getMemberCode());
        }
    }

    private void consumeMessage(MQMbrConsumeDTO messageDTO) {
        // The lookup sends only the member code, and both the result's data and its code decide
        // whether the freeze goes ahead.
        ResponseData<MemberInfoModel> responseData = getMemberInfo(messageDTO);
        //查询到有该会员
        if (null != responseData.getData() && SysResponseEnum.SUCCESS.getCode() == responseData.getCode()) {
            // Company id and member code come from the message and the card number comes from the
            // lookup; together they form the whitelist query.
            CusMbrFrozenRecordVo cusMbrFrozenRecordVo = new CusMbrFrozenRecordVo();
            cusMbrFrozenRecordVo.setMemberCode(messageDTO.getMemberCode());
            cusMbrFrozenRecordVo.setSysCompanyId(messageDTO.getSysCompanyId());
            cusMbrFrozenRecordVo.setCardNo(responseData.getData().getCardNo());
            //判断该会员是否已存在于白名单
            ResponseData whitelist = mbrFrozenRecordService.existWhitelist(cusMbrFrozenRecordVo);
            // A member is skipped only when the whitelist data equals WHITELIST_Y, and any other
            // value lets the freeze continue.
            if (MbrFrozenRecordConstants.WHITELIST_Y.equals(whitelist.getData())) {
                log.info("该会员在白名单内,不可冻结！");
                return;
            }
            // One builder is shared by all eight branches below. Within a unit, each matching
            // threshold overwrites frozenReason but appends to the builder, so the last match sets
            // the reason while the detail joins every match. For example, a weekly message with
            // store integral 500 and area consume count 3 gives WEEK_AREA_CONSUME and detail
            // "<store>店铺消费500积分<area>区域消费3次".
            StringBuilder sb = new StringBuilder();
            String frozenReason = "";
            String frozenDetail = "";
            //按周冻结
            if (null != messageDTO.getUnit() && messageDTO.getUnit().equals(WEEK)) {
                if (null != messageDTO.getStoreIntegralKey() && messageDTO.getStoreIntegralKey() > 0) {
                    frozenReason = MbrFrozenEnum.WEEK_INTEGRAL.getMsg();
                    frozenDetail = sb.append(messageDTO.getStoreName()).append("店铺消费").append(messageDTO.getStoreIntegralKey()).append("积分").toString();
                }
                if (null != messageDTO.getStoreConsumeNumber() && messageDTO.getStoreConsumeNumber() > 0) {
                    frozenReason = MbrFrozenEnum.WEEK_CONSUME.getMsg();
                    frozenDetail = sb.append(messageDTO.getStoreName()).append("店铺消费").append(messageDTO.getStoreConsumeNumber()).append("次").toString();
                }
                if (null != messageDTO.getAreaIntegralKey() && messageDTO.getAreaIntegralKey() > 0) {
                    frozenReason = MbrFrozenEnum.WEEK_AREA_INTEGRAL.getMsg();
                    frozenDetail = sb.append(messageDTO.getAreaName()).append("区域消费").append(messageDTO.getAreaIntegralKey()).append("积分").toString();
                }
                if (null != messageDTO.getAreaConsumeNumber() && messageDTO.getAreaConsumeNumber() > 0){
                    frozenReason = MbrFrozenEnum.WEEK_AREA_CONSUME.getMsg();
                    frozenDetail = sb.append(messageDTO.getAreaName()).append("区域消费").append(messageDTO.getAreaConsumeNumber()).append("次").toString();
                }
            }
            //按月冻结
            if (null != messageDTO.getUnit() && messageDTO.getUnit().equals(MONTH)) {
                if (null != messageDTO.getStoreIntegralKey() && messageDTO.getStoreIntegralKey() > 0) {
                    frozenReason = MbrFrozenEnum.MONTH_INTEGRAL.getMsg();
                    frozenDetail = sb.append(messageDTO.getStoreName()).append("店铺消费").append(messageDTO.getStoreIntegralKey()).append("积分").toString();
                }
                if (null != messageDTO.getStoreConsumeNumber() && messageDTO.getStoreConsumeNumber() > 0){
                    frozenReason = MbrFrozenEnum.MONTH_CONSUME.getMsg();
                    frozenDetail = sb.append(messageDTO.getStoreName()).append("店铺消费").append(messageDTO.getStoreConsumeNumber()).append("次").toString();
                }
                if (null != messageDTO.getAreaIntegralKey() && messageDTO.getAreaIntegralKey() > 0){
                    frozenReason = MbrFrozenEnum.MONTH_AREA_INTEGRAL.getMsg();
                    frozenDetail = sb.append(messageDTO.getAreaName()).append("区域消费").append(messageDTO.getAreaIntegralKey()).append("积分").toString();
                }
                if (null != messageDTO.getAreaConsumeNumber() && messageDTO.getAreaConsumeNumber() > 0){
                    frozenReason = MbrFrozenEnum.MONTH_AREA_CONSUME.getMsg();
                    frozenDetail = sb.append(messageDTO.getAreaName()).append("区域消费").append(messageDTO.getAreaConsumeNumber()).append("次").toString();
                }
            }
            //补全数据
            cusMbrFrozenRecordVo.setFrozenType(MbrFrozenEnum.getMsg(frozenReason).getCode());
            cusMbrFrozenRecordVo.setFrozenDetail(frozenDetail);
            // New records start as STATUS_N and WHITELIST_N. The card number set above is written
            // again by getMbrInfo from the same lookup result.
            cusMbrFrozenRecordVo.setStatus(MbrFrozenRecordConstants.STATUS_N);
            cusMbrFrozenRecordVo.setWhiteList(MbrFrozenRecordConstants.WHITELIST_N);
            cusMbrFrozenRecordVo.setFrozenRecord(UUIDUtil.getUUID16());
            // getMbrInfo copies member details from the lookup, and getTime then stamps the
            // frozen, create and modified dates.
            getMbrInfo(cusMbrFrozenRecordVo,responseData);
            getTime(cusMbrFrozenRecordVo);
            // Only MemberException is caught here, so other exceptions from the record insert or
            // the member update reach the catch in onMessage.
            try {
                cusMbrFrozenRecordVo.setCreateUserName("系统操作");
                //添加冻结记录
                mbrFrozenRecordService.addRecord(cusMbrFrozenRecordVo);
                //更改会员状态信息
                BatchUpdateMemberInfoVo batchUpdateMemberInfoVo = fullDate(cusMbrFrozenRecordVo.getSysCompanyId(),cusMbrFrozenRecordVo);
                // responseData is reused for the update result, and a code other than success
                // produces no log line at all.
                responseData = memberInfoApiService.batchUpdateMemberValid(batchUpdateMemberInfoVo);
                if (null != responseData && SysResponseEnum.SUCCESS.getCode() == responseData.getCode()) {
                    log.info("会员冻结成功！");
                }
            } catch (MemberException e) {
                log.error("会员冻结异常:{}" + e);
            }
        } else {
            log.info("未查询到该会员!");
        }
    }

    /**
     * Builds a single-member batch keyed by company id, member code, phone and card number, with
     * card use status set to 1. The phone and card number must already have been filled in by
     * getMbrInfo, which consumeMessage calls first.
     */
    private BatchUpdateMemberInfoVo fullDate(Long sysCompanyId,CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        BatchUpdateMemberInfoVo batchUpdateMemberInfoVo = new BatchUpdateMemberInfoVo();
        batchUpdateMemberInfoVo.setSysCompanyId(sysCompanyId);
        List<MemberInfoModel> list = new ArrayList<>();
        MemberInfoModel frozenModel = new MemberInfoModel();
        frozenModel.setSysCompanyId(sysCompanyId);
        frozenModel.setMemberCode(cusMbrFrozenRecordVo.getMemberCode());
        frozenModel.setPhone(cusMbrFrozenRecordVo.getPhone());
        frozenModel.setCardNo(cusMbrFrozenRecordVo.getCardNo());
        frozenModel.setCardUseStatus(1);
        list.add(frozenModel);
        batchUpdateMemberInfoVo.setList(list);
        return batchUpdateMemberInfoVo;
    }

    /**
     * Queries by member code only, so the company id from the message plays no part in the lookup.
     */
    private ResponseData<MemberInfoModel> getMemberInfo(MQMbrConsumeDTO messageDTO) {
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(messageDTO.getMemberCode());
        return memberInfoApiService.memberInfoAndStoreInfo(memberInfoModel);
    }

    /**
     * One Date instance is used for all three fields so they hold the same instant.
     */
    private void getTime(CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        Date nowTime = new Date();
        cusMbrFrozenRecordVo.setFrozenDate(nowTime);
        cusMbrFrozenRecordVo.setCreateDate(nowTime);
        cusMbrFrozenRecordVo.setModifiedDate(nowTime);
    }

    /**
     * Relies on responseData.getData() being non-null, which consumeMessage checks before calling.
     * The level id is turned into text with String.valueOf.
     */
    private void getMbrInfo(CusMbrFrozenRecordVo cusMbrFrozenRecordVo,ResponseData<MemberInfoModel> responseData) {
        MemberInfoModel mbrModel = responseData.getData();
        cusMbrFrozenRecordVo.setSysBrandId(mbrModel.getBrandId());
        cusMbrFrozenRecordVo.setErpId(mbrModel.getErpId());
        cusMbrFrozenRecordVo.setPhone(mbrModel.getPhone());
        cusMbrFrozenRecordVo.setCardNo(mbrModel.getCardNo());
        cusMbrFrozenRecordVo.setName(mbrModel.getName());
        cusMbrFrozenRecordVo.setServiceStoreName(mbrModel.getServiceGuideName());
        cusMbrFrozenRecordVo.setServiceStoreCode(mbrModel.getServiceStoreCode());
        cusMbrFrozenRecordVo.setLevelCode(String.valueOf(mbrModel.getLevelId()));
        cusMbrFrozenRecordVo.setLevelName(mbrModel.getLevelName());
    }

    /**
     * Compared with the message unit through equals: 1 selects the weekly reasons and 2 the
     * monthly reasons.
     */
    public static final Integer WEEK = 1;

    public static final Integer MONTH = 2;
}
