/*
 * Carries one row of a recharge-card count response: a member's identifying details and card
 * amounts at the start, added, reduced and at the end of a term. Each amount is split into total,
 * principal and give parts, all held as strings.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CusUrRechargeCardCountRespListVo {
    private String vipCardNum;

    private String vipPhone;

    private String vipDebitCardNum;

    private String vipGrade;

    private String vipName;

    private String initialCardAmount;

    private String initialCardPrincipalAmount;

    private String initialCardGiveAmount;

    private String currentAddCardAmount;

    private String currentAddCardPrincipalAmount;

    private String currentAddCardGiveAmount;

    private String currentReduceCardAmount;

    private String currentReduceCardPrincipalAmount;

    private String currentReduceCardGiveAmount;

    private String endOfTermCardAmount;

    private String endOfTermCardPrincipalAmount;

    private String endOfTermCardGiveAmount;

}
