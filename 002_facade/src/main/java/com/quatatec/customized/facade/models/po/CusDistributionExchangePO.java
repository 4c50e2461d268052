/*
 * Carries one distribution exchange record for a member, with Lombok @Data accessors. It has no id
 * field of its own, and commission and integral are whole-number Integer amounts.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusDistributionExchangePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private Long serviceStoreId;
    private String memberCode;
    private String phone;
    private String name;
    private String regx;
    private String serviceStoreName;
    private Integer commission;
    private Integer integral;
    private Date createDate;
    private Boolean valid;
}
