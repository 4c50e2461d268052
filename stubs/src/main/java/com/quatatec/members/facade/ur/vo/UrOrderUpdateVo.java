// Stand-in for the members service's order update request (not available here).
package com.quatatec.members.facade.ur.vo;

import com.quatatec.members.facade.enums.EvaluateStatusEnum;

import lombok.Data;

@Data
public class UrOrderUpdateVo {
    private Long sysCompanyId;
    private Long brandId;
    private String orderNo;
    private EvaluateStatusEnum evaluateStatusEnum;
}
