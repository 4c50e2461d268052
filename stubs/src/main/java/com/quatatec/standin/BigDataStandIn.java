// Stand-in for the big-data report service (recharge summary per card, ur_debit_card_record): sums the
// urDebitCardRecords records of StandInData by card for the requested company and period.
package com.quatatec.standin;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RestController
public class BigDataStandIn {

    private final StandInData data;

    @Value("${bigdata.apiKey}")
    private String apiKey;

    public BigDataStandIn(StandInData data) {
        this.data = data;
    }

    private static boolean matches(Map<String, Object> r, Map<String, Object> req, String field) {
        Object want = req.get(field);
        return want == null || String.valueOf(want).isEmpty() || String.valueOf(want).equals(String.valueOf(r.get(field)));
    }

    @PostMapping("/standin/bigdata/ur_debit_card_record")
    public Map<String, Object> debitCardRecord(@RequestBody Map<String, Object> req) {
        Map<String, Object> answer = new HashMap<>();
        if (!apiKey.equals(req.get("apiKey"))) {
            answer.put("successFlag", "0");
            return answer;
        }
        List<Map<String, Object>> rows = data.records("urDebitCardRecords").stream()
                .filter(r -> matches(r, req, "sysCompanyId") && matches(r, req, "vipCardNum") && matches(r, req, "vipPhone")
                        && matches(r, req, "vipDebitCardNum") && matches(r, req, "vipName"))
                .collect(Collectors.toList());
        int start = req.get("startRecord") == null ? 1 : (Integer) req.get("startRecord");
        int num = req.get("queryNum") == null ? rows.size() : (Integer) req.get("queryNum");
        Map<String, Object> page = new HashMap<>();
        page.put("total", rows.size());
        page.put("list", rows.stream().skip(Math.max(start - 1, 0)).limit(num).collect(Collectors.toList()));
        answer.put("successFlag", "1");
        answer.put("data", page);
        return answer;
    }
}
