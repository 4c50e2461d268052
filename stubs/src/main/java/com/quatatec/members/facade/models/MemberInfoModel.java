// Stand-in for the members service's member model (only the fields callers use).
package com.quatatec.members.facade.models;

import lombok.NoArgsConstructor;
import lombok.Builder;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MemberInfoModel {
    private String memberCode;
    private Long sysCompanyId;
    private Long brandId;
    private String phone;
    private String name;
    private Long serviceStoreId;
    private String erpId;
    private String cardNo;
    private Integer valid;
    private String offlineCardNo;
    private String wxOpenId;
    private String wxUnionId;
    private String areaCode;
    private String levelName;
    private String offlineLevelCode;
    private Long levelId;
    private String serviceStoreCode;
    private String serviceGuideName;
    private Integer cardUseStatus;
}
