package com.quatatec.customized.facade.models.vo.questionnaire;

import java.util.List;

import lombok.Data;

/**
* 问卷分析实体类
 * */
@Data
public class QuestionnaireAnalysisVO {

    //组件类型
    private int componentType;

    //是否必填
    private Boolean componentRequired;

    //组件标题
    private String componentTitle;

    //单选题类型：1填空、2单选、3多选、4矩阵、5问答
    private Integer radioType;

    //选项类型（1文字、2图片）
    private Integer optionsType;

    //是否有打标签（true开、false关）
    private Boolean labelSwitch;

    //分数设置（1 加分 2 扣分）
    private Integer scoreType;

    //回答人次
    private long answerPeopleTimes;

    //总计回答百分比（回答人次/总人次）
    private String answerPercentage;

    //平均得分
    private String avgScore;

    //选项数组（文字/图片）
    private List<ComponentOptionAnalysisVO> optionList;

}
