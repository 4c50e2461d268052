// Stand-in: the connector service's request to open a value card offline.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

@Data
public class ValueCardAddRequestVO {
    private Long brandId;
    private String offlineBrandCode;
    private String amount;
    private String balance;
    private String vaulecardno;
    private String wechatOrderNo;
    private String transactionNumber;
}
