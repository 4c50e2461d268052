// Stand-in for the members service's member API (UrMemberApiService): answers from the members records of StandInData
// (phone = mobile; cardNo, gender, levelCode, levelName as the records hold them).
package com.quatatec.standin;

import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MemberRequestCardNoVo;
import com.quatatec.members.facade.ur.vo.MemberResponseCardNoVo;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.MembersExistRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class UrMemberStandIn implements UrMemberApiService {

    private static final int FAILED = 1;

    private final StandInData data;

    public UrMemberStandIn(StandInData data) {
        this.data = data;
    }

    private static String s(Map<String, Object> r, String field) {
        return r.get(field) == null ? null : String.valueOf(r.get(field));
    }

    private List<Map<String, Object>> members(Long companyId, Long brandId) {
        return data.find("members", "sysCompanyId", companyId, "brandId", brandId);
    }

    private Map<String, Object> member(Long companyId, Long brandId, String field, String value) {
        return value == null ? null : members(companyId, brandId).stream()
                .filter(r -> value.equals(s(r, field))).findFirst().orElse(null);
    }

    @Override
    public ResponseData<PageInfo<MembersEsResponseVo>> getMembersListPageable(MembersEsRequestVo vo) {
        List<MembersEsResponseVo> found = members(vo.getSysCompanyId(), vo.getBrandId()).stream()
                .filter(r -> vo.getMemberCodeList() == null || vo.getMemberCodeList().contains(s(r, "memberCode")))
                .filter(r -> vo.getCondition() == null || vo.getCondition().equals(s(r, "name"))
                        || vo.getCondition().equals(s(r, "mobile")) || vo.getCondition().equals(s(r, "cardNo")))
                .filter(r -> vo.getName() == null || Objects.toString(s(r, "name"), "").contains(vo.getName()))
                .filter(r -> vo.getPhone() == null || vo.getPhone().equals(s(r, "mobile")))
                .filter(r -> vo.getCardNo() == null || vo.getCardNo().equals(s(r, "cardNo")))
                .map(r -> {
                    MembersEsResponseVo m = new MembersEsResponseVo();
                    m.setMemberCode(s(r, "memberCode"));
                    m.setName(s(r, "name"));
                    m.setCardNo(s(r, "cardNo"));
                    m.setPhone(s(r, "mobile"));
                    m.setGender(s(r, "gender"));
                    m.setLevelName(s(r, "levelName"));
                    return m;
                }).collect(Collectors.toList());
        int size = vo.getPageSize() == null ? 10 : vo.getPageSize();
        int from = Math.min(found.size(), ((vo.getPageNum() == null ? 1 : vo.getPageNum()) - 1) * size);
        PageInfo<MembersEsResponseVo> page = new PageInfo<>(found.subList(from, Math.min(found.size(), from + size)));
        page.setTotal(found.size());
        return new ResponseData<>(page);
    }

    @Override
    public ResponseData<MemberResponseCardNoVo> getMembersInfoByCardNo(MemberRequestCardNoVo vo) {
        Map<String, Object> r = member(vo.getSysCompanyId(), vo.getBrandId(), "cardNo", vo.getCardNo());
        if (r == null) {
            return new ResponseData<>(FAILED, "member not found: " + vo.getCardNo());
        }
        MemberResponseCardNoVo m = new MemberResponseCardNoVo();
        m.setMemberCode(s(r, "memberCode"));
        m.setName(s(r, "name"));
        m.setPhone(s(r, "mobile"));
        return new ResponseData<>(m);
    }

    @Override
    public ResponseData<Boolean> existMembers(MembersExistRequestVo vo) {
        return new ResponseData<>(vo.getCardList().stream()
                .anyMatch(cardNo -> member(vo.getSysCompanyId(), vo.getBrandId(), "cardNo", cardNo) != null));
    }

    @Override
    public ResponseData<SingleMembersInfoWithLevelResponseVo> getSingleMembersInfoWithLevel(SingleMembersInfoWithLevelRequestVo vo) {
        Map<String, Object> r = vo.getMemberCode() != null
                ? member(vo.getSysCompanyId(), vo.getBrandId(), "memberCode", vo.getMemberCode())
                : member(vo.getSysCompanyId(), vo.getBrandId(), "cardNo", vo.getCardNo());
        if (r == null) {
            return new ResponseData<>(null);
        }
        SingleMembersInfoWithLevelResponseVo m = new SingleMembersInfoWithLevelResponseVo();
        m.setMemberCode(s(r, "memberCode"));
        m.setName(s(r, "name"));
        m.setPhone(s(r, "mobile"));
        m.setCardNo(s(r, "cardNo"));
        m.setLevelCode(s(r, "levelCode"));
        m.setLevelName(s(r, "levelName"));
        return new ResponseData<>(m);
    }
}
