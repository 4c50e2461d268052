/*
 * Tests points-reset plans end to end. A plan is created through addMbrIntegralResetList, read
 * back through the RPC selectByVo query, and run either by endpoint or by the XXL-JOB handlers.
 * Members are seeded into the members collection of StandInData, and point records into the index
 * collection es:t_mbr_integral_record. Every request carries a signed stageToken for this
 * instance's brand, so plans and members of different tests stay apart. Runs are asynchronous, so
 * the tests poll plan state or member points until the expected value appears. They also write
 * plan and failure rows straight through the mappers to reach states the endpoints do not offer.
 */
package com.quatatec.customized.company.ur.members;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralFailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralFailPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.mappers.CusUrMbrIntegralFailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrIntegralResetPOMapper;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import com.xxl.job.core.executor.XxlJobExecutor;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

@ServiceTest
class MbrIntegralResetControllerTest {

    /**
     * Used both to format dates in day() and to parse the keep date put on the failure row.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StandInData standInData;

    @Autowired
    private CusUrMbrIntegralResetPOMapper resetMapper;

    @Autowired
    private CusUrMbrIntegralFailPOMapper failMapper;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Random brand id in 960000–989999. JUnit creates a new instance for each test, so each test
     * works on its own brand.
     */
    private final long brand = 960_000 + ThreadLocalRandom.current().nextInt(30_000);

    /**
     * Builds an account for company 1, this brand and user 7, and signs it with a lifetime
     * argument of 60_000. The back office endpoints take the brand from this token, not from the
     * request body.
     */
    private String token() {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(1L);
        account.setBrandId(brand);
        account.setName("tester");
        return JWTUtil.sign(account, 60_000L);
    }

    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        // Signs a fresh token for every request, so a long poll loop never sends an expired one.
        return json.readTree(mockMvc.perform(request.header("stageToken", token())).andReturn().getResponse().getContentAsString());
    }

    /**
     * Returns the date addDays from today with the time set to 10:00:00. The first 10 characters
     * of the formatted value are the date. For example, day(2) on the 5th of a month gives the 7th
     * at 10:00. day(0) gives today.
     */
    private static String day(int addDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, addDays);
        return DAY.format(c.getTime()).substring(0, 10) + " 10:00:00";
    }

    private JsonNode add(String body) throws Exception {
        return call(post("/ur/mbrIntegralReset/addMbrIntegralResetList").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /** The brand's plans, newest first (RPC query). */
    private JsonNode plans() throws Exception {
        return call(post("/ur/integralResetRpc/selectByVo").contentType(MediaType.APPLICATION_JSON)
                .content("{\"sysBrandId\":" + brand + "}")).get("data");
    }

    /**
     * Seeds a level-1 member.
     */
    private void member(long id, String code, int points, long store) {
        member(id, code, points, store, 1);
    }

    private void member(long id, String code, int points, long store, int level) {
        // One member document. levelId decides which plan targets the member, serviceStoreId is
        // its store, and points is the balance the reset changes.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberCode", code);
        m.put("mbrMemberId", id);
        m.put("sysCompanyId", 1);
        m.put("brandId", brand);
        m.put("levelId", level);
        m.put("openCardTime", "2025-03-01 10:00:00");
        m.put("serviceStoreId", store);
        m.put("points", points);
        standInData.add("members", m);
    }

    /**
     * Adds a changeWay 2 points record for the member at the given time. The reset weighs these
     * records against the plan's keep date.
     */
    private void earned(String code, int points, String date) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("brandId", brand);
        r.put("memberCode", code);
        r.put("changeWay", 2);
        r.put("changeIntegral", points);
        r.put("changeDate", date);
        standInData.add("es:t_mbr_integral_record", r);
    }

    /**
     * Reads the member's current balance straight from the members collection.
     */
    private int points(String code) {
        return ((Number) standInData.first("members", "memberCode", code).get("points")).intValue();
    }

    @Test
    void planIsCreatedListedAndASecondPlanForTheLevelIsRefused() throws Exception {
        member(brand * 10, "A" + brand, 10, 1);
        // A one-off plan, executionType 0, for level 1 that starts two days from now.
        String body = "{\"level\":\"1\",\"taskName\":\"t\",\"executionType\":0,\"keepDate\":\"2025-01-01 00:00:00\",\"startDate\":\"" + day(2) + "\"}";
        assertEquals(0, add(body).get("code").asInt());
        JsonNode list = call(post("/ur/mbrIntegralReset/getMbrIntegralResetList").param("pageNumber", "1").param("pageSize", "5")).get("data");
        assertEquals(1, list.get("total").asInt());
        JsonNode plan = list.get("list").get(0);
        // targetNumber 1 is the one level-1 member seeded for this brand. performState 1 is the
        // state of a plan that has not run yet.
        assertEquals(1, plan.get("targetNumber").asInt());
        assertEquals(1, plan.get("performState").asInt());
        // A second plan for the same level is refused with 2001.
        assertEquals(2001, add(body).get("code").asInt());
        // executionType false lists a one-off plan's batches. Its single batch carries the plan's
        // taskCode as its batchCode.
        JsonNode batches = call(post("/ur/mbrIntegralReset/getMbrIntegralResetListByParentId")
                .param("integralResetId", plan.get("integralResetId").asText()).param("executionType", "false")).get("data");
        assertEquals(plan.get("taskCode").asText(), batches.get("batchList").get(0).get("batchCode").asText());
    }

    @Test
    void datesOutsideTheAllowedWindowsAreRefused() throws Exception {
        // In turn, four plans are refused: a one-off with an old keep date (2004), a one-off
        // starting today rather than in the future (2005), a recurring plan with keepYear 3
        // (2003), and a recurring plan whose keep day has month 13 (2002).
        assertEquals(2004, add("{\"level\":\"2\",\"executionType\":0,\"keepDate\":\"2020-01-01 00:00:00\",\"startDate\":\"" + day(2) + "\"}").get("code").asInt());
        assertEquals(2005, add("{\"level\":\"2\",\"executionType\":0,\"keepDate\":\"2025-01-01 00:00:00\",\"startDate\":\"" + day(0) + "\"}").get("code").asInt());
        assertEquals(2003, add("{\"level\":\"2\",\"executionType\":1,\"keepYear\":3,\"keepDateStr\":\"12-31\",\"startDateStr\":\"01-01\"}").get("code").asInt());
        assertEquals(2002, add("{\"level\":\"2\",\"executionType\":1,\"keepYear\":2,\"keepDateStr\":\"13-01\",\"startDateStr\":\"01-01\"}").get("code").asInt());
        // None of the refused plans was saved.
        assertEquals(0, plans().size());
        // selectByVo without sysBrandId answers code 1.
        assertEquals(1, call(post("/ur/integralResetRpc/selectByVo").contentType(MediaType.APPLICATION_JSON).content("{}")).get("code").asInt());
    }

    @Test
    void disablingStopsAWaitingPlanButNotACompletedOne() throws Exception {
        add("{\"level\":\"3\",\"executionType\":0,\"keepDate\":\"2025-01-01 00:00:00\",\"startDate\":\"" + day(3) + "\"}");
        long id = plans().get(0).get("integralResetId").asLong();
        // Disabling a plan that is still waiting sets performState 4 and marks it invalid.
        assertEquals(0, call(post("/ur/mbrIntegralReset/disableMbrIntegralReset").param("integralResetId", String.valueOf(id))).get("code").asInt());
        JsonNode plan = plans().get(0);
        assertEquals(4, plan.get("performState").asInt());
        assertEquals(false, plan.get("valid").asBoolean());
        // Forces performState 3 through the mapper, since no endpoint finishes a plan on demand.
        // Disabling it then fails with 2007.
        CusUrMbrIntegralResetPO done = new CusUrMbrIntegralResetPO();
        done.setIntegralResetId(id);
        done.setPerformState(3);
        resetMapper.updateByPrimaryKeySelective(done);
        assertEquals(2007, call(post("/ur/mbrIntegralReset/disableMbrIntegralReset").param("integralResetId", String.valueOf(id))).get("code").asInt());
    }

    @Test
    void recurringPlanGetsNextYearsBatchFromTheEndpointAndTheJob() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // A recurring plan takes its start as month and day only. Using tomorrow keeps the first
        // start in the future, which the one-off rule at 2005 also demands.
        String startDay = new SimpleDateFormat("MM-dd").format(tomorrow.getTime());
        assertEquals(0, add("{\"level\":\"4\",\"executionType\":1,\"keepYear\":2,\"keepDateStr\":\"06-30\",\"startDateStr\":\"" + startDay + "\"}").get("code").asInt());
        JsonNode plan = plans().get(0);
        long id = plan.get("integralResetId").asLong();
        // Asks for the next batch at once. The batch list, newest first, then has two entries, and
        // both the new batch and the plan start in tomorrow's year plus one.
        call(post("/ur/mbrIntegralReset/createNewIntegralResetById").param("integralResetId", String.valueOf(id)));
        JsonNode batches = call(post("/ur/mbrIntegralReset/getMbrIntegralResetListByParentId")
                .param("integralResetId", String.valueOf(id)).param("executionType", "true")).get("data").get("batchList");
        assertEquals(2, batches.size());
        String nextYear = String.valueOf(tomorrow.get(Calendar.YEAR) + 1);
        assertEquals(nextYear, batches.get(0).get("startDate").asText().substring(0, 4));
        assertEquals(nextYear, plans().get(0).get("startDate").asText().substring(0, 4));

        // Setting the plan's start to now makes the job handler treat it as due. Its run adds a
        // third batch, and 200 is its success code.
        CusUrMbrIntegralResetPO today = new CusUrMbrIntegralResetPO();
        today.setIntegralResetId(id);
        today.setStartDate(new Date());
        resetMapper.updateByPrimaryKeySelective(today);
        assertEquals(200, XxlJobExecutor.loadJobHandler("createNewIntegralResetJobHandler").execute("").getCode());
        batches = call(post("/ur/mbrIntegralReset/getMbrIntegralResetListByParentId")
                .param("integralResetId", String.valueOf(id)).param("executionType", "true")).get("data").get("batchList");
        assertEquals(3, batches.size());
    }

    @Test
    void scheduledResetRunsThePlansThatAreDue() throws Exception {
        // Member D has 90 points, 30 of them earned after the plan's keep date.
        member(brand * 10 + 5, "D" + brand, 90, 1);
        earned("D" + brand, 30, "2025-07-01 12:00:00");
        add("{\"level\":\"1\",\"executionType\":0,\"keepDate\":\"2025-01-01 00:00:00\",\"startDate\":\"" + day(2) + "\"}");
        CusUrMbrIntegralResetPO due = new CusUrMbrIntegralResetPO();
        due.setIntegralResetId(plans().get(0).get("integralResetId").asLong());
        // Moves the start one minute into the past so the reset job picks the plan up.
        due.setStartDate(new Date(System.currentTimeMillis() - 60_000));
        resetMapper.updateByPrimaryKeySelective(due);
        assertEquals(200, XxlJobExecutor.loadJobHandler("integralResetJobHandler").execute("").getCode());
        // The job runs the reset asynchronously. This polls up to 100 × 200 ms = 20 s for
        // performState 3.
        for (int i = 0; i < 100 && plans().get(0).get("performState").asInt() != 3; i++) {
            Thread.sleep(200);
        }
        assertEquals(3, plans().get(0).get("performState").asInt());
        // Only the points earned after the keep date are kept, so 90 becomes 30.
        assertEquals(30, points("D" + brand));
    }

    @Test
    void runTakesOffPointsNotEarnedSinceTheKeepDateAndRetryEndsThePlan() throws Exception {
        // S, A and B are at level 1, with S under store 9001. C is at level 2 and is outside the
        // plan until the retry.
        member(brand * 10 + 1, "S" + brand, 50, 9001);
        member(brand * 10 + 2, "A" + brand, 500, 1);
        member(brand * 10 + 3, "B" + brand, 80, 1);
        // For A, 300 + 100 = 400 was earned after the keep date, and the 900 before it is not
        // counted. For B, all 80 came after it.
        earned("A" + brand, 300, "2025-05-01 12:00:00");
        earned("A" + brand, 100, "2026-02-01 12:00:00");
        earned("A" + brand, 900, "2024-06-01 12:00:00");
        earned("B" + brand, 80, "2025-06-01 12:00:00");
        member(brand * 10 + 4, "C" + brand, 70, 1, 2);
        earned("C" + brand, 20, "2025-06-01 12:00:00");
        add("{\"level\":\"1\",\"executionType\":0,\"keepDate\":\"2025-01-01 00:00:00\",\"startDate\":\"" + day(2) + "\"}");
        JsonNode plan = plans().get(0);
        // Three level-1 members are targeted, S included.
        assertEquals(3, plan.get("targetNumber").asInt());
        // The run endpoint takes every plan field as a request parameter, and the keep date comes
        // in MM/dd/yyyy HH:mm:ss form.
        call(post("/ur/mbrIntegralReset/runMbrIntegralReset").param("integralResetId", plan.get("integralResetId").asText())
                .param("sysCompanyId", "1").param("sysBrandId", String.valueOf(brand)).param("level", "1")
                .param("taskCode", plan.get("taskCode").asText()).param("keepDate", "01/01/2025 00:00:00"));
        for (int i = 0; i < 100 && plans().get(0).get("performState").asInt() != 3; i++) {
            Thread.sleep(200);
        }
        plan = plans().get(0);
        assertEquals(3, plan.get("performState").asInt());
        // Two members were processed. A counts as a success, 500 → 400, and B keeps its 80 because
        // nothing it holds predates the keep date. S's 50 is untouched.
        assertEquals(2, plan.get("alreadyNumber").asInt());
        assertEquals(1, plan.get("successfullyNumber").asInt());
        assertEquals(1, plan.get("zeroNumber").asInt());
        assertEquals(400, points("A" + brand));
        assertEquals(80, points("B" + brand));
        assertEquals(50, points("S" + brand));

        assertEquals(1, plan.get("executeNum").asInt());

        // An unresolved failure row (state false) for C. runFillToPerform reprocesses the plan's
        // failure rows rather than its level.
        CusUrMbrIntegralFailPO fail = new CusUrMbrIntegralFailPO();
        fail.setIntegralResetId(plan.get("integralResetId").asLong());
        fail.setMemberCode("C" + brand);
        fail.setSysCompanyId(1L);
        fail.setSysBrandId(brand);
        fail.setState(false);
        fail.setKeepDate(DAY.parse("2025-01-01 00:00:00"));
        failMapper.insertSelective(fail);
        JsonNode retry = call(post("/ur/mbrIntegralReset/runFillToPerform").param("integralResetId", plan.get("integralResetId").asText()));
        assertEquals(0, retry.get("code").asInt());
        // C's 70 drops to the 20 it earned after the keep date. The loop waits up to 20 s because
        // the retry runs asynchronously.
        for (int i = 0; i < 100 && points("C" + brand) != 20; i++) {
            Thread.sleep(200);
        }
        assertEquals(20, points("C" + brand));
        CusUrMbrIntegralFailPOExample fixed = new CusUrMbrIntegralFailPOExample();
        fixed.createCriteria().andIntegralResetIdEqualTo(fail.getIntegralResetId()).andStateEqualTo(true);
        // The failure row turns to state true after the member update, so this waits up to 10 s
        // for it.
        for (int i = 0; i < 50 && failMapper.selectByExample(fixed).isEmpty(); i++) {
            Thread.sleep(200);
        }
        assertEquals(1, failMapper.selectByExample(fixed).size());
        // The retry counts as the plan's second execution. A further retry, with no open failures
        // left, is refused with 1004.
        assertEquals(2, plans().get(0).get("executeNum").asInt());
        assertEquals(1004, call(post("/ur/mbrIntegralReset/runFillToPerform").param("integralResetId", plan.get("integralResetId").asText())).get("code").asInt());
    }
}
