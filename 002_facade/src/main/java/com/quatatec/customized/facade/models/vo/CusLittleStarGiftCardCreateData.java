/*
 * Payload for creating gift cards. The snake_case field names carry into Lombok getters such as
 * getCard_list, so mappers that name properties from getters keep the snake_case keys.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.util.List;

@Data
public class CusLittleStarGiftCardCreateData {
    private String companyCode;
    private String brandCode;
    private List<CusLittleStarGiftCardCreateCardListElement> card_list;
    private String corp_code;
    private String app_id;
    private String open_id;
    private String publish_date;
    private String card_type;
    private String order_id;
    private String trans_id;
}
