// Stand-in for the members service's label change request (not available here).
package com.quatatec.members.facade.vo.qywx;

import lombok.Data;

import java.util.List;

@Data
public class UpdateMemberLabelVo {
    private String memberCode;
    private List<String> labelIds;
    private Long sysCompanyId;
    private Long brandId;
    private Long sysAccountId;
    private Long sysStoreId;
    private String guideCode;
    private Integer actionType;
    private Integer syncedWxqy;
    private String name;
}
