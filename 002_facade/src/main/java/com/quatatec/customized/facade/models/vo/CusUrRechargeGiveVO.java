/*
 * A recharge amount and the amount given with it, both as Long whole numbers.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CusUrRechargeGiveVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long amount;
    private Long giveAmount;
}
