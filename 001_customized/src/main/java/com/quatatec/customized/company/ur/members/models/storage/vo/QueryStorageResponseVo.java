/*
 * Holds the result of a stored-value card lookup: the holder's name, sex and phone, the member
 * card number and tier, the stored-value card number and balance, and who created the card and
 * when. Lombok's @Data generates the getters, setters, equals, hashCode and toString. The Swagger
 * annotations only describe the fields in the API docs, and the class has no logic of its own.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
@ApiModel("查询储值卡")
public class QueryStorageResponseVo {

    @ApiModelProperty(name = "vipName", value = "姓名", example = "小明", dataType = "String",required = true)
    private String vipName;

    /**
     * The documented tier codes run from 0 to 3, each paired with a code and a label, but the
     * field is a free String, so any value can pass through.
     */
    @ApiModelProperty(name="storageCardType",value="会员卡类型0(UR000030 JGO准会员) " +
            "1(UR000031 JGO普通会员) 2(UR000032 JGO高级会员)  3(UR000033 JGOVIP)",
            example="高级会员",dataType="String",required = true)
    private String storageCardType;

    @ApiModelProperty(name = "vipCardNo", value = "会员卡号", example = "117602100074", dataType = "String",required = true)
    private String vipCardNo;

    /**
     * Per its documented example, sex is coded 1 for female, 2 for male and 3 for unknown.
     */
    @ApiModelProperty(name = "sex", value = "性别", example = "1女2男3未知", dataType = "String",required = true)
    private String sex;

    @ApiModelProperty(name = "phone", value = "手机号", example = "117602100074", dataType = "String",required = true)
    private String phone;

    /**
     * BigDecimal keeps an amount such as 10.12 exact, with no binary rounding.
     */
    @ApiModelProperty(name = "balance", value = "余额", example = "10.12", dataType = "String",required = true)
    private BigDecimal balance;

    @ApiModelProperty(name = "storageCardNo", value = "储值卡号", example = "SRV11111", dataType = "String",required = true)
    private String storageCardNo;

    @ApiModelProperty(name="createUserName",value="创建人",example="小明",dataType="String",required = true)
    private String createUserName;

    /**
     * The documented example shows a date with seconds, but the value is held as a java.util.Date.
     */
    @ApiModelProperty(name="createDate",value="创建日期",example="2019-09-09 09:09:09",dataType="String",required = true)
    private Date createDate;

}
