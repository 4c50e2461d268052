/*
 * Source codes 1 to 3 with labels; the codes are primitive ints, unlike the Integer codes of most
 * enums here, so they can never be null.
 */
package com.quatatec.customized.facade.enums;

/**
 * Where a questionnaire answer comes from.
 */
public enum QuestionnaireTypeEnum {
    ORDER(1, "订单评价"),
    TASK(2, "任务问卷"),
    QUESTIONNAIRE_TEMP(3, "调查问卷");

    private final int type;
    private final String name;

    QuestionnaireTypeEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
