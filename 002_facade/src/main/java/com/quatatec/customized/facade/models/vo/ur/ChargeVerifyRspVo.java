/*
 * Verification reply: a Boolean verdict and a reason text.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class ChargeVerifyRspVo {
    private Boolean verify;
    private String reason;
}
