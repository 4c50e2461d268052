/*
 * Charge verification request: the shared identifiers plus the paid and gift amounts only.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChargeVerifyReqVo extends ChargeBaseReqVo {
    private BigDecimal amount;
    private BigDecimal giveAmount;
}
