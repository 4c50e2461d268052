/*
 * Carries a BigDecimal balance, a member code with a password, and a target member's code and
 * name. All of these sit within one company and brand.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class CusUrStorageCardSendVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal balance;
    private String memberCode;
    private String pwd;
    private String targetMemberCode;
    private String targetName;
    private Long sysCompanyId;
    private Long brandId;
}
