/*
 * Gift card state in a reply: a card code, password, status, and start and end dates as strings.
 * The remaining, principal and remaining-given amounts are BigDecimal.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class GiftCardConsumeResponseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The first letter is lower-case and the second capital, so Lombok names the accessors
     * getJDcardcode and setJDcardcode.
     */
    private String jDcardcode;
    private String password;
    private String status;
    private String startdate;
    private String enddate;
    private BigDecimal remainAmount;
    private BigDecimal principalAmount;
    private BigDecimal remainGiveAmount;
}
