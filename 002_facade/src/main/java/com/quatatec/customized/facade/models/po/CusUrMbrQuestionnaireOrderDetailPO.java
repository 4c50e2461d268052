/*
 * Holds one question of an answered questionnaire order as a mutable record. It copies the
 * template code and name, then the question's serial, parent serial, title, detail, name, content,
 * type and style. It also holds its select, mandatory and fill-in flags, and its skip rules as
 * three JSON strings.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrQuestionnaireOrderDetailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long questionnaireOrderId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String templateCode;
    private String templateName;
    private String orderNo;
    private String tempSerialParent;
    private String tempTitle;
    private String tempDetail;
    private String tempName;
    private String tempContent;
    /**
     * The skip rules are kept as raw JSON text; this class neither parses nor checks them.
     */
    private String tempSkipValueJson;
    private String tempSkipSubjectJson;
    private String tempSkipOptionsKeyJson;
    /**
     * tempType and tempSerial are Byte, so they hold only -128 to 127; a serial above 127 cannot
     * be stored.
     */
    private Byte tempType;
    private Byte tempSerial;
    private Boolean tempSelect;
    private Boolean tempMandatory;
    private Boolean tempFillIn;
    private Integer tempStyle;
    private Date createDate;
}
