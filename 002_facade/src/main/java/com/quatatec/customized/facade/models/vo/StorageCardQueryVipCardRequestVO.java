/*
 * Looks up a card by VIP card number within a company and brand.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class StorageCardQueryVipCardRequestVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String vipCardNo;
}
