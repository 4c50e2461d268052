// Stand-in for the mj brand's own wash-care allowance service: answers by mobile from the mjWashProtects records of StandInData.
package com.quatatec.standin;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.LinkedHashMap;
import java.util.Map;

@RestController
public class MengjieStandInController {

    private final StandInData data;

    public MengjieStandInController(StandInData data) {
        this.data = data;
    }

    @GetMapping("/standin/mengjie/washProtect")
    public Map<String, Object> washProtect(@RequestParam String mobile, @RequestParam String timeStamp, @RequestParam String sign) {
        Map<String, Object> allowance = data.first("mjWashProtects", "mobile", mobile);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", allowance == null ? 1 : 0);
        reply.put("msg", allowance == null ? "no allowance for " + mobile : "success");
        reply.put("data", allowance);
        return reply;
    }
}
