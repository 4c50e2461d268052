// Stand-in: points change of a member on another brand (361 team points) of the members service (not available here).
package com.quatatec.members.facade.service.card.request;

import lombok.Data;

@Data
public class IntegralChangeOtherBrandVO {
    private Long sysBrandId;
    private String businessType;
    private String changeBills;
    private Integer changeIntegral;
    private String changeRemark;
    private String erpId;
    private String offlineIntegralId;
    private String source;
    private String storeCode;
}
