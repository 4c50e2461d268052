/*
 * Tests the member distribution feature end to end: operator endpoints under /memberDistribution
 * signed with a stageToken, member-facing JSON endpoints under /memberDistributionRpc, an xxl-job
 * settlement handler, and the asynchronous Excel import and file exports. Each test instance takes
 * a fresh brand id from BRANDS and uses it as the operator's account id too, so the members,
 * distributor rows and file tasks it creates are its own. Members live in StandInData's members
 * records, distributors and commission records are inserted straight into the tables, and exports
 * are awaited through the fileTasks records and opened as zipped workbooks.
 */
package com.quatatec.customized.company.standard;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import com.xxl.job.core.executor.XxlJobExecutor;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.quatatec.customized.common.utils.QiNiuUtil;

import static com.quatatec.customized.common.FileMachineryTest.openExportedZip;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class MemberDistributionTest {

    /**
     * Seeded from the clock (millis modulo 10^9, times 100) so ids differ between runs;
     * incrementAndGet hands each test instance, created anew per test method under JUnit's default
     * lifecycle, the next id.
     */
    private static final AtomicLong BRANDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 100);

    @Autowired
    MockMvc mockMvc;
    @Autowired
    StandInData standInData;
    @Autowired
    JdbcTemplate jdbc;

    final long brand = BRANDS.incrementAndGet();
    /**
     * The account id equals the brand id, which lets exported() find this test's file tasks by
     * createUserId.
     */
    final long account = brand;

    /**
     * Signs a JWT for this account and brand in company 1, valid for 60 000 ms; its name, "op"
     * plus the brand, is what the distributor list later reports as operater.
     */
    String token() {
        SysAccountPO po = new SysAccountPO();
        po.setSysAccountId(account);
        po.setSysCompanyId(1L);
        po.setBrandId(brand);
        po.setName("op" + brand);
        return JWTUtil.sign(po, 60_000L);
    }

    ResultActions admin(String path, String... params) throws Exception {
        var req = post("/memberDistribution/" + path).header("stageToken", token());
        // Params alternate name and value: ("a", "1", "b", "2") sets a=1 and b=2.
        for (int i = 0; i < params.length; i += 2) {
            req.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(req);
    }

    ResultActions rpc(String path, String json) throws Exception {
        return mockMvc.perform(post("/memberDistributionRpc/" + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** A member of the test brand in the members service's records. */
    String member(String code, String mobile) {
        // Codes and card numbers get the brand appended, so member("A", ...) gives member code A
        // plus the brand and card number CA plus the brand, the value the import test writes into
        // its sheet; every member starts with 5 points in service store 101.
        Map<String, Object> m = new HashMap<>();
        m.put("memberCode", code + brand);
        m.put("mobile", mobile);
        m.put("name", "N" + code);
        m.put("cardNo", "C" + code + brand);
        m.put("sysCompanyId", 1);
        m.put("brandId", brand);
        m.put("serviceStoreId", 101);
        m.put("points", 5);
        standInData.add("members", m);
        return code + brand;
    }

    /** A distributor row as the members service binds it (superior may be null). */
    void distributor(String code, String superior, int status, int balance) {
        // Inserts with zero totals and valid 1; the bind status is 0 when there is a superior and
        // null otherwise.
        jdbc.update("insert into cus_distribution (sys_company_id, brand_id, member_code, superior_member_code, distribution_status,"
                + " distrib_bind_status, commission_balance, sum_commission, contribution_commission, valid) values (1,?,?,?,?,?,?,0,0,1)",
                brand, code, superior, status, superior == null ? null : 0, balance);
    }

    void rule(int status) throws Exception {
        // The rule converts 10 commission into 3 points under the name 金币, with a share image
        // share.png that getChooseFriends later returns as a full URL.
        admin("addAndUpdateDistributionRegx", "commissionName", "金币", "commission", "10", "integral", "3",
                "commissionStatus", String.valueOf(status), "commissionRegular", "规则说明", "miniProgramShareUrl", "share.png")
                .andExpect(jsonPath("$.code").value(0));
    }

    String json(String body) {
        // Lets bodies be written with single quotes and a BRAND placeholder, so with brand 5
        // {'brandId':BRAND} becomes {"brandId":5}.
        return body.replace("'", "\"").replace("BRAND", String.valueOf(brand));
    }

    /** Waits for the file task of this test's account to finish and opens its file. */
    Workbook exported() throws Exception {
        // Polls up to 300 times at 100 ms, about 30 s, until the first file task of this account
        // reaches fileStatus 100, then opens the zip at its fileUnl.
        for (int i = 0; i < 300; i++) {
            List<Map<String, Object>> tasks = standInData.find("fileTasks", "createUserId", account);
            if (!tasks.isEmpty() && Integer.valueOf(100).equals(((Number) tasks.get(0).get("fileStatus")).intValue())) {
                return openExportedZip((String) tasks.get(0).get("fileUnl"));
            }
            Thread.sleep(100);
        }
        throw new AssertionError("export did not finish: " + standInData.find("fileTasks", "createUserId", account));
    }

    @Test
    void ruleIsSavedAndCannotBeDisabledWhileDistributorsAreActive() throws Exception {
        rule(1);
        // The saved rule records the operator's account as createUserId.
        admin("findDistributionRegx").andExpect(jsonPath("$.data.commissionName").value("金币"))
                .andExpect(jsonPath("$.data.createUserId").value(account));
        String a = member("A", "13900000001");
        admin("updateDistributionState", "memberCode", a, "distributionStatus", "1").andExpect(jsonPath("$.code").value(0));
        // Disabling the rule with status 2 is refused with code 2001 while distributor A is
        // enabled; once A is set to 2 the same call passes.
        admin("addAndUpdateDistributionRegx", "commissionStatus", "2").andExpect(jsonPath("$.code").value(2001));
        admin("updateDistributionState", "memberCode", a, "distributionStatus", "2").andExpect(jsonPath("$.code").value(0));
        admin("addAndUpdateDistributionRegx", "commissionStatus", "2").andExpect(jsonPath("$.code").value(0));
        // Saving only commissionStatus keeps the other fields: commission still reads 10.
        admin("findDistributionRegx").andExpect(jsonPath("$.data.commissionStatus").value(2))
                .andExpect(jsonPath("$.data.commission").value(10));
        // no state changes without a valid rule
        admin("updateDistributionState", "memberCode", a, "distributionStatus", "1").andExpect(jsonPath("$.code").value(1));
    }

    @Test
    void distributorsAreListedAndExported() throws Exception {
        rule(1);
        String a = member("A", "13900000001");
        member("B", "13900000002");
        String c = member("C", "13900000003");
        // C is bound under A as an enabled subordinate before A itself is enabled.
        distributor(c, a, 1, 0);
        admin("updateDistributionState", "memberCode", a, "distributionStatus", "1").andExpect(jsonPath("$.code").value(0));
        // a bound subordinate cannot become a distributor
        admin("updateDistributionState", "memberCode", c, "distributionStatus", "1").andExpect(jsonPath("$.message").value("启用失败"));
        // Status 1 lists A and C, total 2, with A first; A's store name comes from service store
        // 101, and countDownline 1 counts C.
        admin("queryDistributionMemberList", "pageNumber", "1", "pageSize", "10", "distributionStatus", "1")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].memberCode").value(a))
                .andExpect(jsonPath("$.data.list[0].storeName").value("Store North"))
                .andExpect(jsonPath("$.data.list[0].countDownline").value(1))
                .andExpect(jsonPath("$.data.list[0].operater").value("op" + brand));
        admin("exportDistributionMemberList", "distributionStatus", "1").andExpect(jsonPath("$.code").value(0));
        try (Workbook wb = exported()) {
            // getLastRowNum is zero-based, so 2 means a header row plus the two distributors;
            // column 0 holds the mobile and column 3 the status label.
            assertEquals(2, wb.getSheetAt(0).getLastRowNum());
            assertEquals("13900000001", wb.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            assertEquals("启用", wb.getSheetAt(0).getRow(1).getCell(3).getStringCellValue());
        }
    }

    @Test
    void importSetsDistributorStatusFromExcel() throws Exception {
        rule(1);
        String a = member("A", "13900000001");
        String b = member("B", "13900000002");
        // B is already an enabled distributor without a superior, so the sheet's 0 has something
        // to disable.
        distributor(b, null, 1, 0);
        XSSFWorkbook wb = new XSSFWorkbook();
        // Header plus four rows: a valid enable for A, a disable for B, an unknown card CX, and A
        // again with the invalid status 7.
        String[][] rows = {{"会员卡号", "分销状态（0：禁用，1启用）"}, {"CA" + brand, "1"}, {"CB" + brand, "0"}, {"CX" + brand, "1"}, {"CA" + brand, "7"}};
        for (int i = 0; i < rows.length; i++) {
            Row row = wb.createSheet().getWorkbook().getSheetAt(0).createRow(i);
            row.createCell(0).setCellValue(rows[i][0]);
            row.createCell(1).setCellValue(rows[i][1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        String key = "distribution-import-" + brand + ".xlsx";
        // The sheet is uploaded under a per-brand key, and that key is what the import endpoint
        // receives as url.
        QiNiuUtil.upload(new ByteArrayInputStream(out.toByteArray()), key);
        admin("importDistributionExcel", "url", key).andExpect(jsonPath("$.message").value("导入中！"));
        // The import runs after the response, so the test polls up to 100 times at 100 ms until
        // the four detail rows exist.
        for (int i = 0; i < 100 && jdbc.queryForObject("select count(*) from cus_distribution_task_detail where brand_id = ?", Integer.class, brand) < 4; i++) {
            Thread.sleep(100);
        }
        // Row CA with 1 enables A even though the later CA row with 7 fails; each row's detail
        // record has status 1 for success, or 2 with a remark for failure.
        assertEquals(1, jdbc.queryForObject("select distribution_status from cus_distribution where member_code = ?", Integer.class, a));
        // A 0 in the sheet is stored as distribution_status 2, the same code the state endpoint
        // takes for disabling.
        assertEquals(2, jdbc.queryForObject("select distribution_status from cus_distribution where member_code = ?", Integer.class, b));
        // each row's outcome is its own record
        assertEquals(List.of("CA" + brand + " 1 null", "CA" + brand + " 2 分销状态只能填0或1", "CB" + brand + " 1 null", "CX" + brand + " 2 卡号无效"),
                jdbc.queryForList("select concat_ws(' ', card_no, import_staus, ifnull(remark, 'null')) from cus_distribution_task_detail"
                        + " where brand_id = ? order by card_no, import_staus", String.class, brand));
    }

    @Test
    void subordinatesAreListedExportedAndUnbound() throws Exception {
        rule(1);
        String a = member("A", "13900000001");
        String c = member("C", "13900000003");
        String d = member("D", "13900000004");
        // A is an enabled distributor, and C and D are bound under it with status 2.
        distributor(a, null, 1, 0);
        distributor(c, a, 2, 0);
        distributor(d, a, 2, 0);
        // Each entry pairs the distributor's name, NA, with the subordinate's phone in cphone; C
        // comes first.
        admin("querySubordinateMemberList", "pageNumber", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.list", hasSize(2)))
                .andExpect(jsonPath("$.data.list[0].name").value("NA"))
                .andExpect(jsonPath("$.data.list[0].cphone").value("13900000003"));
        // the members' own store finds them, another store does not
        admin("querySubordinateMemberList", "pageNumber", "1", "pageSize", "10", "serviceStoreIds", "101")
                .andExpect(jsonPath("$.data.list", hasSize(2)));
        admin("querySubordinateMemberList", "pageNumber", "1", "pageSize", "10", "serviceStoreIds", "102")
                .andExpect(jsonPath("$.data.list", hasSize(0)));
        // searched by the distributor's name, the page is a page of the subordinates
        admin("querySubordinateMemberList", "pageNumber", "2", "pageSize", "1", "name", "NA")
                .andExpect(jsonPath("$.data.list", hasSize(1)))
                .andExpect(jsonPath("$.data.list[0].cphone").value("13900000004"));
        // The member-side query with the distributor's name NA returns the same two subordinates.
        rpc("queryMyMember", json("{'sysCompanyId':1,'brandId':BRAND,'pageNumber':1,'pageSize':10,'name':'NA'}"))
                .andExpect(jsonPath("$.data.list", hasSize(2)));
        // The export writes both subordinates below the header row.
        admin("exportSubordinateMemberList", "pageNumber", "1", "pageSize", "10").andExpect(jsonPath("$.code").value(0));
        try (Workbook wb = exported()) {
            assertEquals(2, wb.getSheetAt(0).getLastRowNum());
        }
        // Unbinding C leaves D as the only subordinate, and an unknown member code is answered
        // with 解绑失败.
        admin("cancelBind", "memberCodes", c).andExpect(jsonPath("$.code").value(0));
        admin("querySubordinateMemberList", "pageNumber", "1", "pageSize", "10").andExpect(jsonPath("$.data.list", hasSize(1)));
        admin("cancelBind", "memberCodes", "nobody").andExpect(jsonPath("$.message").value("解绑失败"));
    }

    @Test
    void settlementPaysPendingCommissionsThenTheyAreListedAndExported() throws Exception {
        // No rule is saved in this test; settlement works from the commission records alone.
        String a = member("A", "13900000001");
        String c = member("C", "13900000003");
        distributor(a, null, 1, 0);
        distributor(c, a, 2, 0);
        // Two pending records, commission_status 1, of 7 and 5 for A's subordinate C; the record
        // of 5 has a null trade_amount.
        for (int commission : new int[]{7, 5}) {
            // the order side may leave amounts empty
            jdbc.update("insert into cus_distribution_record (sys_company_id, brand_id, p_member_code, c_member_code, p_phone, c_phone, order_no,"
                    + " trade_amount, commodity_amount, commission, commission_status, consume_date) values (1,?,?,?,'13900000001','13900000003','O1',?,90,?,1,now())",
                    brand, a, c, commission == 7 ? 100 : null, commission);
        }
        // Runs the handler directly through XxlJobExecutor; 200 is the success code of xxl-job's
        // ReturnT.
        assertEquals(200, XxlJobExecutor.loadJobHandler("acceptanceCommissionJobHandler")
                .execute("{\"sysCompanyId\":1,\"brandId\":" + brand + "}").getCode());
        // 7 + 5 = 12 lands in A's balance and total and in C's contribution.
        assertEquals(12, jdbc.queryForObject("select commission_balance from cus_distribution where member_code = ?", Integer.class, a));
        assertEquals(12, jdbc.queryForObject("select sum_commission from cus_distribution where member_code = ?", Integer.class, a));
        assertEquals(12, jdbc.queryForObject("select contribution_commission from cus_distribution where member_code = ?", Integer.class, c));
        // settled records are not paid twice
        admin("runCommissionTask", "param", "{\"sysCompanyId\":1,\"brandId\":" + brand + "}").andExpect(jsonPath("$.code").value(0));
        assertEquals(12, jdbc.queryForObject("select commission_balance from cus_distribution where member_code = ?", Integer.class, a));
        // A parameter without brandId is refused with code 1.
        admin("runCommissionTask", "param", "{\"sysCompanyId\":1}").andExpect(jsonPath("$.code").value(1));

        // Both settled records now have status 2; a page size of 1 returns one of them while total
        // counts 2.
        admin("queryCommissionRecord", "pageNumber", "1", "pageSize", "1", "commissionStatus", "2")
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.list", hasSize(1)));
        rpc("getCommissionRecord", json("{'sysCompanyId':1,'brandId':BRAND,'pageNumber':1,'pageSize':10}"))
                .andExpect(jsonPath("$.data.list[0].commissionStatus").value(2));
        admin("commissionRecordExport", "commissionStatus", "2").andExpect(jsonPath("$.code").value(0));
        try (Workbook wb = exported()) {
            assertEquals(2, wb.getSheetAt(0).getLastRowNum());
            // Column 9 of each data row holds the status label, 已结算 for status 2.
            assertEquals("已结算", wb.getSheetAt(0).getRow(1).getCell(9).getStringCellValue());
        }
    }

    @Test
    void commissionIsExchangedForPointsAndTheExchangesAreListedAndExported() throws Exception {
        rule(1);
        String a = member("A", "13900000001");
        // A starts with a balance of 25 commission and, from member(), 5 points.
        distributor(a, null, 1, 25);
        rpc("queryExchangeRate", json("{'sysCompanyId':1,'brandId':BRAND,'memberCode':'" + a + "'}"))
                .andExpect(jsonPath("$.data.commissionBalance").value(25)).andExpect(jsonPath("$.data.commission").value(10))
                .andExpect(jsonPath("$.data.integral").value(3));
        rpc("queryDistribution", json("{'sysCompanyId':1,'brandId':BRAND,'memberCode':'" + a + "'}"))
                .andExpect(jsonPath("$.data.isDistributor").value(true)).andExpect(jsonPath("$.data.commissionName").value("金币"));
        rpc("querycommissionRegular", json("{'sysCompanyId':1,'brandId':BRAND}")).andExpect(jsonPath("$.data").value("规则说明"));
        // Computes from the given figures alone: 25 commission holds two whole units of 10, worth
        // 2 × 3 = 6 points.
        rpc("queryCommissionIntegral", json("{'commission':10,'integral':3,'commissionBalance':25}"))
                .andExpect(jsonPath("$.data.integral").value(6));
        // 25 buys two units of 10 commission = 3 points
        rpc("commissionExchangeIntegral", json("{'sysCompanyId':1,'brandId':BRAND,'memberCode':'" + a + "','commission':25}"))
                .andExpect(jsonPath("$.message").value("兑换成功"));
        // 25 − 20 = 5 commission is left, and the member's points go from 5 to 11.
        assertEquals(5, jdbc.queryForObject("select commission_balance from cus_distribution where member_code = ?", Integer.class, a));
        assertEquals(11, ((Number) standInData.first("members", "memberCode", a).get("points")).intValue());
        // A request for 20 with only 5 left is refused, and the exchange list below still holds a
        // single entry.
        rpc("commissionExchangeIntegral", json("{'sysCompanyId':1,'brandId':BRAND,'memberCode':'" + a + "','commission':20}"))
                .andExpect(jsonPath("$.message").value("扣减佣金失败,佣金余额不足"));
        // regx states the rule as commission per points, and the store name comes from service
        // store 101.
        rpc("queryCommissionExchange", json("{'sysCompanyId':1,'brandId':BRAND,'pageNumber':1,'pageSize':10}"))
                .andExpect(jsonPath("$.data.list", hasSize(1))).andExpect(jsonPath("$.data.list[0].integral").value(6))
                .andExpect(jsonPath("$.data.list[0].regx").value("10佣金=3积分"))
                .andExpect(jsonPath("$.data.list[0].serviceStoreName").value("Store North"));
        admin("findDistributionExchange", "pageNumber", "1", "pageSize", "10").andExpect(jsonPath("$.data.list[0].phone").value("13900000001"));
        admin("commissionExchangeExport").andExpect(jsonPath("$.code").value(0));
        try (Workbook wb = exported()) {
            // One exchange, so one data row under the header.
            assertEquals(1, wb.getSheetAt(0).getLastRowNum());
        }
    }

    @Test
    void shareAndPosterCarryATraceAndAMiniProgramCode() throws Exception {
        rule(1);
        String a = member("A", "13900000001");
        // Each share request yields a numeric traceId alongside the rule's share image URL.
        rpc("getChooseFriends", json("{'sysCompanyId':1,'brandId':BRAND,'memberCode':'" + a + "'}"))
                .andExpect(jsonPath("$.data.miniProgramShareUrl").value(org.hamcrest.Matchers.endsWith("/standin/qiniu/file/share.png")))
                .andExpect(jsonPath("$.data.traceId").isNumber());
        String body = rpc("getSharePosters", json("{'sysCompanyId':1,'brandId':BRAND,'memberCode':'" + a + "'}"))
                .andReturn().getResponse().getContentAsString();
        // Takes the last listed trace of company 1 whose traceValue mentions A and expects the
        // poster response to contain "distribution," followed by its traceId.
        Map<String, Object> trace = standInData.find("traces", "sysCompanyId", 1).stream()
                .filter(t -> String.valueOf(t.get("traceValue")).contains(a)).reduce((x, y) -> y).orElse(null);
        assertNotNull(trace);
        org.junit.jupiter.api.Assertions.assertTrue(body.contains("distribution," + trace.get("traceId")), body);
    }
}
