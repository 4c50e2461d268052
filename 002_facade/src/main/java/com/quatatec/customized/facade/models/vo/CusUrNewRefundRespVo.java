/*
 * Holds four BigDecimal amounts as a Lombok data object, built through its builder or either
 * constructor.
 */
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrNewRefundRespVo {
    /**
     * Amounts the builder or no-argument constructor does not set stay null, since none has a
     * default.
     */
    private BigDecimal newRefundRechargeMoney;
    private BigDecimal newRefundGiveMoney;
    private BigDecimal payOffRechargeMoney;
    private BigDecimal payOffGiveMoney;
}
