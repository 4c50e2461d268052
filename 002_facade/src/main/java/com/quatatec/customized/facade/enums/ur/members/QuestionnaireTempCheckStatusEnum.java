/*
 * Result codes for checking a questionnaire template: 1 normal, 2 not enabled, 3 not existing and
 * 4 expired.
 */
package com.quatatec.customized.facade.enums.ur.members;

public enum QuestionnaireTempCheckStatusEnum {
    COMMON(1,"正常"),
    NOT_ENABLED(2,"未启用"),
    NOT_EXIST(3,"不存在"),
    EXPIRED(4,"已失效");


    private Integer code;

    private String msg;




    /**
     * Finds the label by walking values() in order. For example, getMsg(4) returns the expired
     * label, while 0, 5 or null return null.
     */
    public static String getMsg(Integer code) {
        for (QuestionnaireTempCheckStatusEnum c : QuestionnaireTempCheckStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.getMsg();
            }
        }
        return null;
    }



    private QuestionnaireTempCheckStatusEnum(final Integer code, final String msg) {
        this.code = code;
        this.msg = msg;

    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
