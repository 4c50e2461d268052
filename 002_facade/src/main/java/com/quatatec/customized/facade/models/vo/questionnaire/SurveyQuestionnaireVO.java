/*
 * Holds the full detail data of a questionnaire: title, description with its on/off switch, submit
 * button text and navigation target, the label settings applied on entry and on submit, and the
 * ordered list of components; Lombok @Data generates the getters, setters, equals, hashCode and
 * toString.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import lombok.Data;

import java.util.List;

/**
 * 问卷详情数据
 */
@Data
public class SurveyQuestionnaireVO {

    private String templateCode;

    /**
     * 问卷标题
     */
    private String surveyTitle;
    /**
     * 描述开关
     */
    private Boolean surveyDescSwitch;
    /**
     * 问卷描述
     */
    private String surveyDesc;
    /**
     * 提交按钮文案
     */
    private String surveyBtnText;
    /**
     * 提交按钮跳转类型
     */
    private Integer surveyBtnNavigateType;
    /**
     * 提交按钮跳转名称
     */
    private String surveyBtnNavigateName;
    /**
     * 跳转内容
     */
    private String surveyBtnNavigateUrlStr;

    /**
     * 进入设置标签
     */
    private Boolean loadedLabelType;

    /**
     * 进入设置标签-值
     */
    private List<LabelVO> loadedLabelList;

    /**
     * 提交设置标签
     */
    private Boolean commitLabelType;

    /**
     * 提交设置标签-值
     */
    private List<LabelVO> commitLabelList;

    /**
     * 问卷组件集合
     */
    private List<ComponentModuleVO> componentList;

}
