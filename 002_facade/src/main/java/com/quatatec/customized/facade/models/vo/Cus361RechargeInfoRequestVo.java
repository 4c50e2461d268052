package com.quatatec.customized.facade.models.vo;

import lombok.Data;

/** Look-up of 361 prepaid cards by card number (petCard) or member card number. */
@Data
public class Cus361RechargeInfoRequestVo {
    private String petCard;
    private String cardNo;
    private Long brandId;
    /**
     * Paging of the look-up. Nothing here sets defaults, so both may be null.
     */
    private Integer pageNum;
    private Integer pageSize;
}
