// Stand-in for the connector service's model: request of a VIP's equities (card number, brand).
package com.quatatec.connectorservice.entity.jll;

import lombok.Data;

@Data
public class VipInterestsItemRequestVo {
    private String vipCardNo;
    private Long brandId;
}
