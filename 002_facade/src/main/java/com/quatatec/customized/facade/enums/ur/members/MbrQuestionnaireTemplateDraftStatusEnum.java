/*
 * Draft status of new questionnaire templates: 0 draft, 1 released and 2 disabled.
 */
package com.quatatec.customized.facade.enums.ur.members;

/**
 * 问卷模板草稿(新)状态
 */
public enum MbrQuestionnaireTemplateDraftStatusEnum {
    DRAFT(0,"草稿"),
    RELEASED(1,"已投放"),
    DISABLE(2,"已禁用"),
    ;

    private Integer code;

    private String msg;




    /**
     * Returns the label for a code by scanning values(). Because equals is called on the
     * constant's code, null input simply misses. For example, getMsg(2) gives the disabled label
     * and getMsg(3) gives null.
     */
    public static String getMsg(Integer code) {
        for (MbrQuestionnaireTemplateDraftStatusEnum c : MbrQuestionnaireTemplateDraftStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.getMsg();
            }
        }
        return null;
    }



    private MbrQuestionnaireTemplateDraftStatusEnum(final Integer code, final String msg) {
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
