/*
 * Checks /teddy/coupon/verify with member tokens signed by JWTUtil and coupons seeded in
 * StandInData with status 0. A coupon is accepted only once and only for its owning member. A
 * request with no token, or with a token of another company, is refused.
 */
package com.quatatec.customized.company.teddy;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import java.util.HashMap;
import java.util.Map;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class CusTeddyCouponControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData standIn;

    /**
     * Signs a token valid for 60000 ms that carries the member code, brand 1, the given company
     * and fixed name, phone and erpId values. The endpoint reads it from the token header.
     */
    static String memberToken(String memberCode, long companyId) {
        return JWTUtil.sign(Map.of("memberCode", memberCode, "memberName", "Li Lei", "brandId", 1, "sysCompanyId", companyId,
                "phone", "13800000001", "erpId", "E" + memberCode), 60_000L);
    }

    private void verify(String token, String couponCode, int code) throws Exception {
        mockMvc.perform(post("/teddy/coupon/verify").header("token", token).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"couponCode\":\"" + couponCode + "\"}"))
                .andExpect(jsonPath("$.code").value(code));
    }

    @Test
    void theMembersCouponIsUsedOnce() throws Exception {
        String coupon = "TC" + System.nanoTime();
        // A mutable HashMap holds the coupon record; the other test seeds an immutable Map.of one.
        Map<String, Object> record = new HashMap<>(Map.of("couponCode", coupon, "memberCode", "M0001", "brandId", 1, "status", 0));
        standIn.add("coupons", record);
        // Another member is refused, the owner then succeeds, and the owner's second use is
        // refused.
        verify(memberToken("M0002", 1), coupon, 1);
        verify(memberToken("M0001", 1), coupon, 0);
        verify(memberToken("M0001", 1), coupon, 1);
    }

    @Test
    void aMissingTokenOrOneOfAnotherCompanyIsRefused() throws Exception {
        String coupon = "TC" + System.nanoTime();
        standIn.add("coupons", Map.of("couponCode", coupon, "memberCode", "M0001", "brandId", 1, "status", 0));
        // No token header answers code 1.
        mockMvc.perform(post("/teddy/coupon/verify").contentType(MediaType.APPLICATION_JSON).content("{\"couponCode\":\"" + coupon + "\"}"))
                .andExpect(jsonPath("$.code").value(1));
        // A company 2 token is refused, and the company 1 token still succeeds afterwards, so the
        // refusal did not use up the coupon.
        verify(memberToken("M0001", 2), coupon, 1);
        verify(memberToken("M0001", 1), coupon, 0);
    }
}
