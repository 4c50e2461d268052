// Stand-in for the connector service's Weimeng interface; implemented in memory by com.quatatec.standin.WmConnectorStandIn.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.Result;

public interface WmConnectorServiceFeign {

    /** data = the brand's Weimeng access token */
    Result queryWmToken(Long sysBrandId);

    Long getMainStoreId(Long sysBrandId);

    Long getMemberWid(Long sysBrandId, String cardNo);
}
