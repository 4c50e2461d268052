// Stand-in: member-with-level answer of the members service.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;

@Data
public class SingleMembersInfoWithLevelResponseVo {
    private String cardNo;
    private String name;
    private String phone;
}
