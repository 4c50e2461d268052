package com.quatatec.customized.company.ur.members.models.storage.vo;

import lombok.Data;

@Data
public class TaskDetailVo {

    /** task code, or the detail row id when a row is updated */
    private String taskId;

    /**
     * Status and failReason belong to the task or row named by taskId.
     */
    private Integer status;

    private String failReason;
}
