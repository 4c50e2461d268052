/*
 * Drives the 361 points endpoints through MockMvc and checks their effects with JdbcTemplate. It
 * covers points stored per order and company, saving and validating the points rule, adding,
 * updating and deleting pay types, and the per-company auto-freeze rule. Rows are keyed by the
 * per-instance brand value so they don't collide with rows from other runs. Requests that need a
 * user go through call, which sends a stageToken for company 361, that brand and the user admin.
 */
package com.quatatec.customized.company.store361;

import com.quatatec.customized.ServiceTest;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** 361 points: the points an order earned, the points rule, the pay types, the auto-freeze rule. */
@ServiceTest
class Cus361PointsConfigTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Taken from the nanosecond clock and kept below one billion. JUnit makes a new instance for
     * each test, so each test gets its own brand and its own derived order and pay codes. The
     * freeze rule test also expects queryRules to return this value as sysBrandId.
     */
    private final long brand = System.nanoTime() % 1_000_000_000L;

    /**
     * Posts a JSON body with a stageToken from Cus361ImportTest.token for company 361, this brand
     * and user admin. The rule test expects that user name back as createUserName, and the listing
     * counts depend on the brand scoping.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mockMvc.perform(post(path).header("stageToken", Cus361ImportTest.token(361L, brand, "admin", null))
                .contentType(MediaType.APPLICATION_JSON).content(json));
    }

    @Test
    void orderPointsAreQueriedByCompanyAndOrder() throws Exception {
        String order = "O" + brand;
        // The order is written straight to the table with 37 points for company 361, so the
        // endpoints below only read it.
        jdbc.update("insert into cus361_order_points_details (sys_company_id, order_no, order_integral) values (361, ?, 37)", order);
        mockMvc.perform(post("/integralcalculation/queryIntegraLByOrderNo").param("orderNo", order).param("companyId", "361"))
                .andExpect(content().string("37"));
        // The same order asked for under company 1 gives an empty body, so the lookup matches on
        // company as well as order number.
        mockMvc.perform(post("/integralcalculation/queryIntegraLByOrderNo").param("orderNo", order).param("companyId", "1"))
                .andExpect(content().string(""));
        // This endpoint wraps the points in data. For an unknown order it returns 0 rather than an
        // empty body, as the next call checks.
        mockMvc.perform(post("/store/select361OrderIntegral").param("sysCompanyId", "361").param("orderNo", order))
                .andExpect(jsonPath("$.data").value(37));
        mockMvc.perform(post("/store/select361OrderIntegral").param("sysCompanyId", "361").param("orderNo", "NO" + order))
                .andExpect(jsonPath("$.data").value(0));
    }

    @Test
    void theLatestValidRuleApplies() throws Exception {
        // This brand is fresh, so before any save there is no rule and levelCodes is absent.
        call("/integralCalculationRule/queryRule", "").andExpect(jsonPath("$.data.levelCodes").doesNotExist());
        // discountStoreGroup is a JSON array carried as a string inside the request, hence the
        // double escaping. It holds a 0.8 group for G1,G2 and a 0.5 group for G3, with no discount
        // or group code repeated.
        String groups = "\"discountStoreGroup\":\"[{\\\"distCount\\\":\\\"0.8\\\",\\\"discountStoreGroupCode\\\":\\\"G1,G2\\\"},{\\\"distCount\\\":\\\"0.5\\\",\\\"discountStoreGroupCode\\\":\\\"G3\\\"}]\"";
        call("/integralCalculationRule/saveRule", "{" + groups + ",\"levelCodes\":\"L1,L2\",\"isIntegralRatio\":\"1\",\"integralRatios\":\"[{\\\"levelCode\\\":\\\"L1\\\",\\\"ratio\\\":2}]\"}")
                .andExpect(jsonPath("$.code").value(0));
        // The second save carries no ratios and is still accepted. queryRule then returns its L3
        // and not the first rule's L1,L2, so the latest save is the rule that applies.
        call("/integralCalculationRule/saveRule", "{" + groups + ",\"levelCodes\":\"L3\"}").andExpect(jsonPath("$.code").value(0));
        call("/integralCalculationRule/queryRule", "").andExpect(jsonPath("$.data.levelCodes").value("L3"))
                .andExpect(jsonPath("$.data.createUserName").value("admin"));
    }

    @Test
    void rulesWithRepeatedGroupsOrLevelsOrNoLevelsOrZeroRatiosAreRefused() throws Exception {
        // Start of a body whose group array opens with the 0.8 group for G1,G2 and is left
        // unclosed, so each case can append another group or close it.
        String g = "{\"discountStoreGroup\":\"[{\\\"distCount\\\":\\\"0.8\\\",\\\"discountStoreGroupCode\\\":\\\"G1,G2\\\"}";
        // Template with two placeholders: the ratio given to L1, and the suffix of the second
        // level code. With (0, 2) the L1 ratio is zero; with (1, 1) both entries name L1.
        String ratios = g + "]\",\"levelCodes\":\"L1\",\"isIntegralRatio\":\"1\",\"integralRatios\":\"[{\\\"levelCode\\\":\\\"L1\\\",\\\"ratio\\\":%s},{\\\"levelCode\\\":\\\"L%s\\\",\\\"ratio\\\":1}]\"}";
        // Each case pairs a body with the exact message expected. G2 appearing again under 0.5
        // gets the message that names the other discount. A second group with the same 0.8
        // discount gets the shorter duplicate message. Empty levelCodes fails the required-field
        // check, and the last two cases are the zero ratio and the repeated level.
        String[][] cases = {
                {g + ",{\\\"distCount\\\":\\\"0.5\\\",\\\"discountStoreGroupCode\\\":\\\"G2\\\"}]\",\"levelCodes\":\"L1\"}", "门店群组重复，该群组已在折扣为:0.5中存在"},
                {g + ",{\\\"distCount\\\":\\\"0.8\\\",\\\"discountStoreGroupCode\\\":\\\"G3\\\"}]\",\"levelCodes\":\"L1\"}", "门店群组重复，"},
                {g + "]\",\"levelCodes\":\"\"}", "必填数据不能为空"},
                {String.format(ratios, "0", "2"), "积分比例必须大于0"},
                {String.format(ratios, "1", "1"), "积分比例重复"}};
        for (String[] c : cases) {
            call("/integralCalculationRule/saveRule", c[0]).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value(c[1]));
        }
        // None of the refused saves stored anything, so the brand still has no rule.
        call("/integralCalculationRule/queryRule", "").andExpect(jsonPath("$.data.levelCodes").doesNotExist());
    }

    @Test
    void payTypesAreAddedOnceUpdatedAndDeleted() throws Exception {
        String code = "PAY" + brand;
        call("/integralcalculationpaytype/savePayType", "{\"payCode\":\"" + code + "\",\"payMessage\":\"cash\",\"isSendPoint\":\"1\"}")
                .andExpect(jsonPath("$.code").value(0));
        // A second save with the same payCode answers 1005 rather than the plain failure code 1.
        call("/integralcalculationpaytype/savePayType", "{\"payCode\":\"" + code + "\"}").andExpect(jsonPath("$.code").value(1005));
        Long id = jdbc.queryForObject("select id from cus361_points_calculation_pay_type where pay_code = ?", Long.class, code);
        // The update finds the row by id and sets isSendPoint to 2. The body sends no payMessage,
        // and the listing below expects payMessage to be gone.
        call("/integralcalculationpaytype/updateById", "{\"id\":" + id + ",\"payCode\":\"" + code + "\",\"isSendPoint\":\"2\"}")
                .andExpect(jsonPath("$.code").value(0));
        // A total of 1 relies on the token's brand limiting the listing to this test's pay type.
        call("/integralcalculationpaytype/queryPayTypeByParam", "{\"pageNumber\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].isSendPoint").value("2"))
                .andExpect(jsonPath("$.data.list[0].payMessage").doesNotExist());
        // id carries a comma-separated list: the real row and one 100000 past it. The call answers
        // code 1, yet the listing after it is empty, so the real row is deleted even though the
        // request as a whole reports failure.
        call("/integralcalculationpaytype/delByPayCodeAndId", "{\"id\":\"" + id + "," + (id + 100000) + "\"}").andExpect(jsonPath("$.code").value(1));
        call("/integralcalculationpaytype/queryPayTypeByParam", "{}").andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void theFreezeRuleIsSavedOncePerCompanyAndReplaced() throws Exception {
        // Company 361's freeze rule is shared by every run, so any earlier row is removed to make
        // the first save an insert.
        jdbc.update("delete from cus_mbr_frozen_def where sys_company_id = 361");
        call("/mbrFrozenDef/saveRules", "{\"rulesJson\":\"{\\\"unit\\\":1,\\\"storeIntegralEnable\\\":true,\\\"storeIntegralKey\\\":500}\"}")
                .andExpect(jsonPath("$.code").value(0));
        Long id = jdbc.queryForObject("select cus_mbr_frozen_def_id from cus_mbr_frozen_def where sys_company_id = 361", Long.class);
        // Sending the stored id with a new rulesJson replaces the rule. The count check shows the
        // same row still exists and still has its create date.
        call("/mbrFrozenDef/saveRules", "{\"cusMbrFrozenDefId\":" + id + ",\"rulesJson\":\"{\\\"unit\\\":2}\"}").andExpect(jsonPath("$.code").value(0));
        assertEquals(1, jdbc.queryForObject("select count(*) from cus_mbr_frozen_def where cus_mbr_frozen_def_id = ? and create_date is not null", Integer.class, id));
        // rulesJson comes back as the stored string, not parsed, and sysBrandId comes from the
        // token's brand.
        call("/mbrFrozenDef/queryRules", "").andExpect(jsonPath("$.data.rulesJson").value("{\"unit\":2}"))
                .andExpect(jsonPath("$.data.sysBrandId").value(brand));
        // Without the stageToken header, queryRules answers code 1.
        mockMvc.perform(post("/mbrFrozenDef/queryRules")).andExpect(jsonPath("$.code").value(1));
    }
}
