// Stand-in for the members service's message model: a disabled points-expiry plan.
package com.quatatec.members.facade.service.datafetch.model;

import lombok.Data;

import java.util.Date;

@Data
public class DisableIntegralResetAboutExpireModel {

    private Long companyId;

    private Long brandId;

    private String level;

    private Date keepDate;
}
