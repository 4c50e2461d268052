// Stand-in for the members service's member as returned by the member search.
package com.quatatec.members.facade.vo;

import lombok.Data;

@Data
public class MemberInfoVo {

    private Long mbrMemberId;

    private String memberCode;

    private Long brandId;

    private Long sysCompanyId;

    private Integer countIntegral;

    private Long serviceStoreId;
}
