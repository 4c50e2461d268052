// Stand-in for the members service (MemberInfoApiService): looks members up in the members records of StandInData and keeps their recharge-card balance there.
// Stand-in for the members service (MemberInfoApiService): looks members up in the members records of StandInData
// (memberCode, mobile, name, sysCompanyId, brandId, cardNo, levelId, serviceStoreId ...) and changes them.
package com.quatatec.standin;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberBalanceVO;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Component
public class MemberInfoApiStandIn implements MemberInfoApiService {

    private final StandInData data;

    public MemberInfoApiStandIn(StandInData data) {
        this.data = data;
    }

    // by every field the request names of member code, brand, phone, ERP id and card number
    @Override
    public ResponseData<MemberInfoModel> getMemberModel(MemberInfoModel q) {
        List<Object> criteria = new ArrayList<>();
        String[] fields = {"brandId", "memberCode", "mobile", "erpId", "cardNo"};
        Object[] values = {q.getBrandId(), q.getMemberCode(), q.getPhone(), q.getErpId(), q.getCardNo()};
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != null) {
                criteria.add(fields[i]);
                criteria.add(values[i]);
            }
        }
        Map<String, Object> member = criteria.isEmpty() ? null : data.first("members", criteria.toArray());
        if (member == null) {
            return new ResponseData<>(null);
        }
        MemberInfoModel model = data.as(member, MemberInfoModel.class);
        model.setPhone((String) member.get("mobile"));
        return new ResponseData<>(model);
    }

    @Override
    public ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel q) {
        return getMemberModel(q);
    }

    @Override
    public ResponseData<MemberInfoModel> getSingleMemberModelWithLevel(MemberInfoModel model) {
        return getMemberModel(model);
    }

    @Override
    public ResponseData<MemberInfoModel> queryOfflineMemberInfo(Long sysCompanyId, Long brandId, String memberCode) {
        return getMemberModel(MemberInfoModel.builder().sysCompanyId(sysCompanyId).brandId(brandId).memberCode(memberCode).build());
    }

    // keeps the member's recharge-card balance on its record
    @Override
    public ResponseData<Integer> updateMemberBalanceUR(MemberBalanceVO vo) {
        Map<String, Object> r = data.first("members", "memberCode", vo.getMemberCode(), "brandId", vo.getSysBrandId());
        if (r == null) {
            return new ResponseData<>(1, "member not found", 0);
        }
        r.put("balance", vo.getBalance());
        return new ResponseData<>(1);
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
