/*
 * Names a member by member code and VIP card number within a company and brand.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CusUrStorageCardReceivedVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberCode;
    private String vipCardNo;
    private Long sysCompanyId;
    private Long brandId;
}
