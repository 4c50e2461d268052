/*
 * Maps questionnaire template type codes to labels: 0 is the historical template and 1 the new
 * one. Each constant holds its integer code and its description, which are read through
 * getTemplateType and getDesc.
 */
package com.quatatec.customized.facade.enums;

/**
 * 问卷模板类型 0=历史模板 1=新模板
 */
public enum QuestionnaireTemplateTypeEnum {
    OLD( 0, "历史模板"),
    NEW( 1, "新模板");

    private int templateType;

    private String desc;

    QuestionnaireTemplateTypeEnum(int templateType, String desc) {
        this.templateType = templateType;
        this.desc = desc;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
