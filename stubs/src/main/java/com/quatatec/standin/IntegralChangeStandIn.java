// Stand-in for the members service's points changes (IntegralChangeApiService): changes the points of the member's
// record in StandInData (changeType "1" takes points off, "2" adds them) and keeps each change as an integralChanges record.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.members.facade.service.api.IntegralChangeApiService;
import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class IntegralChangeStandIn implements IntegralChangeApiService {

    private final StandInData data;

    public IntegralChangeStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public IntegralChangeResponseModel integralChangeOperate(IntegralChangeRequestModel req) {
        Map<String, Object> member = data.first("members", "memberCode", req.getMemberCode(), "brandId", req.getBrandId());
        if (member == null) {
            return new IntegralChangeResponseModel(1, "member not found: " + req.getMemberCode());
        }
        if (!"1".equals(req.getChangeType()) && !"2".equals(req.getChangeType())) {
            return new IntegralChangeResponseModel(1, "unknown changeType: " + req.getChangeType());
        }
        synchronized (data) {
            int points = member.get("points") == null ? 0 : ((Number) member.get("points")).intValue();
            int after = "1".equals(req.getChangeType()) ? points - req.getChangeIntegral() : points + req.getChangeIntegral();
            if (after < 0) {
                return new IntegralChangeResponseModel(1, "not enough points");
            }
            member.put("points", after);
        }
        data.add("integralChanges", new ObjectMapper().convertValue(req, Map.class));
        return new IntegralChangeResponseModel(0, "success");
    }
}
