// Stand-in for the members service (MemberInfoApiService): looks members up in the members records of StandInData
// (memberCode, mobile, name, sysCompanyId, brandId, cardNo, levelId, serviceStoreId ...) and changes them.
package com.quatatec.standin;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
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

    @Override
    public ResponseData<MemberInfoModel> memberInfoAndStoreInfo(MemberInfoModel request) {
        ResponseData<MemberInfoModel> response = getMemberModel(request);
        MemberInfoModel model = response.getData();
        if (model == null) {
            return new ResponseData<>(1, "member not found: " + request.getMemberCode());
        }
        if (model.getServiceStoreId() != null) {
            Map<String, Object> store = data.first("stores", "storeId", model.getServiceStoreId());
            model.setServiceStoreCode(store == null ? null : String.valueOf(store.get("storeCode")));
        }
        return response;
    }

    @Override
    public ResponseData<MemberInfoModel> batchUpdateMemberValid(BatchUpdateMemberInfoVo request) {
        for (MemberInfoModel m : request.getList()) {
            Map<String, Object> record = data.first("members", "memberCode", m.getMemberCode(), "sysCompanyId", request.getSysCompanyId());
            if (record == null) {
                return new ResponseData<>(1, "member not found: " + m.getMemberCode());
            }
            record.put("cardUseStatus", m.getCardUseStatus());
        }
        return new ResponseData<>();
    }
}
