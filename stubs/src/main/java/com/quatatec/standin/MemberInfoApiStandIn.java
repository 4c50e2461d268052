// Stand-in for the members service's member API (MemberInfoApiService): works on the members records of StandInData
// (memberCode, mobile, name, sysCompanyId, brandId, cardNo, levelId, serviceStoreId ...).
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

    private Map<String, Object> member(MemberInfoModel request) {
        return request.getSysCompanyId() == null ? data.first("members", "memberCode", request.getMemberCode())
                : data.first("members", "memberCode", request.getMemberCode(), "sysCompanyId", request.getSysCompanyId());
    }

    private ResponseData<MemberInfoModel> model(Map<String, Object> record, String memberCode) {
        if (record == null) {
            return new ResponseData<>(1, "member not found: " + memberCode);
        }
        MemberInfoModel model = data.as(record, MemberInfoModel.class);
        model.setPhone((String) record.get("mobile"));
        return new ResponseData<>(model);
    }

    @Override
    public ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel request) {
        return model(member(request), request.getMemberCode());
    }

    @Override
    public ResponseData<MemberInfoModel> memberInfoAndStoreInfo(MemberInfoModel request) {
        ResponseData<MemberInfoModel> response = model(member(request), request.getMemberCode());
        MemberInfoModel model = response.getData();
        if (model != null && model.getServiceStoreId() != null) {
            Map<String, Object> store = data.first("stores", "storeId", model.getServiceStoreId());
            model.setServiceStoreCode(store == null ? null : String.valueOf(store.get("storeCode")));
        }
        return response;
    }

    @Override
    public ResponseData<MemberInfoModel> batchUpdateMemberValid(BatchUpdateMemberInfoVo request) {
        for (MemberInfoModel m : request.getList()) {
            Map<String, Object> record = member(m);
            if (record == null) {
                return new ResponseData<>(1, "member not found: " + m.getMemberCode());
            }
            record.put("cardUseStatus", m.getCardUseStatus());
        }
        return new ResponseData<>();
    }
}
