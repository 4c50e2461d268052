// Stand-in for the connector service's Weimeng part (WmConnectorServiceFeign): brands' Weimeng shops (token, main store) and
// members' Weimeng ids from the weimengShops and weimengCustomers records of StandInData.
package com.quatatec.standin;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.interfaces.rpc.WmConnectorServiceFeign;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class WmConnectorStandIn implements WmConnectorServiceFeign {

    private final StandInData data;

    public WmConnectorStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public Result queryWmToken(Long sysBrandId) {
        Map<String, Object> shop = data.first("weimengShops", "brandId", sysBrandId);
        return shop == null ? new Result<>(1, "brand has no Weimeng shop: " + sysBrandId, null) : new Result<>(0, "success", shop.get("accessToken"));
    }

    @Override
    public Long getMainStoreId(Long sysBrandId) {
        Map<String, Object> shop = data.first("weimengShops", "brandId", sysBrandId);
        return shop == null ? null : ((Number) shop.get("mainStoreId")).longValue();
    }

    @Override
    public Long getMemberWid(Long sysBrandId, String cardNo) {
        Map<String, Object> customer = data.first("weimengCustomers", "brandId", sysBrandId, "cardNo", cardNo);
        return customer == null ? null : ((Number) customer.get("wid")).longValue();
    }
}
