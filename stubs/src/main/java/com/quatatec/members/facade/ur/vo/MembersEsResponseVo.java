// Stand-in: member search row of the members service.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;

@Data
public class MembersEsResponseVo {
    private String memberCode;
    private String name;
    private String phone;
    private String cardNo;
    private String levelName;
}
