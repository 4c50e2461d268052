/*
 * Holds one recharge card configuration row for a company and brand: the gift and limit amounts,
 * limit counts, explanation text, share picture and audit fields. Lombok generates the accessors,
 * equality, a builder and both constructors.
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
public class CusUrRechargeCardConfigPO implements Serializable {

    /**
     * Kept at 1; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long cardConfigId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private Long modifiedUserId;
    /**
     * Boxed, so it may be null when unset, and unboxing a null into boolean throws
     * NullPointerException.
     */
    private Boolean valid;
    private BigDecimal giveLimitAmount;
    private BigDecimal giveAmount;
    private BigDecimal everyMonthLimitAmount;
    private BigDecimal everyDayLimitAmount;
    private Integer everyMonthLimitType;
    private Integer everyMonthLimitCount;
    private Integer everyDayLimit;
    private Integer isStoreLimit;
    private String constitutionName;
    private String explainContent;
    private String sharePic;
    private String createUserName;
    private String modifiedUserName;
    private Date createDate;
    private Date modifiedDate;
}
