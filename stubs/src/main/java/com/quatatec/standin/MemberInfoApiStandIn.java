// Stand-in for the members service (MemberInfoApiService): looks members up in the members records of StandInData and keeps their recharge-card balance there.
package com.quatatec.standin;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberBalanceVO;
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

    // by member code (else phone, else card number), and by brand when the request names one
    @Override
    public ResponseData<MemberInfoModel> getMemberModel(MemberInfoModel model) {
        List<Object> keys = new ArrayList<>(model.getMemberCode() != null ? Arrays.asList("memberCode", model.getMemberCode())
                : model.getPhone() != null ? Arrays.asList("mobile", model.getPhone()) : Arrays.asList("cardNo", model.getCardNo()));
        if (model.getBrandId() != null) {
            keys.addAll(Arrays.asList("brandId", model.getBrandId()));
        }
        Map<String, Object> r = data.first("members", keys.toArray());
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
}
