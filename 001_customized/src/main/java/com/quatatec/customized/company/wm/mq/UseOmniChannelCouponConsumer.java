/*
 * Handles messages reporting that an offline coupon was consumed. The message body is the coupon
 * entity itself. It is rebuilt as a CouponEntityPO and passed to
 * WmCouponSyncService.consumeCouponForOffline. A FAILED result code is logged and ends the
 * handling with a BizException.
 */
package com.quatatec.customized.company.wm.mq;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.couponfacade.models.po.CouponEntityPO;
import com.quatatec.customized.company.wm.service.WmCouponSyncService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.exception.BizException;
import com.quatatec.utils.jacksonutils.JacksonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description:线上消费线下券核销
 **/
@RocketMQMessageListener(topic = "wm_topic_use_channel_coupon")
public class UseOmniChannelCouponConsumer implements RocketMQListener<JSONObject> {
    private static final Logger log = LoggerFactory.getLogger(UseOmniChannelCouponConsumer.class);

    @Autowired
    private WmCouponSyncService wmCouponSyncService;

    @Override
    public void onMessage(ConsumerMessage<JSONObject> message) {
        log.info("UseOmniChannelCouponConsumer解析成功：" + message.getMessage());

        JSONObject couponEntityPOJson = message.getMessage();
        // The fastjson object is serialized to a string and re-read with Jackson, so field mapping
        // follows Jackson's rules for CouponEntityPO.
        CouponEntityPO couponEntityPO = JacksonUtil.json2Objs(JSONObject.toJSONString(couponEntityPOJson), CouponEntityPO.class);
        Result result = wmCouponSyncService.consumeCouponForOffline(couponEntityPO);
        // Only FAILED counts as an error, and other codes return normally.
        if (result.getCode().equals(SysResponseEnum.FAILED.getCode())) {
            log.info("UseOmniChannelCouponConsumer consumeCouponForOffline is error，message:{}！", result.getMessage());
            throw new BizException("业务异常");
        }
    }

}
