package com.quatatec.customized.facade.models.vo.yiwen;

/**
 * @Description: MQ列表
 **/
public interface MqNames {

    /**
     * 充值消息
     */
    String CUS_RECHARGE_RECORD = "public_yiwen_recharge_record";

    /**
     * 线下充值信息
     */
    String CUS_RECHARGE_RECORD_OFFLINE = "public_yiwen_recharge_record_offline";

    /**
     * 监听渠道优惠券 发放/回收 topic
     */
    String WM_TOPIC_OMNI_CHANNEL_COUPON = "wm_topic_omni_channel_coupon";
    /**
     * 线下使用渠道优惠券返回错误优惠券TOPIC
     */
    String WM_TOPIC_USE_CHANNEL_COUPON = "wm_topic_use_channel_coupon";

    /**
     * 门店mq
     */
    String TOPIC_361_CUSTOMIZED_STORE_SYNC_MESSAGE = "topic_361_customized_store_sync_message";

    /**
     * 导购变更同步topic
     */
    String TOPIC_361_STAFF_SYNC_LOG_MESSAGE = "topic_361_staff_sync_log_message";

}
