// Stand-in for the Shininghouse ERP's add-order servlet: decodes the AES/Base64 envelope {"param": ...}, checks and
// keeps the order in the erpOrders records of StandInData, and answers {"status", "result"} in the reply envelope.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RestController
public class ShininghouseErpStandIn {

    private final ObjectMapper mapper = new ObjectMapper();

    private final StandInData data;

    @Value("${shininghouse.erp.requestKey}")
    private String requestKey;

    @Value("${shininghouse.erp.responseKey}")
    private String responseKey;

    public ShininghouseErpStandIn(StandInData data) {
        this.data = data;
    }

    @PostMapping("/standin/shininghouse-erp/ShwsServlet/AddOrder")
    @SuppressWarnings("unchecked")
    public String addOrder(@RequestBody Map<String, String> body) throws Exception {
        Map<String, Object> order;
        try {
            order = mapper.readValue(crypt(Cipher.DECRYPT_MODE, requestKey, Base64.getDecoder().decode(body.get("param"))), Map.class);
        } catch (Exception e) {
            return reply("error", "参数解密失败");
        }
        List<Map<String, Object>> items = (List<Map<String, Object>>) order.get("wx_order_item");
        String orderNo = (String) order.get("order_no");
        if (orderNo == null || "".equals(order.get("erp_id")) || items == null || items.isEmpty()) {
            return reply("error", "订单号、会员或订单行为空");
        }
        if ("2".equals(String.valueOf(order.get("order_type"))) && items.get(0).get("cost_points") == null) {
            return reply("error", "积分兑换订单行缺少积分");
        }
        synchronized (this) {
            if (data.first("erpOrders", "order_no", orderNo) != null) {
                return reply("fail", "订单已存在");
            }
            data.add("erpOrders", order);
        }
        return reply("success", "true");
    }

    private String reply(String status, String result) throws Exception {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("result", result);
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, responseKey, mapper.writeValueAsBytes(reply)));
    }

    private static byte[] crypt(int mode, String key, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(in);
    }
}
