/*
 * Lombok @Data generates the accessors, equals, hashCode and toString; unlike several sibling POs,
 * this class does not implement Serializable.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;
import lombok.Data;

/** A 361 sales area, table cus361_precinct_area. */
@Data
public class Cus361PrecinctAreaPO {

    private Long cus361PrecinctAreaId;
    private Long sysCompanyId;
    private String areaCode;
    private String areaInfo;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
