/*
 * Handles a member claiming one equity from an activity: it checks the activity, counts stock and
 * the member's limit, issues a coupon through the coupon service, and records the claim.
 * Everything runs in one transaction that rolls back on ServiceException, and every failure path,
 * including a failed coupon call, throws that type. The activity's received counter is bumped
 * before the coupon is sent, and the claim record is written only after the send succeeds.
 * Remaining counts stored on the record are derived from the records already present plus the one
 * being added.
 */
package com.quatatec.customized.company.goldLion.service.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.couponfacade.interfaces.SendCouponServiceFeign;
import com.quatatec.couponfacade.models.vo.SendCouponSimpleRequestVO;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.company.goldLion.service.base.CusGoldlionMemberActivityService;
import com.quatatec.customized.company.goldLion.service.base.CusGoldlionMemberReceiveRecordService;
import com.quatatec.customized.facade.exception.ServiceException;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberReceiveRecordVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.redisutils.RedissonTemplate;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BizCusGoldlionMemberReceiveRecordService {
    private static final Logger logger = LoggerFactory.getLogger(BizCusGoldlionMemberActivityService.class);

    @Autowired
    private CusGoldlionMemberActivityService cusGoldlionMemberActivityService;

    @Autowired
    private CusGoldlionMemberReceiveRecordService cusGoldlionMemberReceiveRecordService;

    @Autowired
    SendCouponServiceFeign sendCouponServiceFeign;

    @Autowired
    RedissonTemplate redissonTemplate;

    @Transactional(rollbackFor = ServiceException.class)
    public void takeEquity(TakeEquityReqVo takeEquityReqVo) {
        logger.info("领取权益BizCusGoldlionMemberActivityService.takeEquity入参takeEquityReqVo:{}", JSONObject.toJSONString(takeEquityReqVo));
        BizGoldLionMemberActivityVo bizGoldLionMemberActivityVo = cusGoldlionMemberActivityService.getById(takeEquityReqVo.getCusGoldlionMemberActivityId());
        logger.info("结果bizGoldLionMemberActivityVo:{}", JSON.toJSONString(bizGoldLionMemberActivityVo));
        CusGoldlionMemberReceiveRecordVo cusGoldlionMemberReceiveRecordVo = new CusGoldlionMemberReceiveRecordVo();
        // The record starts as a copy of the request fields, and the coupon and remaining-count
        // fields are filled in further down.
        cusGoldlionMemberReceiveRecordVo = BeanUtils.copyProperties(takeEquityReqVo, CusGoldlionMemberReceiveRecordVo.class);
        if (bizGoldLionMemberActivityVo == null) throw new ServiceException("该活动不存在或已被删除");
        List<BizGoldLionMemberActivityVo> activitiesByNo = cusGoldlionMemberActivityService.getByActivityNo(takeEquityReqVo.getActivityNo());
        // The request's activity number must belong to the same activity as the request's id,
        // otherwise the member and activity counts below would refer to a different activity.
        if (CollectionUtils.isEmpty(activitiesByNo) || activitiesByNo.stream().noneMatch(activity -> Objects.equals(activity.getCusGoldlionMemberActivityId(), bizGoldLionMemberActivityVo.getCusGoldlionMemberActivityId()))) {
            throw new ServiceException("活动编号与活动不匹配");
        }
        // Early stock check on the loaded values; the update below is what actually decides
        // whether a unit was taken.
        if (bizGoldLionMemberActivityVo.getAlreadyReceivedAmount() >= bizGoldLionMemberActivityVo.getTotalAcquirableEquityAmount()) {
            throw new ServiceException("当前权益已被全部领完");
        }
        Integer memberNum = 1;
        Integer activityNum = 1;
        // A result of 0 means no row was updated, which is treated as sold out.
        if (cusGoldlionMemberActivityService.updateReceivedAmountById(takeEquityReqVo.getCusGoldlionMemberActivityId()) == 0) {
            throw new ServiceException("当前权益已被全部领完");
        }
        if (bizGoldLionMemberActivityVo.getTotalAcquirableEquityAmount() < 1) {
            throw new ServiceException("当前活动可参与次数不足");
        }
        List<CusGoldlionMemberReceiveRecordVo> cusGoldlionMemberReceiveRecordVos = cusGoldlionMemberReceiveRecordService.getByMemberCodeAndActivityNo(takeEquityReqVo.getMemberCode(), takeEquityReqVo.getActivityNo());
        if (!CollectionUtils.isEmpty(cusGoldlionMemberReceiveRecordVos)) {
            // A member who already holds exactly the maximum number of records is refused.
            if (bizGoldLionMemberActivityVo.getMaxAcquirableEquityAmount().equals(cusGoldlionMemberReceiveRecordVos.size())) {
                throw new ServiceException("您的权益已领完");
            }
            // memberNum counts the existing records plus this claim; for example a maximum of 3
            // with 1 existing record gives memberNum 2 and a member remaining count of 1.
            memberNum = cusGoldlionMemberReceiveRecordVos.size() + memberNum;
        }
        cusGoldlionMemberReceiveRecordVo.setMemberRencentUsableAmount(bizGoldLionMemberActivityVo.getMaxAcquirableEquityAmount() - memberNum);
        // activityNum is all records for the activity number plus this claim, so a total of 50
        // with 9 existing records leaves 40.
        List<CusGoldlionMemberReceiveRecordVo> byActivityNo = cusGoldlionMemberReceiveRecordService.getByActivityNo(takeEquityReqVo.getActivityNo());
        if(!CollectionUtils.isEmpty(byActivityNo)){
            activityNum = byActivityNo.size() + activityNum;
        }
        SendCouponSimpleRequestVO sendCouponSimpleRequestVO = new SendCouponSimpleRequestVO();
        sendCouponSimpleRequestVO.setMemberCode(takeEquityReqVo.getMemberCode());
        sendCouponSimpleRequestVO.setSendType("126");
        sendCouponSimpleRequestVO.setCouponDefinitionId(bizGoldLionMemberActivityVo.getCouponId());
        sendCouponSimpleRequestVO.setSendBussienId(bizGoldLionMemberActivityVo.getCusGoldlionMemberActivityId());
        // Any failure of the remote call is rethrown as ServiceException so the transaction rolls
        // back and no claim record is written.
        try{
            sendCouponServiceFeign.simple(sendCouponSimpleRequestVO);
        } catch (Exception e){
            throw new ServiceException("调用卡券模块发券接口异常");
        }
        cusGoldlionMemberReceiveRecordVo.setActivityRencentUsableAmount(bizGoldLionMemberActivityVo.getTotalAcquirableEquityAmount() - activityNum);
        cusGoldlionMemberReceiveRecordVo.setCouponId(bizGoldLionMemberActivityVo.getCouponId());
        cusGoldlionMemberReceiveRecordVo.setCouponName(bizGoldLionMemberActivityVo.getCouponName());
        // The record is saved last, once the coupon has been sent.
        cusGoldlionMemberReceiveRecordService.add(cusGoldlionMemberReceiveRecordVo);
    }
}
