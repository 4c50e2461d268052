// Stand-in: member search request of the members service.
package com.quatatec.members.facade.ur.vo;

import java.util.List;
import lombok.Data;

@Data
public class MembersEsRequestVo {
    private Long sysCompanyId;
    private Long brandId;
    private String name;
    private String phone;
    private String cardNo;
    private List<String> memberCodeList;
    private Integer pageNum;
    private Integer pageSize;
}
