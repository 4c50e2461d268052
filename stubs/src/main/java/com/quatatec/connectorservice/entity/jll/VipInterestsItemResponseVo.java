// Stand-in for the connector service's model: one equity of a VIP (its name is the offline activity id).
package com.quatatec.connectorservice.entity.jll;

import lombok.Data;

@Data
public class VipInterestsItemResponseVo {
    private String name;
}
