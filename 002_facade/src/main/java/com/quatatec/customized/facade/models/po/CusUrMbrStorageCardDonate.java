/*
 * Holds one storage-card balance transfer as a mutable record. It has the giving member's code,
 * name, phone and card number, the target member's name and code, and the amount. It also keeps
 * three separate status codes for the from side, the to side, and the overall transfer. Lombok
 * adds a builder and no-arg and all-args constructors on top of @Data.
 */
package com.quatatec.customized.facade.models.po;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrMbrStorageCardDonate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long mbrStorageDonate;
    private Long sysCompanyId;
    private Long brandId;
    private String fromMemberCode;
    private String fromVipName;
    private String fromPhone;
    private String fromVipCardNo;
    /**
     * fromStatus, toStatus and overStatus are separate Integer codes, and nothing here keeps them
     * consistent with one another.
     */
    private Integer fromStatus;
    private String toTargetName;
    private String toTargetMemberCode;
    private Integer toStatus;
    private BigDecimal balance;
    private Integer overStatus;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
