// Stand-in: member of the members service (not available here).
package com.quatatec.members.facade.models;

import lombok.Data;

@Data
public class MemberInfoModel {
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String erpId;
    private String cardNo;
    private String offlineCardNo;
    private String name;
    private String phone;
    private Long levelId;
    private String levelName;
    private Long serviceStoreId;
    private String serviceStoreCode;
    private String serviceGuideName;
    private Integer cardUseStatus;
}
