/*
 * Holds a points calculation configuration record carrying company and brand ids, with Lombok
 * @Data generating accessors; it is Serializable with a fixed serialVersionUID of 1.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class Cus361PonitsCalculationConfigurationPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cus361PonitsCalculationConfigurationId;
    private Long sysCompanyId;
    private Long brandId;
    private Long createUserId;
    private Long modifiedUserId;
    private String discountStoreGroup;
    /**
     * Ratios are kept as text, so any parsing into numbers happens outside this class.
     */
    private String integralRatios;
    private String isEnable;
    private String isIntegralRatio;
    private String levelCodes;
    private String createUserName;
    private String modifiedUserName;
    private Date createDate;
}
