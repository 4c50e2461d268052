/*
 * Exercises the member activity flow over HTTP with MockMvc: admin endpoints under
 * /goldlionMemberActivity, which get a signed stageToken, and member-facing
 * /goldlionMemberActivityFeign endpoints, which the tests call without one. Helpers seed what the
 * endpoints look up: coupon definitions straight into the database through JdbcTemplate, and
 * offline activities, members and VIP interests as StandInData entries. Each activity number,
 * coupon id and member code carries a System.nanoTime suffix so repeated runs against the shared
 * database don't collide. Results are checked both in the JSON body and directly in the activity
 * and receive-record tables.
 */
package com.quatatec.customized.company.goldLion;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class GoldLionMemberActivityTest {

    /**
     * Every activity, member and interest uses brand 2, the same brand the token is signed for.
     */
    private static final long BRAND = 2L;
    private static final long DAY = 86_400_000L;

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StandInData data;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Signs a token for company 1, brand 2, account 9 named admin; the close test expects that
     * name as modified_user_name.
     */
    private String token() {
        SysAccountPO account = new SysAccountPO();
        account.setSysCompanyId(1L);
        account.setBrandId(BRAND);
        account.setCtrlAccountId(9L);
        account.setName("admin");
        return JWTUtil.sign(account, 60_000L);
    }

    /**
     * Formats in the JVM's default time zone, for both the datetime form params and the date-only
     * list filters.
     */
    private static String fmt(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Sends the add as form params; the end date is always ten days after the begin date.
     */
    private ResultActions add(String activityNo, long couponId, long beginMillis, int total, int max) throws Exception {
        return mockMvc.perform(post("/goldlionMemberActivity/add").header("stageToken", token())
                .param("activityNo", activityNo).param("couponId", String.valueOf(couponId)).param("couponName", "Coupon " + couponId)
                .param("totalAcquirableEquityAmount", String.valueOf(total)).param("maxAcquirableEquityAmount", String.valueOf(max))
                .param("beginDate", fmt(beginMillis, "yyyy-MM-dd HH:mm:ss"))
                .param("endDate", fmt(beginMillis + 10 * DAY, "yyyy-MM-dd HH:mm:ss")));
    }

    /** An offline activity and its coupon definition, then the activity added through the endpoint; gives its id. */
    private long activity(String activityNo, int total, int max) throws Exception {
        // nanoTime gives each call a fresh coupon_definition key.
        long couponId = System.nanoTime();
        jdbc.update("insert into coupon_definition (coupon_definition_id, coupon_definition_name) values (?, ?)", couponId, "Coupon " + couponId);
        // The add refuses activity numbers with no matching offline activity in the brand, so one
        // is seeded first.
        data.add("offlineActivities", Map.of("activityId", activityNo, "brandId", BRAND));
        // The start is a day ahead because the add refuses a start earlier than now.
        add(activityNo, couponId, System.currentTimeMillis() + DAY, total, max).andExpect(jsonPath("$.code").value(200));
        // The new id is read back by activity_no, which the add keeps unique.
        return jdbc.queryForObject("select cus_goldlion_member_activity_id from cus_goldlion_member_activity where activity_no = ?", Long.class, activityNo);
    }

    private String member(String erpId) {
        String memberCode = "GLM" + System.nanoTime();
        // Members are found by memberCode; the list test ties a VIP interest to the member through
        // this erpId.
        data.add("members", Map.of("memberCode", memberCode, "brandId", BRAND, "sysCompanyId", 1, "erpId", erpId));
        return memberCode;
    }

    private ResultActions take(long id, String activityNo, String memberCode) throws Exception {
        // The JSON body carries both the activity id and its number; the endpoint refuses a number
        // that doesn't belong to the id.
        return mockMvc.perform(post("/goldlionMemberActivityFeign/takeEquity").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cusGoldlionMemberActivityId\":" + id + ",\"activityNo\":\"" + activityNo + "\",\"memberCode\":\"" + memberCode + "\"}"));
    }

    private int received(long id) {
        // Reads the activity's claimed count straight from the table rather than from a response.
        return jdbc.queryForObject("select already_received_amount from cus_goldlion_member_activity where cus_goldlion_member_activity_id = ?", Integer.class, id);
    }

    @Test
    void adminAddsListsReadsAndClosesAnActivity() throws Exception {
        String no = "GLA" + System.nanoTime();
        // A total of 5 claims, at most 2 per member.
        long id = activity(no, 5, 2);
        String tomorrow = fmt(System.currentTimeMillis() + DAY, "yyyy-MM-dd");
        // Filtering on tomorrow, the day it begins, the activity lists as not yet closed with
        // bizActivityStatus 1 and the full total 5 as memberRencentUsableAmount.
        mockMvc.perform(post("/goldlionMemberActivity/getPageList").header("stageToken", token())
                        .param("pageNum", "1").param("pageSize", "100").param("startBeginDate", tomorrow).param("startEndDate", tomorrow))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.list[?(@.activityNo=='" + no + "')].bizActivityStatus").value(1))
                .andExpect(jsonPath("$.data.list[?(@.activityNo=='" + no + "')].memberRencentUsableAmount").value(5));
        // The coupon name check reads coupon_id back from the row, so the definition returned must
        // be the one seeded for this activity.
        mockMvc.perform(get("/goldlionMemberActivity/getById").param("cusGoldlionMemberActivityId", String.valueOf(id)))
                .andExpect(jsonPath("$.data.activityStatus").value(1))
                .andExpect(jsonPath("$.data.alreadyReceivedAmount").value(0))
                .andExpect(jsonPath("$.data.couponDefinitionVo.couponDefinitionName").value("Coupon " + jdbc.queryForObject(
                        "select coupon_id from cus_goldlion_member_activity where cus_goldlion_member_activity_id = ?", Long.class, id)));
        // Closing with isOpenFlag false turns the listed bizActivityStatus to 0 and records the
        // token's account name as the modifier.
        mockMvc.perform(post("/goldlionMemberActivity/activitySwitch").header("stageToken", token())
                        .param("cusGoldlionMemberActivityId", String.valueOf(id)).param("isOpenFlag", "false"))
                .andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(post("/goldlionMemberActivity/getPageList").header("stageToken", token())
                        .param("pageNum", "1").param("pageSize", "100").param("startBeginDate", tomorrow))
                .andExpect(jsonPath("$.data.list[?(@.activityNo=='" + no + "')].bizActivityStatus").value(0));
        assertEquals("admin", jdbc.queryForObject("select modified_user_name from cus_goldlion_member_activity where cus_goldlion_member_activity_id = ?", String.class, id));
    }

    @Test
    void addRefusesUnknownOfflineActivityPastStartDuplicatesAndMissingFields() throws Exception {
        String no = "GLB" + System.nanoTime();
        activity(no, 1, 1);
        long later = System.currentTimeMillis() + DAY;
        // MockMvc lets the controller's exceptions propagate, so each check compares the innermost
        // cause's message; this first one is the repeated activity number.
        assertEquals("您输入的ID重复", rootMessage(() -> add(no, 1L, later, 1, 1)));
        assertEquals("该活动未在线下查询到相关活动", rootMessage(() -> add("NOT-OFFLINE" + System.nanoTime(), 1L, later, 1, 1)));
        // This call reuses the taken number yet gets the start-date message, so the start date is
        // checked before the duplicate.
        assertEquals("活动开始时间不能比当前时间小", rootMessage(() -> add(no, 1L, System.currentTimeMillis() - DAY, 1, 1)));
        // Without couponId the innermost message begins with the parameter name, split off at the
        // first colon.
        assertEquals("couponId", rootMessage(() -> mockMvc.perform(post("/goldlionMemberActivity/add").header("stageToken", token())
                .param("activityNo", no).param("totalAcquirableEquityAmount", "1").param("maxAcquirableEquityAmount", "1")
                .param("beginDate", fmt(later, "yyyy-MM-dd HH:mm:ss")).param("endDate", fmt(later, "yyyy-MM-dd HH:mm:ss")))).split(":")[0]);
    }

    /**
     * MockMvc wraps what the controller throws, so the chain is walked down to the last cause.
     */
    private String rootMessage(org.junit.jupiter.api.function.Executable call) {
        Throwable t = assertThrows(Exception.class, call);
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getMessage();
    }

    @Test
    void memberListShowsQualifiedActivitiesFirstWithTheMembersRemainingClaims() throws Exception {
        String qualified = "GLC" + System.nanoTime();
        String other = "GLD" + System.nanoTime();
        // Both activities allow 10 claims in total and 3 per member.
        long qualifiedId = activity(qualified, 10, 3);
        activity(other, 10, 3);
        String erpId = "ERP" + System.nanoTime();
        String memberCode = member(erpId);
        // Only the qualified activity gets a VIP interest, named after its activity number and
        // matched on the member's erpId; that puts it first with standardsFlag true while the
        // other shows false.
        data.add("vipInterests", Map.of("vipCardNo", erpId, "brandId", BRAND, "name", qualified));
        // One claim leaves the member 3 - 1 = 2, seen both as activityMemberCanResidueReceiveNum
        // and in the receive record's memberRencentUsableAmount.
        take(qualifiedId, qualified, memberCode).andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(post("/goldlionMemberActivityFeign/memberActivityList").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"memberCode\":\"" + memberCode + "\"}"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data[0].activityNo").value(qualified))
                .andExpect(jsonPath("$.data[0].standardsFlag").value(true))
                .andExpect(jsonPath("$.data[0].activityMemberCanResidueReceiveNum").value(2))
                .andExpect(jsonPath("$.data[0].cusGoldlionMemberReceiveRecordVos[0].memberRencentUsableAmount").value(2))
                .andExpect(jsonPath("$.data[?(@.activityNo=='" + other + "')].standardsFlag").value(false));
        // The Feign getById reflects the single claim in alreadyReceivedAmount.
        mockMvc.perform(get("/goldlionMemberActivityFeign/getById").param("cusGoldlionMemberActivityId", String.valueOf(qualifiedId)))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.activityNo").value(qualified))
                .andExpect(jsonPath("$.data.alreadyReceivedAmount").value(1));
    }

    @Test
    void takeEquitySendsTheCouponAndKeepsTheMemberAndActivityLimits() throws Exception {
        String no = "GLE" + System.nanoTime();
        // A total of 2 and at most 1 per member, so two different members use the activity up.
        long id = activity(no, 2, 1);
        String first = member("E1");
        // A successful claim issues a coupon, stored under coupons with the member code,
        // sendBussienId equal to the activity id and sendType 126, and raises the received count
        // to 1.
        take(id, no, first).andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.message").value("操作成功！"));
        Map<String, Object> coupon = data.first("coupons", "memberCode", first, "sendBussienId", id);
        assertNotNull(coupon);
        assertEquals("126", coupon.get("sendType"));
        assertEquals(1, received(id));
        // The same member claiming again hits the per-member limit of 1: code 1, and the count
        // stays at 1.
        take(id, no, first).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("您的权益已领完"));
        assertEquals(1, received(id));
        // A mismatched activity number is refused with code 1 even though this member has claimed
        // nothing.
        take(id, "GL-OTHER", member("E2")).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("活动编号与活动不匹配"));
        // A second member takes the last claim, making 2 of 2.
        take(id, no, member("E3")).andExpect(jsonPath("$.code").value(200));
        // A third member is refused because the activity's total is used up, and the count stays
        // at 2.
        take(id, no, member("E4")).andExpect(jsonPath("$.message").value("当前权益已被全部领完"));
        assertEquals(2, received(id));
        // Only the two successful claims wrote receive records; the latest shows 2 - 2 = 0 left
        // for the activity.
        assertEquals(2, jdbc.queryForObject("select count(*) from cus_goldlion_member_receive_record where activity_no = ?", Integer.class, no));
        assertEquals(0, jdbc.queryForObject("select activity_rencent_usable_amount from cus_goldlion_member_receive_record where activity_no = ? order by id desc limit 1", Integer.class, no));
    }
}
