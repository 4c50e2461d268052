/*
 * Value object carrying member, card, payment and gift fields; every field starts as null until
 * set through the builder, the all-args constructor or a setter.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SendTemplateVo {
    private String memberCode;
    private Long sysCompanyId;
    private Long sysBrandId;

    @ApiModelProperty("0 充值 1 消费 2 退卡")
    private Integer state;

    private Double rechargeMoney;

    private Double balance;

    private Date paymentDate;

    private String cardNo;

    private String vipNo;

    private String serialNumber;

    private String name;

    private String phone;

    private String storeName;

    private String giverNick;

    private Double giveMoney;

    private Date giveDate;

    private String receiverNick;

    private Date validDate;

}
