// Stand-in for UR's own server (the recharge-card change and member-info change reminders): checks the app key,
// keeps each notice as a urNotices record and answers resultStatus "0" (accepted) or "1" (refused).
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RestController
public class UrServerStandIn {

    private final StandInData data;
    private final ObjectMapper mapper = new ObjectMapper();

    @Value("${ur.appKey}")
    private String appKey;

    public UrServerStandIn(StandInData data) {
        this.data = data;
    }

    @PostMapping("/standin/ur/v1/{kind}/change/remind")
    public Map<String, Object> remind(@PathVariable String kind, @RequestHeader(value = "appkey", required = false) String key,
                                      @RequestBody String body) throws IOException {
        Map<String, Object> notice = mapper.readValue(body, Map.class);
        Map<String, Object> answer = new HashMap<>();
        boolean accepted = appKey.equals(key) && notice.get("cardCode") != null;
        answer.put("resultStatus", accepted ? "0" : "1");
        if (accepted) {
            notice.put("kind", kind);
            data.add("urNotices", notice);
        }
        return answer;
    }
}
