/*
 * Carries a recharge card number, password and brand id, returned by the card password and SMS
 * password calls.
 */
package com.quatatec.customized.facade.models.bo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CardPasswordBO {

   private String rechargeCardNo;

   private String password;

   private Long brandId;

}
