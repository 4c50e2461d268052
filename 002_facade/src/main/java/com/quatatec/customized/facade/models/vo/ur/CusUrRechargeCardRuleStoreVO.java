/*
 * Describes which stores a recharge card rule applies to: a flag for all or some stores, and the
 * store list with contact and location details.
 */
package com.quatatec.customized.facade.models.vo.ur;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class CusUrRechargeCardRuleStoreVO implements Serializable {
    @Getter
    @Setter
    public static class StoreVO implements  Serializable {
        private String storeId;
        private String storeName;
        private String storePhone;
        private String detailedAddress;
        /**
         * Coordinates are kept as strings, and nothing here parses or validates them.
         */
        private String lng;
        private String lat;
    }
    @ApiModelProperty(value = "店铺")
    private List<StoreVO> storeList;
    @ApiModelProperty(value = "0：全部适用、1：部分适用")
    private Integer isStoreLimit;
}
