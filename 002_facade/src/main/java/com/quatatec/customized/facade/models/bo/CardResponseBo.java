/*
 * Carries the card balance and gift balance as BigDecimal, returned by the consume, order-return
 * and adjust calls.
 */
package com.quatatec.customized.facade.models.bo;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CardResponseBo {

    private BigDecimal cardBalance;

    private BigDecimal giveBalance;

}
