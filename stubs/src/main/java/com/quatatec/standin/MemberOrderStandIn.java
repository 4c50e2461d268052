// Stand-in for the members service's order API: marks an order of the "orders" records as evaluated.
package com.quatatec.standin;

import com.quatatec.members.facade.service.ur.UrOrderApiService;
import com.quatatec.members.facade.ur.vo.UrOrderUpdateVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemberOrderStandIn implements UrOrderApiService {

    private final StandInData data;

    public MemberOrderStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<Boolean> updateOrderEvaluate(UrOrderUpdateVo vo) {
        Map<String, Object> order = data.first("orders", "orderNo", vo.getOrderNo(), "brandId", vo.getBrandId());
        if (order == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "order not found", false);
        }
        synchronized (data) {
            order.put("evaluateStatus", vo.getEvaluateStatusEnum().name());
        }
        return new ResponseData<>(true);
    }
}
