/*
 * Shared constants for message handling: a result code, the charset name, and the tags used for
 * coupon-sending messages.
 */
package com.quatatec.customized.rocketmq.rocketutils;

public class RocketMQConstants {

    public static final long WECHAT_MESSAGE_RESULT_ERRORCODE = 0l;
    public static final String CHARSET = "UTF-8";

    //推送发券mq tag
    public static final String TAG_SEND_COUPON = "tagSendCouponService";

    //线上调整发券mq tag
    public static final String TAG_ONLINE_SEND_COUPON="tagOnlineSendCouponService";
}
