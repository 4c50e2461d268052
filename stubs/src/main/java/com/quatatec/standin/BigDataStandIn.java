// Stand-in for the big-data report service (recharge summary per card, ur_debit_card_record): computes each recharge
// card's figures for the requested company, card, member and period from this program's recharge card records
// (t_cus_ur_recharge_card_record, arrived records only) and the members records of StandInData.
package com.quatatec.standin;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RestController
public class BigDataStandIn {

    /** Record types that add to a card (order refund, recharge, received, transfer returned or cancelled); the others take from it. */
    private static final List<Integer> ADDING = Arrays.asList(1, 2, 6, 7, 8);
    private static final int PENDING = 0;

    private final StandInData data;
    private final JdbcTemplate jdbc;

    @Value("${bigdata.apiKey}")
    private String apiKey;

    public BigDataStandIn(StandInData data, JdbcTemplate jdbc) {
        this.data = data;
        this.jdbc = jdbc;
    }

    private static boolean matches(Map<String, Object> r, Map<String, Object> req, String field) {
        Object want = req.get(field);
        return want == null || String.valueOf(want).isEmpty() || String.valueOf(want).equals(String.valueOf(r.get(field)));
    }

    private static String text(Object o) {
        return o == null || String.valueOf(o).isEmpty() ? null : String.valueOf(o);
    }

    /** Puts one figure of the report, as its total, principal and gift (each pair is principal, gift). */
    private static void put(Map<String, Object> row, String name, BigDecimal[] pair) {
        row.put(name + "Amount", pair[0].add(pair[1]).toPlainString());
        row.put(name + "PrincipalAmount", pair[0].toPlainString());
        row.put(name + "GiveAmount", pair[1].toPlainString());
    }

    /** One card's row: the balance before the period, what the period added and took, and the balance at its end. */
    private Map<String, Object> row(String cardNo, List<Map<String, Object>> records) {
        BigDecimal[] initial = {BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal[] added = {BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal[] taken = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Map<String, Object> r : records) {
            boolean adding = ADDING.contains(((Number) r.get("type")).intValue());
            boolean before = r.get("before_start") != null && ((Number) r.get("before_start")).intValue() == 1;
            BigDecimal[] change = {((BigDecimal) r.get("amount")).abs(), ((BigDecimal) r.get("give_amount")).abs()};
            for (int i = 0; i < 2; i++) {
                if (before) {
                    initial[i] = adding ? initial[i].add(change[i]) : initial[i].subtract(change[i]);
                } else if (adding) {
                    added[i] = added[i].add(change[i]);
                } else {
                    taken[i] = taken[i].add(change[i]);
                }
            }
        }
        Map<String, Object> member = data.first("members", "memberCode", records.get(0).get("member_code"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sysCompanyId", String.valueOf(records.get(0).get("sys_company_id")));
        row.put("vipCardNum", member == null ? null : member.get("cardNo"));
        row.put("vipPhone", member == null ? null : member.get("mobile"));
        row.put("vipName", member == null ? null : member.get("name"));
        row.put("vipGrade", member == null ? null : member.get("levelName"));
        row.put("vipDebitCardNum", cardNo);
        put(row, "initialCard", initial);
        put(row, "currentAddCard", added);
        put(row, "currentReduceCard", taken);
        put(row, "endOfTermCard", new BigDecimal[]{initial[0].add(added[0]).subtract(taken[0]), initial[1].add(added[1]).subtract(taken[1])});
        return row;
    }

    @PostMapping("/standin/bigdata/ur_debit_card_record")
    public Map<String, Object> debitCardRecord(@RequestBody Map<String, Object> req) {
        Map<String, Object> answer = new HashMap<>();
        if (!apiKey.equals(req.get("apiKey"))) {
            answer.put("successFlag", "0");
            return answer;
        }
        String start = text(req.get("startDate"));
        String end = text(req.get("endDate"));
        if (end != null && end.length() == 10) {
            end = end + " 23:59:59";
        }
        StringBuilder sql = new StringBuilder("select card_no, member_code, sys_company_id, type, amount, give_amount, create_date < ? as before_start"
                + " from t_cus_ur_recharge_card_record where valid = 1 and status <> ? and sys_company_id = ?");
        List<Object> args = new ArrayList<>(Arrays.asList(start, PENDING, req.get("sysCompanyId")));
        if (end != null) {
            sql.append(" and create_date <= ?");
            args.add(end);
        }
        if (text(req.get("vipDebitCardNum")) != null) {
            sql.append(" and card_no = ?");
            args.add(req.get("vipDebitCardNum"));
        }
        Map<String, List<Map<String, Object>>> byCard = jdbc.queryForList(sql.append(" order by card_no, create_date").toString(), args.toArray())
                .stream().collect(Collectors.groupingBy(r -> (String) r.get("card_no"), LinkedHashMap::new, Collectors.toList()));
        List<Map<String, Object>> rows = new ArrayList<>();
        byCard.forEach((cardNo, records) -> rows.add(row(cardNo, records)));
        rows.removeIf(r -> !(matches(r, req, "vipCardNum") && matches(r, req, "vipPhone") && matches(r, req, "vipName")));
        int from = req.get("startRecord") == null ? 1 : (Integer) req.get("startRecord");
        int num = req.get("queryNum") == null ? rows.size() : (Integer) req.get("queryNum");
        Map<String, Object> page = new HashMap<>();
        page.put("total", rows.size());
        page.put("list", rows.stream().skip(Math.max(from - 1, 0)).limit(num).collect(Collectors.toList()));
        answer.put("successFlag", "1");
        answer.put("data", page);
        return answer;
    }
}
