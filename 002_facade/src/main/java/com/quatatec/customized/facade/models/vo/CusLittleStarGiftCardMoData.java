/*
 * Payload for changing a gift card: the current card_no and the new_card_no, with company, brand,
 * corp and open id.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGiftCardMoData {
    private String companyCode;
    private String brandCode;
    private String open_id;
    private String new_card_no;
    private String corp_code;
    private String card_no;
}
