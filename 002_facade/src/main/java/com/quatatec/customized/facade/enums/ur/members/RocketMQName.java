/*
 * Message topic names for recharge callbacks and for the questionnaire-driven membership
 * statistics queue.
 */
package com.quatatec.customized.facade.enums.ur.members;

/**
 * topic name
 */
public interface RocketMQName {

    String RECHARGE_BACK = "UR_RECHARGE_BACK";

    /**
     * 问卷推送入会统计队列
     */
    String ENTER_QUESTIONNAIRE_TOPIC = "ENTER_QUESTIONNAIRE";
}
