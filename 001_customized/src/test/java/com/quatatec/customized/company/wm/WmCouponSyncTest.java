/*
 * Tests the coupon sync to an external store platform through RocketMQ. issue() publishes a
 * coupon-issue message, the consumer writes to the weimengCoupons collection of StandInData, and
 * await() polls until the effect shows. A second topic reports redemptions. When no customer
 * matches the member's phone, the coupon is parked in a Redis list and sent later by the retry
 * endpoint.
 */
package com.quatatec.customized.company.wm;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

@ServiceTest
class WmCouponSyncTest {

    @Autowired
    private StandInData data;
    @Autowired
    private RocketMQTemplate rocketMQTemplate;
    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;
    @Autowired
    private MockMvc mockMvc;

    /**
     * A per-instance number used both as brand id and as a suffix on codes, phones and cards, so
     * messages from other tests don't match this test's data.
     */
    private final long brand = System.nanoTime() % 1_000_000_000L;
    private final String tag = String.valueOf(brand);

    /**
     * Calls the probe up to 60 times, 500 ms apart, so about 30 s in all. A null result means "not
     * yet".
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 60; i++) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no effect within 30 s");
    }

    /** An issue of coupon WMC<tag> by the coupon service, for the member of card WMV<tag>. */
    private void issue(long company) {
        // definitionPO, requestVO and entityPOList are JSON texts nested as string values, not
        // JSON objects. The consumer must parse each one again.
        JSONObject body = new JSONObject();
        body.put("definitionPO", "{\"sysCompanyId\":" + company + ",\"sysBrandId\":" + brand + ",\"erpCouponDefinitionCode\":\"ERP-T\",\"wmCouponDefinitionCode\":\"WM-T\"}");
        body.put("requestVO", "{\"memberListManual\":[{\"cardNo\":\"WMV" + tag + "\"}]}");
        body.put("entityPOList", "[{\"couponCode\":\"WMC" + tag + "\",\"memberCode\":\"WMM" + tag + "\"}]");
        rocketMQTemplate.send(Destination.builder().topic("wm_topic_omni_channel_coupon").build(), body.toJSONString());
    }

    @Test
    void issuedCouponReachesWeimengByWidAndItsRedemptionIsReportedOnce() throws Exception {
        // The shop gives the brand an access token, and the customer links card WMV to a wid, here
        // the brand number. The store maps its code to the platform store id 88.
        data.add("weimengShops", Map.of("brandId", brand, "accessToken", "wm" + tag, "mainStoreId", 9));
        data.add("weimengCustomers", Map.of("brandId", brand, "cardNo", "WMV" + tag, "phone", "137" + tag, "wid", brand));
        data.add("stores", Map.of("storeId", 1, "storeCode", "WMS" + tag, "name", "Wm Store", "sysCompanyId", 1, "brandId", brand, "wmStoreId", 88));
        issue(1);
        Map<String, Object> coupon = await(() -> data.first("weimengCoupons", "code", "WMC" + tag));
        assertEquals("ERP-T", coupon.get("cardTemplateId"));
        // The coupon carries the ERP definition code as its template for company 1, and the wid of
        // the customer found by card number.
        assertEquals(brand, ((Number) coupon.get("wid")).longValue());

        String use = "{\"couponCode\":\"WMC" + tag + "\",\"sysCompanyId\":1,\"sysBrandId\":" + brand + ",\"useStoreId\":\"WMS" + tag + "\"}";
        rocketMQTemplate.send(Destination.builder().topic("wm_topic_use_channel_coupon").build(), use);
        // The probe re-reads the map fetched earlier, so it only succeeds if the consumer updates
        // that same map in place. 88 is the store's wmStoreId found from useStoreId.
        assertEquals(88, await(() -> (Integer) coupon.get("useStoreId")));
        // The same redemption sent again is expected to leave a fail log keyed by the coupon code,
        // not to be reported twice.
        rocketMQTemplate.send(Destination.builder().topic("wm_topic_use_channel_coupon").build(), use);
        Map<String, Object> failLog = await(() -> data.first("syncThirdFailLogs", "businessCode", "WMC" + tag));
        assertEquals(brand, ((Number) failLog.get("sysBrandId")).longValue());
    }

    @Test
    void couponForAnUnknownPhoneIsParkedAndSentOnRetry() throws Exception {
        String phone = "136" + tag;
        data.add("weimengShops", Map.of("brandId", brand, "accessToken", "wm" + tag, "mainStoreId", 9));
        // Only a member with the phone is seeded and no customer, so the issue for company 2
        // cannot be delivered yet.
        data.add("members", Map.of("memberCode", "WMM" + tag, "mobile", phone, "sysCompanyId", 2, "brandId", brand, "cardNo", "WMV" + tag));
        issue(2);
        String key = "customized:coupon:mj:retry:" + phone;
        // await needs a non-null result, so the ternary turns an empty or missing list into null.
        await(() -> redisTemplate.opsForList().size(key) > 0 ? true : null);

        // Adds the missing customer and a coupon record in status 20 before the retry.
        data.add("weimengCustomers", Map.of("brandId", brand, "cardNo", "WMV" + tag, "phone", phone, "wid", brand));
        data.add("coupons", Map.of("couponCode", "WMC" + tag, "couponStatus", 20));
        mockMvc.perform(post("/mjGiftCardRpc/sendUserCouponForMjRetry").param("phone", phone));
        // With company 2 the coupon carries the wm definition code where company 1 carried the ERP
        // one. The retry is expected to empty the phone's Redis list.
        assertEquals("WM-T", data.first("weimengCoupons", "code", "WMC" + tag).get("cardTemplateId"));
        assertEquals(0L, redisTemplate.opsForList().size(key));
    }
}
