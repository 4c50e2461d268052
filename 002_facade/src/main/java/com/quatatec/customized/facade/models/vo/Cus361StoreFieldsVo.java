/*
 * Holds every field of one imported store. These are codes with their matching names for brand,
 * area, customer, corp and origin store, plus address and coordinates, business profile levels,
 * and opening and closing dates. Unlike most value classes here, it is not Serializable and uses
 * @Data only, so it has a no-argument constructor and setters but no builder.
 */
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/** One store row of an import batch, as sent on the store topic. */
@Data
public class Cus361StoreFieldsVo {

    private String brandCode;
    private String storeCode;
    private String batchNo;
    private String storeName;
    private String storePhone;
    private String storeOrcode;
    private String storeType;
    private String storeOwner;
    private String storeInfo;
    private String province;
    private String city;
    private String county;
    private String detailedAddress;
    /**
     * Longitude and latitude are kept as text, so nothing here parses or range-checks them.
     */
    private String lng;
    private String lat;
    private String storeBusinessTime;
    private Integer modelType;
    private Integer businessStatus;
    private BigDecimal storeSize;
    private String areaCode;
    private String sapCustomerCode;
    private String corpCode;
    private String originStoreCode;
    private String businessType;
    /**
     * Boxed Boolean: null means not supplied, and unboxing it to boolean throws
     * NullPointerException.
     */
    private Boolean valid;
    private String offlineOrgCode;
    private String storeBusinessDistrictLevel;
    private String storeTypeOfBusinessDistrict;
    private String storeBusinessCircleDescription;
    private String storeConsumerDescription;
    private String storePriceSensitivity;
    private String storeAdultClothesRegion;
    private Date storeOpeningDate;
    private Date storeClosingDate;
    private String storeCashRegisterMethod;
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
}
