/*
 * Serializable Lombok data holder for one grid cell: its column and row serial numbers and names,
 * a count and a percentage.
 */
package com.quatatec.customized.facade.models.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EvaluationRectangleVO implements Serializable {

    private static final long serialVersionUID=1L;

     private String tempTitle;

     private String tempDetail;

     private Integer colSerial;

     private String colName;

     private Integer lineSerial;

     private String lineName;

     private Integer checkNumber;  // 有多少人选

     /**
      * The percentage is held as text, not a number, so whoever fills it decides its format.
      */
     private String percentage;


}
