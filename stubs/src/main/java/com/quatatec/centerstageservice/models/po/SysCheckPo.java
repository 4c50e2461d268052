// Stand-in: audit record of the center-stage service.
package com.quatatec.centerstageservice.models.po;

import java.util.Date;
import lombok.Data;

@Data
public class SysCheckPo {
    private Long sysCheckId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String functionCode;
    private Long businessId;
    private String businessCode;
    private String businessName;
    private String bizName;
    private Integer checkStatus;
    private Date createDate;
    private Date modifiedDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private String remark;
}
