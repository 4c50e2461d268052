/*
 * Posts points-mall orders to /integralOrder/push and checks, through the orderNo-keyed erpOrders
 * records, whether each was forwarded to the ERP. Brand 3 orders are forwarded once and refused
 * when pushed again, while brand 2 orders are accepted without being forwarded. Order numbers come
 * from nanoTime, so reruns never hit an existing order.
 */
package com.quatatec.customized.company.standard;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class IntegralOrderControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StandInData data;

    /**
     * One order with a single detail line of 150 points for quantity 3; only brandId and orderNo
     * vary between calls.
     */
    private ResultActions push(int brandId, String orderNo) throws Exception {
        return mockMvc.perform(post("/integralOrder/push").contentType(MediaType.APPLICATION_JSON).content("{\"brandId\":" + brandId
                + ",\"integralOrders\":{\"orderNo\":\"" + orderNo + "\",\"memberCardNo\":\"VIP001\",\"memberName\":\"Li Lei\","
                + "\"shippingName\":\"Li Lei\",\"shippingMobile\":\"13800000001\",\"shippingAddress\":\"1 Road\",\"gmtCreate\":\"2024-06-01 10:00:00\"},"
                + "\"integralOrdersDetails\":{\"saleIntegral\":150,\"saleQuantity\":3,\"goodsSkuNo\":\"SKU1\"}}"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void orderOfTheShininghouseBrandReachesTheErpOnce() throws Exception {
        String orderNo = "IO" + System.nanoTime();
        push(3, orderNo).andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.message").value("调用新增订单接口成功"));
        Map<String, Object> order = data.first("erpOrders", "order_no", orderNo);
        // The ERP order carries memberCardNo as erp_id, an empty store_id and brand code "00888";
        // cost_points is the string "450", which is 150 points × 3 items.
        assertEquals("VIP001", order.get("erp_id"));
        assertEquals("", order.get("store_id"));
        assertEquals("00888", order.get("brand"));
        assertEquals("450", ((List<Map<String, Object>>) order.get("wx_order_item")).get(0).get("cost_points"));
        // Pushing the same orderNo again answers code 1 with the fail message, and data carries
        // the ERP's reply that the order already exists.
        push(3, orderNo).andExpect(jsonPath("$.code").value(1))
                .andExpect(jsonPath("$.message").value("接口请求返回fail"))
                .andExpect(jsonPath("$.data").value("订单已存在"));
    }

    @Test
    void orderOfAnotherBrandIsNotSent() throws Exception {
        String orderNo = "IO" + System.nanoTime();
        // A brand 2 push still answers code 0, but no ERP order is recorded for its number.
        push(2, orderNo).andExpect(jsonPath("$.code").value(0));
        assertNull(data.first("erpOrders", "order_no", orderNo));
    }
}
