// Stand-in for the members service's are-these-members request.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;

import java.util.List;

@Data
public class MembersExistRequestVo {

    private Long sysCompanyId;
    private Long brandId;
    private List<String> cardList;
}
