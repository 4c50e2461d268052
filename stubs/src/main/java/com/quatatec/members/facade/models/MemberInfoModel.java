// Stand-in for the members service's member model.
package com.quatatec.members.facade.models;

import lombok.Data;


@Data
public class MemberInfoModel {

    private String memberCode;
    private String name;
    private String cardNo;
    private String phone;
    private Long serviceStoreId;
    private Long sysCompanyId;
    private Long brandId;
}
