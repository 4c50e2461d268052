// Stand-in for the members service's member search row.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;


@Data
public class MembersEsResponseVo {

    private String memberCode;
    private String name;
    private String cardNo;
    private String phone;
    private String gender;
}
