/*
 * Request body for saving a filled questionnaire: company, brand, template and member identify it,
 * optional member, store, guide, order and task details describe it, and the survey questionnaire
 * is nested.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import javax.validation.constraints.NotNull;
import lombok.Data;

@Data
public class SaveQuestionnaireRequestVO {
    @NotNull
    private Long sysCompanyId;

    @NotNull
    private Long sysBrandId;

    /**
     * NotNull rejects only null, so an empty templateCode or memberCode still passes validation.
     */
    @NotNull
    private String templateCode;

    @NotNull
    private String memberCode;

    //会员卡号
    private String memberCardNo;

    //会员名
    private String memberName;

    //手机号
    private String memberPhone;

    //店铺名称
    private String storeName;

    //导购code
    private String shopGuideCode;

    //导购名称
    private String shopGuideName;

    private String orderNo;

    private Long mktTaskId;

    @NotNull
    private SurveyQuestionnaireVO surveyQuestionnaireVO;
}
