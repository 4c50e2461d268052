// Stand-in for the members service's member info API (MemberInfoApiService): looks the member up in the members records of StandInData.
package com.quatatec.standin;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemberInfoStandIn implements MemberInfoApiService {

    private final StandInData data;

    public MemberInfoStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel query) {
        Map<String, Object> r = data.first("members", "memberCode", query.getMemberCode());
        if (r == null) {
            return new ResponseData<>(null);
        }
        MemberInfoModel m = new MemberInfoModel();
        m.setMemberCode(query.getMemberCode());
        m.setName((String) r.get("name"));
        m.setCardNo((String) r.get("cardNo"));
        m.setPhone((String) r.get("mobile"));
        m.setServiceStoreId(r.get("serviceStoreId") == null ? null : ((Number) r.get("serviceStoreId")).longValue());
        return new ResponseData<>(m);
    }
}
