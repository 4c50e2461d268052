// Stand-in for the members service's orders (MemberOrderApiService): answers from the orders records of StandInData.
package com.quatatec.standin;

import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemberOrderStandIn implements MemberOrderApiService {

    private final StandInData data;

    public MemberOrderStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<OrderModel> queryOrderInfo(OrderModel model) {
        Map<String, Object> r = data.first("orders", "orderNo", model.getOrderNo());
        return r == null ? new ResponseData<>(1, "order not found: " + model.getOrderNo()) : new ResponseData<>(data.as(r, OrderModel.class));
    }
}
