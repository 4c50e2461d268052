/*
 * Pairs a card number with its distribution status code; it is Serializable with a fixed version
 * id.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CusDistributionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNo;
    private Integer distributionStatus;
}
