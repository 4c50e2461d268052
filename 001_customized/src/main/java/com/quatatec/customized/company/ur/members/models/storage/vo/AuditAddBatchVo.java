/*
 * Carries an audit decision on a batch task. The task code and the pass flag are marked @NotNull;
 * type, task id and remark are optional.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class AuditAddBatchVo {

    @NotNull
    private String taskCode;

    @NotNull
    private Boolean isPass;

    /** 1 批量新增 2 批量充值 */
    private String type;

    private Long taskId;

    private String remark;
}
