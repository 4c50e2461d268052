// Stand-in for the members service's order APIs: marks an order of the "orders" records as evaluated, and answers
// order look-ups and the points an order earned (MemberOrderApiService) from the same records.
package com.quatatec.standin;

import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.ur.UrOrderApiService;
import com.quatatec.members.facade.ur.vo.UrOrderUpdateVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
public class MemberOrderStandIn implements UrOrderApiService, MemberOrderApiService {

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

    @Override
    public ResponseData<OrderModel> queryOrderInfo(OrderModel model) {
        Map<String, Object> r = data.first("orders", "orderNo", model.getOrderNo());
        return r == null ? new ResponseData<>(SysResponseEnum.FAILED.getCode(), "order not found: " + model.getOrderNo()) : new ResponseData<>(data.as(r, OrderModel.class));
    }

    @Override
    public synchronized ResponseData updateOrderGetedIntegral(OrderModel order) {
        Map<String, Object> record = data.first("orders", "orderNo", order.getOrderNo(), "sysCompanyId", order.getSysCompanyId());
        if (record == null) {
            record = new HashMap<>();
            record.put("orderNo", order.getOrderNo());
            record.put("sysCompanyId", order.getSysCompanyId());
            record.put("brandId", order.getBrandId());
            data.add("orders", record);
            record = data.first("orders", "orderNo", order.getOrderNo(), "sysCompanyId", order.getSysCompanyId());
        }
        record.put("getedIntegral", order.getGetedIntegral());
        return new ResponseData<>();
    }
}
