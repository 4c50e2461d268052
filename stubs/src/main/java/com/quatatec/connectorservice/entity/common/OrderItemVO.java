// Stand-in: a line of the connector service's retail order.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

@Data
public class OrderItemVO {
    private String barcode;
    private String quantity;
    private String totalfee;
}
