/*
 * A reply with a success flag held as a string and a nested data block.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusUrRechargeCardCountResp {
    private String successFlag;
    private CusUrRechargeCardCountRespData data;
}
