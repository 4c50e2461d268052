// Stand-in for the members service's distributor search (DistributionMemberApiService): the members records of StandInData
// joined with the distribution rows the members service shares with this service (table cus_distribution).
package com.quatatec.standin;

import com.quatatec.members.facade.service.api.DistributionMemberApiService;
import com.quatatec.members.facade.vo.DistributionMemberRequestVo;
import com.quatatec.members.facade.vo.DistributionMemberResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class DistributionMemberStandIn implements DistributionMemberApiService {

    private static final int UNBOUND = 1;
    private static final int DISABLED = 2;

    private final StandInData data;
    private final JdbcTemplate jdbc;

    public DistributionMemberStandIn(StandInData data, JdbcTemplate jdbc) {
        this.data = data;
        this.jdbc = jdbc;
    }

    @Override
    public ResponseData<PageInfo<DistributionMemberResponseVo>> queryDistribMemberAdvancedSearch(DistributionMemberRequestVo vo) {
        Map<String, Map<String, Object>> rows = new HashMap<>();
        jdbc.queryForList("select * from cus_distribution where sys_company_id = ? and brand_id = ? and valid = 1", vo.getSysCompanyId(), vo.getBrandId())
                .forEach(r -> rows.put((String) r.get("member_code"), r));
        List<DistributionMemberResponseVo> all = new ArrayList<>();
        for (Map<String, Object> m : data.find("members", "sysCompanyId", vo.getSysCompanyId(), "brandId", vo.getBrandId())) {
            String code = (String) m.get("memberCode");
            Map<String, Object> row = rows.getOrDefault(code, new HashMap<>());
            DistributionMemberResponseVo res = new DistributionMemberResponseVo();
            res.setMemberCode(code);
            res.setCardNo((String) m.get("cardNo"));
            res.setPhone((String) m.get("mobile"));
            res.setName((String) m.get("name"));
            res.setHeadPortraits((String) m.get("headPortraits"));
            res.setServiceStoreId(m.get("serviceStoreId") == null ? null : ((Number) m.get("serviceStoreId")).longValue());
            res.setSuperiorMemberCode((String) row.get("superior_member_code"));
            res.setSumCommission((Integer) row.get("sum_commission"));
            res.setCommissionBalance((Integer) row.get("commission_balance"));
            res.setContributionCommission((Integer) row.get("contribution_commission"));
            res.setDistribBindStatus((Integer) row.get("distrib_bind_status"));
            res.setDistribBindCreateDate(date(row.get("distrib_bind_create_date")));
            res.setDistribBindModifyDate(date(row.get("distrib_bind_modify_date")));
            res.setDistribBindModifyUserName((String) row.get("distrib_bind_modify_user_name"));
            res.setCountDownline((int) rows.values().stream().filter(r -> code.equals(r.get("superior_member_code"))
                    && !Objects.equals(r.get("distrib_bind_status"), UNBOUND)).count());
            if (matches(vo, m, row, res)) {
                all.add(res);
            }
        }
        Comparator<DistributionMemberResponseVo> order = Comparator.comparing(DistributionMemberResponseVo::getMemberCode);
        all.sort(Boolean.TRUE.equals(vo.getIsDesc()) ? order.reversed() : order);
        int from = Math.min(all.size(), Math.max(vo.getPageNumber() - 1, 0) * vo.getPageSize());
        PageInfo<DistributionMemberResponseVo> page = new PageInfo<>(new ArrayList<>(all.subList(from, Math.min(all.size(), from + vo.getPageSize()))));
        page.setTotal(all.size());
        page.setPageNum(vo.getPageNumber());
        page.setPageSize(vo.getPageSize());
        return new ResponseData<>(page);
    }

    private boolean matches(DistributionMemberRequestVo vo, Map<String, Object> m, Map<String, Object> row, DistributionMemberResponseVo res) {
        // queryPCode: subordinates (of the members in memberCodeList, or of anyone)
        if (Boolean.TRUE.equals(vo.getQueryPCode())) {
            if (res.getSuperiorMemberCode() == null || vo.getMemberCodeList() != null && !vo.getMemberCodeList().contains(res.getSuperiorMemberCode())) {
                return false;
            }
        } else if (vo.getMemberCodeList() != null && !vo.getMemberCodeList().contains(res.getMemberCode())) {
            return false;
        }
        if (vo.getDistributionStatus() != null) {
            Object status = row.get("distribution_status");
            if (!vo.getDistributionStatus().equals(status == null ? DISABLED : status)) {
                return false;
            }
        }
        if (vo.getServiceStoreIdList() != null && !vo.getServiceStoreIdList().isEmpty() && !vo.getServiceStoreIdList().contains(res.getServiceStoreId())) {
            return false;
        }
        for (String text : new String[]{vo.getCondition(), vo.getConditionApplet()}) {
            if (text != null && !text.isEmpty() && !contains(res.getName(), text) && !contains(res.getPhone(), text)) {
                return false;
            }
        }
        return (vo.getName() == null || contains(res.getName(), vo.getName()))
                && (vo.getPhone() == null || contains(res.getPhone(), vo.getPhone()))
                && within(date(row.get("distrib_create_date")), vo.getBeforeDistribCreateDate(), vo.getAfterDistribCreateDate())
                && within(date(row.get("distrib_modify_date")), vo.getBeforeDistribModifyDate(), vo.getAfterDistribModifyDate())
                && within(res.getDistribBindCreateDate(), vo.getBeforeDistribBindCreateDate(), vo.getAfterDistribBindCreateDate());
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }

    private static boolean within(Date d, Date from, Date to) {
        return (from == null || d != null && !d.before(from)) && (to == null || d != null && !d.after(to));
    }

    private static Date date(Object o) {
        return o instanceof java.time.LocalDateTime ? java.sql.Timestamp.valueOf((java.time.LocalDateTime) o) : (Date) o;
    }
}
