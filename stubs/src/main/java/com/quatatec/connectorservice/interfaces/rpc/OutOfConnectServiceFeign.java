// Stand-in for the connector service's interface to the brands' offline systems; implemented in memory by
// com.quatatec.standin.OutOfConnectStandIn.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.SingleRetailAddRequestVO;
import com.quatatec.connectorservice.entity.common.ValueCardAddRequestVO;
import com.quatatec.connectorservice.entity.common.ValueCardUpdateRequestVO;

public interface OutOfConnectServiceFeign {

    Result addValueCard(ValueCardAddRequestVO requestVO);

    Result updateValueCard(ValueCardUpdateRequestVO requestVO);

    Result addSingleRetail(SingleRetailAddRequestVO requestVO);
}
