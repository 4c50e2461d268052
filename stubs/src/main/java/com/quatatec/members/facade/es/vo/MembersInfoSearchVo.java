// Stand-in for the members service's member search request.
package com.quatatec.members.facade.es.vo;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class MembersInfoSearchVo {

    private Long brandId;

    private Long sysCompanyId;

    private List<String> memberCodeList;

    private int pageNumber;

    private int pageSize;

    private List<Long> levelID;

    private Date openCardTimeFrom;

    private List<SearchRangRequest> mbrMemberIdRanges;

    private List<Order> orders;
}
