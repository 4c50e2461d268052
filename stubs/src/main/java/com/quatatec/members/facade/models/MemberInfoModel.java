// Stand-in: member model of the members service (not available here).
package com.quatatec.members.facade.models;

import lombok.Data;

import java.io.Serializable;

@Data
public class MemberInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String cardNo;
    private String erpId;
    private String phone;
    private String name;
    private Integer valid;
}
