// Stand-in for the members service's order interface; implemented by com.quatatec.standin.MemberOrderStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberOrderApiService {
    ResponseData<OrderModel> queryOrderInfo(OrderModel model);

    /** Sets the points the order earned. */
    ResponseData updateOrderGetedIntegral(OrderModel order);
}
