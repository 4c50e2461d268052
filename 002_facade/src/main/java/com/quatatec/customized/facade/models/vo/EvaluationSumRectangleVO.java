/*
 * Serializable Lombok data holder that pairs a column serial and a row serial with integer totals
 * for that column and that row.
 */
package com.quatatec.customized.facade.models.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EvaluationSumRectangleVO implements Serializable {

    private static final long serialVersionUID=1L;

    private Integer colSerial;

    private Integer lineSerial;

    private Integer colSum;

    private Integer lineSum;

}
