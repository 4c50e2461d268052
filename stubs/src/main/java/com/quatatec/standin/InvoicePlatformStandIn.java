// Stand-in for the e-invoice platform (order sync, invoice apply and apply query): checks the terminal signature
// (MD5 of body + terminal key), keeps synced orders and applications as invoiceOrders / invoiceApplies records and
// issues the blue invoice when it is applied for.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RestController
@RequestMapping("/standin/invoice/api/v1")
public class InvoicePlatformStandIn {

    private static final String BLUE_INVOICED = "2";

    private final StandInData data;
    private final ObjectMapper mapper = new ObjectMapper();

    @Value("${ur.terminalSn}")
    private String terminalSn;

    @Value("${ur.terminalKey}")
    private String terminalKey;

    public InvoicePlatformStandIn(StandInData data) {
        this.data = data;
    }

    private static Map<String, Object> reply(String code, String error, Map<String, Object> bizData) {
        Map<String, Object> r = new HashMap<>();
        r.put("result_code", code);
        if (error != null) {
            r.put("error_msg", error);
        }
        if (bizData != null) {
            Map<String, Object> biz = new HashMap<>();
            biz.put("data", bizData);
            r.put("biz_response", biz);
        }
        return r;
    }

    private Map<String, Object> check(String authorization, String body) throws IOException {
        String sign = DigestUtils.md5DigestAsHex((body + terminalKey).getBytes(StandardCharsets.UTF_8));
        if (!(terminalSn + " " + sign).equals(authorization)) {
            return null;
        }
        return mapper.readValue(body, Map.class);
    }

    @PostMapping("/orders")
    public Map<String, Object> orders(@RequestHeader("Authorization") String authorization, @RequestBody String body) throws IOException {
        Map<String, Object> order = check(authorization, body);
        if (order == null) {
            return reply("400", "bad signature", null);
        }
        order.put("order_sn", "SO" + order.get("check_sn"));
        data.add("invoiceOrders", order);
        Map<String, Object> d = new HashMap<>();
        d.put("order_sn", order.get("order_sn"));
        return reply("200", null, d);
    }

    @PostMapping("/einvoice/apply")
    public Map<String, Object> apply(@RequestHeader("Authorization") String authorization, @RequestBody String body) throws IOException {
        Map<String, Object> apply = check(authorization, body);
        if (apply == null) {
            return reply("400", "bad signature", null);
        }
        if (data.first("invoiceOrders", "check_sn", apply.get("check_sn")) == null) {
            return reply("400", "order not synced: " + apply.get("check_sn"), null);
        }
        apply.put("invoice_status", BLUE_INVOICED);
        data.add("invoiceApplies", apply);
        return reply("200", null, new HashMap<>());
    }

    @PostMapping("/einvoice/queryApply")
    public Map<String, Object> queryApply(@RequestHeader("Authorization") String authorization, @RequestBody String body) throws IOException {
        Map<String, Object> query = check(authorization, body);
        if (query == null) {
            return reply("400", "bad signature", null);
        }
        Map<String, Object> apply = data.first("invoiceApplies", "check_sn", query.get("check_sn"));
        if (apply == null) {
            return reply("400", "no application: " + query.get("check_sn"), null);
        }
        Map<String, Object> d = new HashMap<>(apply);
        d.remove("payer_info");
        Map<String, Object> info = new HashMap<>();
        info.put("invoice_status", apply.get("invoice_status"));
        info.put("invoice_amount", apply.get("amount"));
        info.put("pdf_path", "/standin/invoice/files/" + apply.get("check_sn") + ".pdf");
        d.put("invoice_info", new Object[]{info});
        return reply("200", null, d);
    }
}
