// Stand-in for the members service's level, order and 361 points APIs (MemberLevelApiService, MemberOrderApiService,
// IntegralChange361ApiService): works on the memberLevels, orders and members records of StandInData; each points
// change is kept as an integralChanges record and added to the member's points (its brandPoints for brand changes).
package com.quatatec.standin;

import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api361.IntegralChange361ApiService;
import com.quatatec.members.facade.service.card.request.IntegralChange361ApiRequestModel;
import com.quatatec.members.facade.service.card.request.IntegralChangeOtherBrandVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
public class MemberPointsStandIn implements MemberLevelApiService, IntegralChange361ApiService {

    private final StandInData data;

    public MemberPointsStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<MbrLevelModel> queryLevelModel(long levelId) {
        Map<String, Object> level = data.first("memberLevels", "levelId", levelId);
        return level == null ? new ResponseData<>(1, "level not found: " + levelId) : new ResponseData<>(data.as(level, MbrLevelModel.class));
    }

    private synchronized ResponseData<String> change(Map<String, Object> member, int points, String bills, String kind) {
        if (member == null) {
            return new ResponseData<>(1, "member not found");
        }
        Object before = member.get(kind);
        member.put(kind, (before == null ? 0 : ((Number) before).intValue()) + points);
        Map<String, Object> change = new HashMap<>();
        change.put("memberCode", member.get("memberCode"));
        change.put("kind", kind);
        change.put("changeBills", bills);
        change.put("points", points);
        data.add("integralChanges", change);
        return new ResponseData<>(bills);
    }

    @Override
    public ResponseData<String> integralChangeOperateOffline(IntegralChange361ApiRequestModel request) {
        return change(data.first("members", "memberCode", request.getMemberCode(), "sysCompanyId", request.getSysCompanyId()),
                Integer.parseInt(request.getIntegral()), request.getChangeBills(), "points");
    }

    @Override
    public ResponseData integralChangeOtherBrandNew(IntegralChangeOtherBrandVO request) {
        return change(data.first("members", "erpId", request.getErpId(), "brandId", request.getSysBrandId()),
                request.getChangeIntegral(), request.getChangeBills(), "brandPoints");
    }
}
