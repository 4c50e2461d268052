/*
 * Serializable carrier of one order's points change with Lombok accessors: order and member
 * identity, the rule id, two parallel sets of store, area, group, franchisee and distributor codes
 * (the tm ones and the consume ones), and the points as an Integer orderIntegral.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;

@Data
public class Cus361OrderPointsDetailsPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private Long ruleId;
    private String orderNo;
    private String cardNo;
    private String memberName;
    private String memberCode;
    private String changeType;
    private String sysStoreCode;
    private String tmStoreGroupCode;
    private String tmStoreAreaCode;
    private String tmFranchiseeCode;
    private String tmDistributorCode;
    private String consumeShopCode;
    private String consumeAreaCode;
    private String consumeDistributorCode;
    private String consumeFranchiseeCode;
    private String consumeGroupCode;
    private Integer orderIntegral;
}
