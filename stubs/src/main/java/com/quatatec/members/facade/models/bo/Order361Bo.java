// Stand-in: 361 order message (order, lines, payments) of the members service (not available here).
package com.quatatec.members.facade.models.bo;

import lombok.Data;
import com.quatatec.members.facade.models.OrderDetailModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.vo.OrderUsedPaymentVo;

import java.util.List;

@Data
public class Order361Bo {
    private OrderModel orderModel;
    private List<OrderDetailModel> detailModels;
    private List<OrderUsedPaymentVo> orderPayMent;
}
