// Stand-in: 361 member points change of the members service (not available here).
package com.quatatec.members.facade.service.card.request;

import lombok.Data;

@Data
public class IntegralChange361ApiRequestModel {
    private String erpid;
    private String integral;
    private String businessType;
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String cardNo;
    private String offlineCardNo;
    private String changeDate;
    private String changeType;
    private String changeBills;
    private Integer pointsAmount;
    private String storeId;
    private String storeCode;
    private String source;
    private Integer changeIntegral;
    private String changeDetails;
}
