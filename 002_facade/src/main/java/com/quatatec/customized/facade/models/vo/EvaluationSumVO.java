/*
 * Serializable holder of three lists of evaluation summary objects, with Lombok-generated
 * accessors; it has no logic, so nothing stops any list from being null.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class EvaluationSumVO implements Serializable {

    private static final long serialVersionUID = 1L;

    List<EvaluationSumChoolListVO> evaluationSumChoolList;

    List<EvaluationSumChoolCoreVO> evaluationSumChoolCoreList;

    List<EvaluationRectangleListVO> evaluationRectangleListVOList;
}
