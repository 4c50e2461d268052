// Stand-in for the centerstage service's file task record (export/import tasks shown to the user).
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class FileTaskPo {
    private Long taskId;
    private String fileId;
    private String taskTypeCode;
    private String taskName;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private String createUserName;
    private Long fileStatus;
    private String fileType;
    private Boolean valid;
    private String fileUnl;
}
