// Stand-in for the members service's member search request.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;

import java.util.List;

@Data
public class MembersEsRequestVo {

    private Long sysCompanyId;
    private Long brandId;
    private List<String> memberCodeList;
    private Integer pageNum;
    private Integer pageSize;
    private String condition;
    private String name;
    private String phone;
    private String cardNo;
}
