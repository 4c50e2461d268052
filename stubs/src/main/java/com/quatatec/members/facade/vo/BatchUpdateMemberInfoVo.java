// Stand-in: batch member update of the members service (not available here).
package com.quatatec.members.facade.vo;

import com.quatatec.members.facade.models.MemberInfoModel;
import lombok.Data;

import java.util.List;

@Data
public class BatchUpdateMemberInfoVo {
    private Long sysCompanyId;
    private List<MemberInfoModel> list;
}
