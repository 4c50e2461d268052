// Stand-in for the members service's member model (only the fields callers use).
package com.quatatec.members.facade.models;

import lombok.Data;

@Data
public class MemberInfoModel {
    private String memberCode;
    private Long sysCompanyId;
    private Long brandId;
    private String phone;
    private String name;
    private Long serviceStoreId;
    private String erpId;
    private String cardNo;
    private String offlineCardNo;
    private Long levelId;
    private String levelName;
    private String serviceStoreCode;
    private String serviceGuideName;
    private Integer cardUseStatus;
}
