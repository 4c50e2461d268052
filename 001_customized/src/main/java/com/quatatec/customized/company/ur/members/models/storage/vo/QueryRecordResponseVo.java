/*
 * Describes one entry in a stored-value card's transaction history, as returned to the caller. It
 * joins the member's identity (name, member card number, phone) with the card number, the kind of
 * operation, the amount changed and who performed it. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString, and no field carries a validation constraint.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@ApiModel(value = "查询储值卡流水")
@Data
public class QueryRecordResponseVo {

    @ApiModelProperty(value = "姓名", name = "vipName", example = "小明", dataType = "String")
    private String vipName;

    @ApiModelProperty(value = "会员卡号", name = "vipCardNo", example = "117602100074", dataType = "String")
    private String vipCardNo;

    @ApiModelProperty(value = "手机号", name = "phone", example = "117602100074", dataType = "String")
    private String phone;

    @ApiModelProperty(value = "储值卡号", name = "storageCardNo", example = "SRV11111", dataType = "String")
    private String storageCardNo;

    /**
     * Codes as documented: 1 add, 2 edit, 3 POS spend, 4 mall spend, 5 gift given, 6 gift
     * received, 7 return.
     */
    @ApiModelProperty(value = "操作类型",name = "opType",example = "操作类型 1:新增 2：编辑 3：POS消费 4：商城消费 5：转赠 6:受赠 7：退回",dataType = "Integer")
    private Integer opType;

    /**
     * Holds the amount this operation changed, not the balance left on the card afterwards.
     */
    @ApiModelProperty(value = "变更金额",name = "balance" ,example = "10.12",dataType = "BigDecimal")
    private BigDecimal balance;

    @ApiModelProperty(value = "单据编号",name = "billNo" ,example = "10.12",dataType = "String")
    private String billNo;

    @ApiModelProperty(value = "操作人",name = "opsName" ,example = "10.12",dataType = "String")
    private String opsName;

    /**
     * Names the other party of a transfer; it pairs with opType 5 or 6.
     */
    @ApiModelProperty(value = "目标人",name = "targetName" ,example = "10.12",dataType = "String")
    private String targetName;

    /**
     * Held as java.util.Date, so its text form in a response depends on how the JSON mapper
     * formats dates.
     */
    @ApiModelProperty(value = "操作时间",name = "createDate" ,example = "10.12",dataType = "String")
    private Date createDate;

    @ApiModelProperty(value = "备注",name = "remark" ,example = "***转赠给***",dataType = "String")
    private String remark;
}
