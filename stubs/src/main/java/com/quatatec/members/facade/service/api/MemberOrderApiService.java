// Stand-in: the members service's order API (not available here); implemented by com.quatatec.standin.MemberOrderApiStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberOrderApiService {

    /** Sets the points the order earned. */
    ResponseData updateOrderGetedIntegral(OrderModel order);
}
