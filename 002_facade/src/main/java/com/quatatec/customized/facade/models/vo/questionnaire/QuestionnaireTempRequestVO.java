/*
 * Carries the member, template and questionnaire type for a questionnaire request, plus an
 * optional order number and marketing push ID.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class QuestionnaireTempRequestVO {

    @NotNull
    private Long sysCompanyId;

    @NotNull
    private Long sysBrandId;

    @NotNull
    private String memberCode;

    @NotNull
    private String templateCode;

    //问卷类型
    @NotNull
    private Integer questionnaireType;

    //订单号
    private String orderNo;

    //营销推送ID (战败营销推送id)
    private Long mktTaskId;

}
