/*
 * Holds one count cell as a mutable record, scoped by company and brand and tied to a template
 * code and an order number. A cell is keyed by question serial, column serial and line serial, and
 * also keeps the question's title, detail and style and the column and line names. Lombok @Data
 * generates its accessors and value methods.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One cell (question, column, line) of a matrix question's answer counts.
 */
@Data
public class CusUrQuestionnaireOrderDetailRectanglePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private String templateCode;
    private String templateName;
    private String orderNo;
    /**
     * tempSerial is a Byte, matching the question detail record, while colSerial and lineSerial
     * are Integer; convert when comparing them.
     */
    private Byte tempSerial;
    private String tempTitle;
    private String tempDetail;
    private Integer tempStyle;
    private Integer colSerial;
    private String colName;
    private Integer lineSerial;
    private String lineName;
    /**
     * checkNumber is an Integer wrapper, so a cell that has not been counted yet is null, not 0.
     */
    private Integer checkNumber;
    private Boolean valid;
    private Date createDate;
    private Date modifiedDate;
}
