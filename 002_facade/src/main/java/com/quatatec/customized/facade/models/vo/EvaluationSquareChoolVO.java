/*
 * Serializable Lombok data holder that carries a serial number, title, rank, name, content text
 * and an integer count.
 */
package com.quatatec.customized.facade.models.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EvaluationSquareChoolVO implements Serializable {

    private static final long serialVersionUID=1L;


     private Integer tempSerial;

     private String tempTitle;

     private String tempRank;

     private String tempName;

     private String tempContent;

     private Integer tempCount;

}
