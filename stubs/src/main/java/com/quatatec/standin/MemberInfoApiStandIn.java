// Stand-in for the members service (MemberInfoApiService): looks members up in the members records of StandInData.
package com.quatatec.standin;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemberInfoApiStandIn implements MemberInfoApiService {

    private final StandInData data;

    public MemberInfoApiStandIn(StandInData data) {
        this.data = data;
    }

    // by member code, and by brand when the request names one
    @Override
    public ResponseData<MemberInfoModel> getMemberModel(MemberInfoModel model) {
        Map<String, Object> r = model.getBrandId() == null ? data.first("members", "memberCode", model.getMemberCode())
                : data.first("members", "memberCode", model.getMemberCode(), "brandId", model.getBrandId());
        MemberInfoModel member = data.as(r, MemberInfoModel.class);
        if (member != null) {
            member.setPhone((String) r.get("mobile"));
        }
        return new ResponseData<>(member);
    }

    @Override
    public ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel model) {
        return getMemberModel(model);
    }
}
