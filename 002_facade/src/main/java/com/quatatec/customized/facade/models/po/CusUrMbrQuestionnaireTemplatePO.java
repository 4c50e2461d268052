/*
 * Holds one questionnaire template as a mutable record. It has its code and name, the full
 * template as a JSON string, a mini-program code URL, type and draft-status codes, an answer
 * total, and creator and modifier audit fields.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrQuestionnaireTemplatePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long questionnaireTemplateId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private Long modifiedUserId;
    private String templateCode;
    private String templateName;
    /**
     * The template JSON is held as plain text, and this class does not check that it is valid.
     */
    private String templateJson;
    private String miniProgramCodeUrl;
    private String createUserName;
    private String modifiedUserName;
    private Integer templateType;
    private Integer draftStatus;
    /**
     * answerTotal is an Integer wrapper, so it is null until set, not 0.
     */
    private Integer answerTotal;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
