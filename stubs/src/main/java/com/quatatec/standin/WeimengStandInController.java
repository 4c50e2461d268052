// Stand-in for the Weimeng open API (coupon issue and offline redemption): the shop is found by its access token in the
// weimengShops records, customers in weimengCustomers, issued coupons kept as weimengCoupons records of StandInData.
package com.quatatec.standin;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.LinkedHashMap;
import java.util.Map;

@RestController
@RequestMapping("/standin/weimeng/*/ec/coupon")
public class WeimengStandInController {

    private final StandInData data;

    public WeimengStandInController(StandInData data) {
        this.data = data;
    }

    private static Map<String, Object> reply(String errcode, String errmsg, Map<String, Object> body) {
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("errcode", errcode);
        code.put("errmsg", errmsg);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("data", body);
        return reply;
    }

    @PostMapping("/sendUserCoupon")
    public synchronized Map<String, Object> sendUserCoupon(@RequestParam("accesstoken") String token, @RequestBody Map<String, Object> req) {
        Map<String, Object> shop = data.first("weimengShops", "accessToken", token);
        if (shop == null) {
            return reply("40001", "invalid accesstoken", null);
        }
        boolean byPhone = "2".equals(String.valueOf(req.get("recipientIdent")));
        Map<String, Object> customer = byPhone ? data.first("weimengCustomers", "brandId", shop.get("brandId"), "phone", req.get("phone"))
                : data.first("weimengCustomers", "brandId", shop.get("brandId"), "wid", req.get("sendWid"));
        if (customer == null) {
            return byPhone ? reply("900010010006003", "手机号不存在", null) : reply("900010010006004", "客户不存在", null);
        }
        if (data.first("weimengCoupons", "code", req.get("code")) != null) {
            return reply("900010010006010", "券码已存在", null);
        }
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("code", req.get("code"));
        coupon.put("cardTemplateId", req.get("cardTemplateId"));
        coupon.put("storeId", req.get("storeId"));
        coupon.put("wid", customer.get("wid"));
        coupon.put("used", false);
        data.add("weimengCoupons", coupon);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("state", 1);
        body.put("code", req.get("code"));
        return reply("0", "success", body);
    }

    @PostMapping("/consumeCouponForOffline")
    public synchronized Map<String, Object> consumeCouponForOffline(@RequestParam("accesstoken") String token, @RequestBody Map<String, Object> req) {
        if (data.first("weimengShops", "accessToken", token) == null) {
            return reply("40001", "invalid accesstoken", null);
        }
        Map<String, Object> coupon = data.first("weimengCoupons", "code", req.get("code"));
        if (coupon == null) {
            return reply("900010010006011", "券不存在", null);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", !Boolean.TRUE.equals(coupon.get("used")));
        if (!Boolean.TRUE.equals(coupon.get("used"))) {
            coupon.put("used", true);
            coupon.put("useStoreId", req.get("storeId"));
        }
        return reply("0", "success", body);
    }
}
