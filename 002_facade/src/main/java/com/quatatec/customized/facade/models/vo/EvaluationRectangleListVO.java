/*
 * Serializable Lombok data holder that groups a title and detail text, column and row name lists,
 * and a list of per-cell rectangle entries.
 */
package com.quatatec.customized.facade.models.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class EvaluationRectangleListVO implements Serializable {

    private static final long serialVersionUID=1L;

    private String tempTitle;

    private String tempDetail;

    List<String> colNameList;

    List<String> lineNameList;

    private List<EvaluationRectangleVO> evaluationRectangleVOList;
}
