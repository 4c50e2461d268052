// Stand-in for the connector service's model: the equities of a VIP.
package com.quatatec.connectorservice.entity.jll;

import lombok.Data;

import java.util.List;

@Data
public class VipInterestsItemListResponseVo {
    private List<VipInterestsItemResponseVo> vipInterestsItemResponseVoList;
}
