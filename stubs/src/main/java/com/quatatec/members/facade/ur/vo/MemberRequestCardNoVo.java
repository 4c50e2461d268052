// Stand-in for the members service's member-by-card-number request.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;


@Data
public class MemberRequestCardNoVo {

    private Long sysCompanyId;
    private Long brandId;
    private String cardNo;
    private Boolean wxMembers;
}
