// Stand-in for the 361 brand's HTTP APIs: takes back the failed rows of an import batch
// (POST /standin/cus361/{channel|area|store}, Basic auth) and keeps each report as a cus361Reports record;
// issues tokens (POST /standin/cus361/token, Basic auth) and takes WM orders with a valid token
// (POST /standin/cus361/SyncMemberConsume), keeping each accepted order as a cus361Consumes record.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.JsonNode;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RestController
@RequestMapping("/standin/cus361")
public class Cus361ApiStandIn {

    private final StandInData data;

    public Cus361ApiStandIn(StandInData data) {
        this.data = data;
    }

    @PostMapping("/{kind}")
    public ResponseEntity<Map<String, Object>> failedRows(@PathVariable String kind, @RequestBody JsonNode body,
                                                          @RequestHeader(value = "Authorization", required = false) String authorization) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (authorization == null || !authorization.startsWith("Basic ")) {
            answer.put("type", "E");
            answer.put("message", "unauthorized");
            return new ResponseEntity<>(answer, HttpStatus.UNAUTHORIZED);
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("kind", kind);
        report.put("requestBatchNo", body.path("requestBatchNo").asText());
        report.put("items", body.path("item").size());
        report.put("body", body.toString());
        data.add("cus361Reports", report);
        answer.put("type", "S");
        answer.put("message", "received " + report.get("items") + " rows of batch " + report.get("requestBatchNo"));
        return ResponseEntity.ok(answer);
    }

    @PostMapping("/token")
    public ResponseEntity<Map<String, Object>> token(@RequestHeader(value = "Authorization", required = false) String authorization) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (authorization == null || !authorization.startsWith("Basic ")) {
            answer.put("Success", false);
            return new ResponseEntity<>(answer, HttpStatus.UNAUTHORIZED);
        }
        String token = UUID.randomUUID().toString();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("token", token);
        record.put("valid", true);
        data.add("cus361Tokens", record);
        answer.put("Success", true);
        answer.put("Token", token);
        return ResponseEntity.ok(answer);
    }

    @PostMapping("/SyncMemberConsume")
    public Map<String, Object> syncMemberConsume(@RequestBody JsonNode orders, @RequestHeader(value = "Token", required = false) String token) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (token == null || data.first("cus361Tokens", "token", token, "valid", true) == null) {
            answer.put("Success", false);
            answer.put("Message", "Token失效，请重新获取!");
            return answer;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonNode order : orders) {
            String code = order.path("record_code").asText();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("record_code", code);
            if (data.first("cus361Consumes", "record_code", code) != null) {
                item.put("msg", "record_code-单据编号已存在");
            } else if (order.path("vip_code").asText().isEmpty()) {
                item.put("msg", "vip_code-会员编号不能为空");
            } else if (order.path("ConsumeDetails").size() == 0) {
                item.put("msg", "ConsumeDetails-明细不能为空");
            } else {
                Map<String, Object> consume = new LinkedHashMap<>();
                consume.put("record_code", code);
                consume.put("vip_code", order.path("vip_code").asText());
                consume.put("details", order.path("ConsumeDetails").size());
                data.add("cus361Consumes", consume);
            }
            item.put("success", String.valueOf(!item.containsKey("msg")));
            items.add(item);
        }
        answer.put("Success", items.stream().allMatch(i -> "true".equals(i.get("success"))));
        answer.put("Message", "received " + items.size());
        answer.put("data", items);
        return answer;
    }
}
