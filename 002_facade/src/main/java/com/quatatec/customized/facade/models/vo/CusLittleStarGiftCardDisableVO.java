/*
 * Wraps the disable payload under a single data field.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGiftCardDisableVO {
    private CusLittleStarGiftCardDisableData data;
}
