/*
 * Identifies the gift card to disable by corp code, card number and open id.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGiftCardDisableData {
    private String corp_code;
    private String card_no;
    private String open_id;
}
