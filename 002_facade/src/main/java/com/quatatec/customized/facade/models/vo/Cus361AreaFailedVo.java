package com.quatatec.customized.facade.models.vo;

import lombok.Data;

/** A failed row reported back to 361 (type "E"). */
@Data
public class Cus361AreaFailedVo {
    /**
     * The failed row is identified by its area code. message holds the text sent back.
     */
    private String areaCode;
    private String type;
    private String message;
}
