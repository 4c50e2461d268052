/*
 * Holds the filters and paging for a questionnaire analysis query. When the object is built with
 * its no-argument constructor and paging is never set, it asks for page 1 with 10 records.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import lombok.Data;

@Data
public class QuestionnaireAnalysisRequestVO {

    private Long sysCompanyId;

    private Long sysBrandId;

    private String templateCode;

    //提交人
    private String memberName;

    //手机号
    private String memberPhone;

    //组件名称
    private String componentTitle;

    //组件选项标题
    private String optionTitle;

    //答卷提交起始时间
    private String commitStartTime;

    //答卷提交结束时间
    private String commitEndTime;

    //当前页
    private Integer pageNum = 1;

    //每页记录数
    private Integer pageSize = 10;


}
