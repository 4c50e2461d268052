/*
 * Holds one submitted questionnaire as a mutable record. It links the template and an optional
 * marketing task id, and records the member's code, card number, name and phone, the store, the
 * shop guide, an order number and a type code. The whole answer is kept as one JSON string in
 * templateJsonOrder.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrQuestionnaireOrderPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long questionnaireOrderId;
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * mktTaskId is a Long wrapper, so a questionnaire with no linked task can leave it null.
     */
    private Long mktTaskId;
    private String templateCode;
    private String templateName;
    private String memberCode;
    private String memberCardNo;
    private String memberName;
    private String memberPhone;
    private String storeName;
    private String shopGuideCode;
    private String shopGuideName;
    private String orderNo;
    /**
     * This class holds the JSON only as text; it does not parse it.
     */
    private String templateJsonOrder;
    private Integer questionnaireType;
    private Date createDate;
    private Boolean valid;
}
