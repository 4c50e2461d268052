/*
 * Wraps the gift card creation payload under a single data field.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGiftCardCreateVO {
    private CusLittleStarGiftCardCreateData data;
}
