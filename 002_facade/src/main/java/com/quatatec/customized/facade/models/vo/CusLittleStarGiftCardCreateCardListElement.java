/*
 * One card to create: its code, price and balance, all carried as text.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGiftCardCreateCardListElement {
    private String code;
    private String price;
    private String balance;
}
