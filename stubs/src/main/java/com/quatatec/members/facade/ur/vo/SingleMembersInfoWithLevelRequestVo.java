// Stand-in for the members service's member-with-level request.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;


@Data
public class SingleMembersInfoWithLevelRequestVo {

    private Long sysCompanyId;
    private Long brandId;
    private String cardNo;
    private String memberCode;
}
