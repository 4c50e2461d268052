// Stand-in: the connector service's request to change a value card's number offline.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

@Data
public class ValueCardUpdateRequestVO {
    private Long brandId;
    private String offlineBrandCode;
    private String newvaulecardno;
    private String oldvaulecardno;
    private String amount;
    private String balance;
    private String originalPayAmount;
}
