/*
 * A serializable holder for a points use code, an offline card number and a brand id.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CusUrIntegralUseCodeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String integralUseCode;
    private String offCardNo;
    private Long brandId;
}
