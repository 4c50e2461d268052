// Stand-in: store record of the centerstage service (not available here).
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class SysStorePo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysStoreId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String storeId;
    private String storeName;
    private String storePhone;
    private String storeOrcode;
    private Integer storeType;
    private String dictionaryCode;
    private String shopOwner;
    private String storeInfo;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailedAddress;
    private String lng;
    private String lat;
    private String storeBusinessTime;
    private Integer modelType;
    private Integer businessStatus;
    private Boolean status;
    private BigDecimal storeSize;
    private String offlineOrgCode;
    private String sysStoreOfflineCode;
    private String sysStoreOnlineCode;
    private String slaveSysBrandId;
    private String slaveStoreOrcode;
    private String bizArea;
    private String distributorName;
    private Boolean valid;
}
