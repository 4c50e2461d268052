/*
 * Holds a member's label record keyed by memberCode with an image reference and valid flag; Lombok
 * @Data generates accessors.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusMembersLabelPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String memberCode;
    private String environmentImg;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
