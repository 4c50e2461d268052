// Stand-in for the members service's points change request (changeType "1" takes points off).
package com.quatatec.members.facade.service.card.request;

import lombok.Data;

@Data
public class IntegralChangeRequestModel {

    private Long brandId;

    private Long sysCompanyId;

    private String memberCode;

    private String changeBills;

    private int changeIntegral;

    private String changeType;

    private String businessType;
}
