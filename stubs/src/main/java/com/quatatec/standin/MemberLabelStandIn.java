// Stand-in for the members service's label API: adds the labels to the member's "memberLabels" records.
package com.quatatec.standin;

import com.quatatec.members.facade.service.qywxapi.MemberLabelApiService;
import com.quatatec.members.facade.vo.qywx.UpdateMemberLabelVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
public class MemberLabelStandIn implements MemberLabelApiService {

    private final StandInData data;

    public MemberLabelStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData addMemberLabel(UpdateMemberLabelVo vo) {
        if (data.first("members", "memberCode", vo.getMemberCode(), "brandId", vo.getBrandId()) == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "member not found");
        }
        for (String labelId : vo.getLabelIds()) {
            if (data.first("memberLabels", "memberCode", vo.getMemberCode(), "labelId", labelId) == null) {
                Map<String, Object> label = new HashMap<>();
                label.put("memberCode", vo.getMemberCode());
                label.put("brandId", vo.getBrandId());
                label.put("labelId", labelId);
                label.put("source", vo.getName());
                data.add("memberLabels", label);
            }
        }
        return new ResponseData<>();
    }
}
