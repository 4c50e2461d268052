// Stand-in for the members service's points change request.
package com.quatatec.members.facade.service.card.request;

import lombok.Data;

@Data
public class IntegralChangeRequestModel {
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    /** 1 add, 2 ... as the caller sends it */
    private String changeType;
    private String businessType;
    private String changeBills;
    private int changeIntegral;
}
