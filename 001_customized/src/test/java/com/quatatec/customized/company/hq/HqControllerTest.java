/*
 * Calls the hq coupon card and recharge endpoints through MockMvc and checks that the connector's
 * answers pass through into the response envelope. These endpoints signal success with code 0 and
 * failure with 1, unlike the 200 used by the activity endpoints.
 */
package com.quatatec.customized.company.hq;

import com.quatatec.customized.ServiceTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@ServiceTest
class HqControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void couponCardCheckPassesTheConnectorAnswerOn() throws Exception {
        // Card C0001 in brand 1 comes back as data with its couponCode and a faceValue of 10.
        mockMvc.perform(post("/hq/couponTran/couponCardCheck").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"brandId\":1,\"cardNum\":\"C0001\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.couponCode").value("C0001"))
                .andExpect(jsonPath("$.data.faceValue").value(10));
    }

    @Test
    void couponCardCheckFailureKeepsTheConnectorMessageAndNoData() throws Exception {
        // C0002 fails: a non-empty message is passed on and the data field is left out.
        mockMvc.perform(post("/hq/couponTran/couponCardCheck").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"brandId\":1,\"cardNum\":\"C0002\"}"))
                .andExpect(jsonPath("$.code").value(1))
                .andExpect(jsonPath("$.message").isNotEmpty())
                .andExpect(jsonPath("$.data").doesNotExist());
        // the card is looked up within the brand
        mockMvc.perform(post("/hq/couponTran/couponCardCheck").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"brandId\":2,\"cardNum\":\"C0001\"}"))
                .andExpect(jsonPath("$.code").value(1));
    }

    @Test
    void memberRechargeTimesCountsTheMembersRecharges() throws Exception {
        // M0001 is expected to have two recharges; an unknown member code gives code 1 and no data
        // rather than a count of zero.
        mockMvc.perform(post("/hq/smallAmountStorage/getMemberRechargeTimes").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"memberCode\":\"M0001\"}"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.rechargeTimes").value(2));
        mockMvc.perform(post("/hq/smallAmountStorage/getMemberRechargeTimes").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"memberCode\":\"NOBODY\"}"))
                .andExpect(jsonPath("$.code").value(1))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}
