/*
 * Carries a paged search for stored-value cards. pageNum and pageSize are @NotNull and must always
 * be sent. The search can use one free-text condition meant to match a name, phone or member card
 * number, or separate fields for each of these and for the card number. memberCodeList is
 * documented as not sent by the front end.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotNull;

@ApiModel(value = "查询储值卡")
@Data
public class QueryStorageRequestVo {

    /**
     * One input covers three kinds of lookup, so a single search box can send it unchanged.
     */
    @ApiModelProperty(value = "姓名/手机号/会员卡号", name = "condition", example = "117602100074", dataType = "String")
    private String condition;

    @ApiModelProperty(value = "页号", name = "pageNum", example = "1", dataType = "int",required = true)
    @NotNull
    private Integer pageNum;

    @ApiModelProperty(value = "页size", name = "pageSize", example = "10", dataType = "int",required = true)
    @NotNull
    private Integer pageSize;

    @ApiModelProperty(value = "会员姓名", name = "memberName", example = "张三", dataType = "String")
    private String memberName;

    @ApiModelProperty(value = "手机号", name = "phone", example = "13800000000", dataType = "String")
    private String phone;

    @ApiModelProperty(value = "会员卡号", name = "vipCardNo", example = "URV1110210", dataType = "String")
    private String vipCardNo;

    @ApiModelProperty(value = "储值卡号", name = "storageCardNo", example = "URV1110210", dataType = "String")
    private String storageCardNo;

    /**
     * Documented as not sent by the front end, so a client should leave it empty.
     */
    @ApiModelProperty(value = "会员卡号lists,前端不用传", name = "memberCodeList", example = "URV1110210", dataType = "List")
    private List<String> memberCodeList;
}
