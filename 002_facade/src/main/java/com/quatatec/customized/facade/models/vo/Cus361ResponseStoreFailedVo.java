package com.quatatec.customized.facade.models.vo;

import lombok.Data;

/** A failed row reported back to 361 (type "E"). */
@Data
public class Cus361ResponseStoreFailedVo {
    /**
     * The failed row is identified by its store code.
     */
    private String storeCode;
    private String type;
    private String message;
}
