/*
 * Lombok @Data generates accessors plus equals, hashCode and toString over every field. The class
 * is not Serializable and declares no constructors, so only the default one exists.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;
import lombok.Data;

/** The 361 attributes of a platform store, table cus361_store_fields. */
@Data
public class Cus361StoreFieldsPO {

    private Long cusStoreFieldsId;
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * Several store codes sit side by side here, but Cus361StoreFieldsPOExample filters only on
     * corp code, company and the valid flag.
     */
    private String storeCode;
    private String corpCode;
    private String areaCode;
    private String sapCustomerCode;
    private String originStoreCode;
    private String businessType;
    private String storeBusinessDistrictLevel;
    private String storeTypeOfBusinessDistrict;
    private String storeBusinessCircleDescription;
    private String storeConsumerDescription;
    private String storePriceSensitivity;
    private String storeAdultClothesRegion;
    /**
     * Opening and closing dates are Date objects, while most other attributes, including every
     * level and grade, are free Strings with no range checks here.
     */
    private Date storeOpeningDate;
    private Date storeClosingDate;
    private String storeCashRegisterMethod;
    /**
     * The only numeric store attribute; as an Integer it may be null when unset, so callers
     * unboxing it must check first.
     */
    private Integer storeNumberOfShopAssistants;
    private String storeAdultClothesSalesLevel;
    private String storeAdultClothesNewProductLevel;
    private String storePackageLevel;
    private String storeFashionAttribute;
    private String storeGrouping;
    private String storeAdultClothesStoreLevel;
    private String storeChildrenClothesStoreLevel;
    private String storeBrandName;
    private String storeAreaName;
    private String storeSapCustomerName;
    private String storeCorpName;
    private String storeOriginStoreName;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
