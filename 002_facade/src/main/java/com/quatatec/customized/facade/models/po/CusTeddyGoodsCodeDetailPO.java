/*
 * Holds one generated goods code, linked to its batch by batchNo, with its SKU and the
 * verification status, member and time recorded once it is verified; Lombok @Data generates
 * accessors.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.util.Date;

@Data
public class CusTeddyGoodsCodeDetailPO {
    private Long id;
    private String batchNo;
    private String skuCode;
    private String skuName;
    private String skuNo;
    private String code;
    private Byte verifyStatus;
    private String verifyCode;
    private String verifyMemberCode;
    private String verifyMemberName;
    private Date verifyTime;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Boolean valid;
}
