package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class Cus361StoreFieldsPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cusStoreFieldsId;
    private Long sysCompanyId;
    private Long sysBrandId;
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
    private String storeCashRegisterMethod;
    private Date storeOpeningDate;
    private Date storeClosingDate;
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
