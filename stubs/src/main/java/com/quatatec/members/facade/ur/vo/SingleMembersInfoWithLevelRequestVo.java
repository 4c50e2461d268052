// Stand-in: member-with-level request of the members service.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;

@Data
public class SingleMembersInfoWithLevelRequestVo {
    private Long brandId;
    private Long sysCompanyId;
    private String memberCode;
}
