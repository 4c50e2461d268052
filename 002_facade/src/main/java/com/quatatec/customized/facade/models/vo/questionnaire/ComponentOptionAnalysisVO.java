/*
 * Holds one option of a component together with its tally from an answer analysis: how many people
 * chose it and what share of the total that is. Its first five fields match those of
 * ComponentOptionVO, but the two classes share no type. The Lombok equals checks the class, so an
 * analysis entry never equals a plain option, even when the values are the same.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class ComponentOptionAnalysisVO {

    private String optionTitle;//项标题（多选，单选。矩阵）
    private Integer optionValue;//项 得分 （多选，单选。矩阵）
    private Boolean customSwitch;//单选项是否有自定义框（单选）
    private List<LabelVO> optionLabels;//单选项的标签（单选）
    private String optionImageUrl;//其他组件时为组件图片地址 ，下拉单选项图片为给下拉框的某个选项配的图片 ，时间选择项为项日期

    /**
     * This is a primitive long, so an option that nobody chose, or that was never counted, reads
     * 0.
     */
    private long commitPeopleTimes;//选择人数(单选，多选)
    /**
     * This is kept as text, so its format and rounding depend on whoever sets it. Nothing in this
     * class derives it from commitPeopleTimes.
     */
    private String commitPercentage;//选择占比（单选，多选）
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

    public long getCommitPeopleTimes() {
        return commitPeopleTimes;
    }

    public String getCommitPercentage() {
        return commitPercentage;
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

    public void setCommitPeopleTimes(long commitPeopleTimes) {
        this.commitPeopleTimes = commitPeopleTimes;
    }

    public void setCommitPercentage(String commitPercentage) {
        this.commitPercentage = commitPercentage;
    }
}
