/*
 * Describes one balance change on a stored-value card: the amount, when it happened, the resulting
 * balance, the brand and the direction codes.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class Cus361RechargeRecordResponseVo implements Serializable {
    //储值卡号
    private String petCard;
    //改变的金额
    private BigDecimal changeBalance;
    //改变时间
    private String changeTime;
    //余额
    private BigDecimal balance;
    //改变类型
    private String changeType;
    //品牌id
    private Long brandId;
    //获取改变金额类型1.增加。2.减少
    private Integer moneyChangeType;
    //获改变积分类型1.增加。2.减少
    private Integer integralChangeType;
}
