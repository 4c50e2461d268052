/*
 * Holds one evaluation-template setting for a company and brand as a plain mutable record. It
 * carries template code and name, an order type, an evaluation flag, and who created and last
 * changed it and when. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrEvaluationConfigPO implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after a recompile, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long evaluationConfigId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private Long modifiedUserId;
    private Integer orderType;
    /**
     * This is a Boolean wrapper, so it can be null as well as true or false.
     */
    private Boolean evaluationType;
    private Boolean valid;
    private String templateCode;
    private String templateName;
    private String createUserName;
    private String modifiedUserName;
    private Date createDate;
    private Date modifiedDate;
}
