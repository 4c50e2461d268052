// Stand-in for the 361 brand's HTTP APIs: takes back the failed rows of an import batch
// (POST /standin/cus361/{channel|area|store}, Basic auth) and keeps each report as a cus361Reports record.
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

import java.util.LinkedHashMap;
import java.util.Map;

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
}
