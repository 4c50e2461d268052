// Stand-in for the members service's member-with-level answer.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;


@Data
public class SingleMembersInfoWithLevelResponseVo {

    private String memberCode;
    private String name;
    private String phone;
    private String cardNo;
    private String levelCode;
    private String levelName;
}
