// Stand-in for the connector service's offline-system interface (OutOfConnectServiceFeign): keeps the value cards and
// retail orders it is sent as valueCards and retailOrders records of StandInData.
package com.quatatec.standin;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.SingleRetailAddRequestVO;
import com.quatatec.connectorservice.entity.common.ValueCardAddRequestVO;
import com.quatatec.connectorservice.entity.common.ValueCardUpdateRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.OutOfConnectServiceFeign;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class OutOfConnectStandIn implements OutOfConnectServiceFeign {

    private static final int SUCCESS = 0;
    private static final int FAILED = 1;

    private final StandInData data;

    public OutOfConnectStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public synchronized Result addValueCard(ValueCardAddRequestVO requestVO) {
        if (data.first("valueCards", "brandId", requestVO.getBrandId(), "vaulecardno", requestVO.getVaulecardno()) != null) {
            return new Result<>(FAILED, "value card exists: " + requestVO.getVaulecardno(), null);
        }
        data.add("valueCards", JacksonUtil.MAPPER.convertValue(requestVO, Map.class));
        return new Result<>(SUCCESS, "success", null);
    }

    @Override
    public synchronized Result updateValueCard(ValueCardUpdateRequestVO requestVO) {
        Map<String, Object> card = data.first("valueCards", "brandId", requestVO.getBrandId(), "vaulecardno", requestVO.getOldvaulecardno());
        if (card == null) {
            return new Result<>(FAILED, "value card not found: " + requestVO.getOldvaulecardno(), null);
        }
        if (data.first("valueCards", "brandId", requestVO.getBrandId(), "vaulecardno", requestVO.getNewvaulecardno()) != null) {
            return new Result<>(FAILED, "value card exists: " + requestVO.getNewvaulecardno(), null);
        }
        card.put("vaulecardno", requestVO.getNewvaulecardno());
        return new Result<>(SUCCESS, "success", null);
    }

    @Override
    public synchronized Result addSingleRetail(SingleRetailAddRequestVO requestVO) {
        if (data.first("retailOrders", "brandId", requestVO.getBrandId(), "eordercode", requestVO.getEordercode()) != null) {
            return new Result<>(FAILED, "order exists: " + requestVO.getEordercode(), null);
        }
        data.add("retailOrders", JacksonUtil.MAPPER.convertValue(requestVO, Map.class));
        return new Result<>(SUCCESS, "success", null);
    }
}
