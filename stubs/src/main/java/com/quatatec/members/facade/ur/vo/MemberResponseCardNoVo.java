// Stand-in for the members service's member-by-card-number answer.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;


@Data
public class MemberResponseCardNoVo {

    private String memberCode;
    private String name;
    private String phone;
}
