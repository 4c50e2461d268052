/*
 * Carries a member's transfer details: who made the transfer, when, and the message. Lombok's null
 * checks guard each field.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * description: 会员转增信息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CusUrTransferInfoVo {

    @ApiModelProperty(value = "name", name = "转赠人姓名")
    @NonNull
    private String transferName;

    /**
     * The date is kept as plain text, so its format is not checked here.
     */
    @ApiModelProperty(value = "transferDate", name = "转增日期")
    @NonNull
    private String transferDate;

    @ApiModelProperty(value = "transferMessage", name = "转增留言")
    @NonNull
    private String transferMessage;
}
