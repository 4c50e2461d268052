/*
 * Carries one option of a questionnaire component in two roles. The template side holds the title,
 * score, custom-box flag, labels and image, and the answer side holds the checked state, the
 * chosen date and the typed text. A ComponentModuleVO holds a list of these. The Lombok equality
 * covers both roles, so the same option with different answers is not equal.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 问卷组件的项
 */
@EqualsAndHashCode
@ToString
public class ComponentOptionVO {
    private String optionTitle;//项标题（多选，单选。矩阵）
    /**
     * This is a boxed Integer, so an option without a score reads null rather than 0.
     */
    private Integer optionValue;//项 得分 （多选，单选。矩阵）
    private Boolean customSwitch;//单选项是否有自定义框（单选）
    private List<LabelVO> optionLabels;//单选项的标签（单选）
    private String optionImageUrl;//其他组件时为组件图片地址 ，下拉单选项图片为给下拉框的某个选项配的图片 ，时间选择项为项日期

    /**
     * This is boxed, so null (never set) is distinct from an explicit false.
     */
    private Boolean checked;//是否选中
    /**
     * This is stored as a plain string. No date parsing or format check happens in this class.
     */
    private String selectedDate;//用户在组件中选中的日期
    private String textValue;//用户输入的文本
    public String getOptionTitle() {
        return optionTitle;
    }

    public Integer getOptionValue() {
        return optionValue;
    }

    public Boolean getCustomSwitch() {
        return customSwitch;
    }

    public List<LabelVO> getOptionLabels() {
        return optionLabels;
    }

    public String getOptionImageUrl() {
        return optionImageUrl;
    }

    public Boolean getChecked() {
        return checked;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public void setOptionValue(Integer optionValue) {
        this.optionValue = optionValue;
    }

    public void setCustomSwitch(Boolean customSwitch) {
        this.customSwitch = customSwitch;
    }

    public void setOptionLabels(List<LabelVO> optionLabels) {
        this.optionLabels = optionLabels;
    }

    public void setOptionImageUrl(String optionImageUrl) {
        this.optionImageUrl = optionImageUrl;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
