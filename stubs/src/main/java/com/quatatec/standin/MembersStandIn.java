// Stand-in for the members service (member search): works on the members records of StandInData.
package com.quatatec.standin;

import com.github.pagehelper.Page;
import com.quatatec.members.facade.enums.DirectionEnum;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.es.vo.Order;
import com.quatatec.members.facade.es.vo.SearchRangRequest;
import com.quatatec.members.facade.service.api.MembersAdvancedSearchApiService;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Component
public class MembersStandIn implements MembersAdvancedSearchApiService {

    private final StandInData data;

    public MembersStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<PageInfo<MemberInfoVo>> search(MembersInfoSearchVo vo) {
        Stream<Map<String, Object>> s = data.records("members").stream()
                .filter(r -> vo.getBrandId() == null || String.valueOf(vo.getBrandId()).equals(String.valueOf(r.get("brandId"))))
                .filter(r -> vo.getSysCompanyId() == null || String.valueOf(vo.getSysCompanyId()).equals(String.valueOf(r.get("sysCompanyId"))))
                .filter(r -> vo.getMemberCodeList() == null || vo.getMemberCodeList().contains(String.valueOf(r.get("memberCode"))))
                .filter(r -> vo.getLevelID() == null || vo.getLevelID().stream().anyMatch(l -> String.valueOf(l).equals(String.valueOf(r.get("levelId")))))
                .filter(r -> vo.getOpenCardTimeFrom() == null || r.get("openCardTime") != null && !parse(r.get("openCardTime")).before(vo.getOpenCardTimeFrom()));
        if (vo.getMbrMemberIdRanges() != null) {
            for (SearchRangRequest range : vo.getMbrMemberIdRanges()) {
                if (range.getMin() != null) {
                    long min = Long.parseLong(range.getMin());
                    s = s.filter(r -> ((Number) r.get("mbrMemberId")).longValue() > min);
                }
            }
        }
        List<MemberInfoVo> all = s.map(this::toVo).collect(Collectors.toList());
        if (vo.getOrders() != null) {
            for (Order order : vo.getOrders()) {
                if ("mbrMemberId".equals(order.getProperty())) {
                    Comparator<MemberInfoVo> c = Comparator.comparing(MemberInfoVo::getMbrMemberId);
                    all.sort(order.getDirection() == DirectionEnum.DESC ? c.reversed() : c);
                }
            }
        }
        int size = vo.getPageSize() > 0 ? vo.getPageSize() : 10;
        int from = Math.max(vo.getPageNumber() - 1, 0) * size;
        Page<MemberInfoVo> page = new Page<>(Math.max(vo.getPageNumber(), 1), size);
        page.setTotal(all.size());
        page.addAll(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        return new ResponseData<>(new PageInfo<>(page));
    }

    private MemberInfoVo toVo(Map<String, Object> r) {
        MemberInfoVo vo = data.as(r, MemberInfoVo.class);
        vo.setCountIntegral(((Number) r.getOrDefault("points", 0)).intValue());
        return vo;
    }

    private static java.util.Date parse(Object text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date in stand-in data: " + text, e);
        }
    }
}
