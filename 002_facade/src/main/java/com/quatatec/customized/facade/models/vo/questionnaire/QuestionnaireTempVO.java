/*
 * Holds one company and brand's questionnaire template: its code, name and JSON, with a flag for
 * whether it was already filled in.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import lombok.Data;

@Data
public class QuestionnaireTempVO {
    //是否已填写问卷
    private Boolean haveFillIn;

    //公司id
    private Long sysCompanyId;

    //品牌id
    private Long sysBrandId;

    //问卷模板code
    private String templateCode;

    /**
     * 模板名称
     */
    private String templateName;

    //问卷模板json
    private String templateJson;
}
