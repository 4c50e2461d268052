/*
 * Request body for auditing a refund record, where state 1 approves, state 2 rejects, and the
 * remark holds the rejection note.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrRefundAuditRequestVo {
    @ApiModelProperty("审核通过 1  驳回 2 ")
    @NonNull
    private Integer  state;
    @ApiModelProperty("退款记录编号id")
    @NonNull
    private Long refundRecordId;
    @ApiModelProperty("驳回备注")
    private String remark;
}
