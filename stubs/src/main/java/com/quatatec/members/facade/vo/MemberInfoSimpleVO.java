// Stand-in: short member entry of the members service (not available here).
package com.quatatec.members.facade.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class MemberInfoSimpleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNo;
}
