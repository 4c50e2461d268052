/*
 * Returns a prepaid card's balance, points, password, card number and holder name; balance is a
 * BigDecimal while integral is a whole Integer.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class Cus361RechargeCardVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal balance;
    private Integer integral;
    private String password;
    private String petCard;
    private String name;
}
