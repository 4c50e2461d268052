/*
 * Sends franchisee and area batches with corpId header 361. The endpoint replies with the batch
 * number, and rows appear in the tables only later, so tests poll with await until both the stored
 * rows and the failure report exist. Rows that fail are logged in cus361_failed_batch_data, with
 * one report per batch in cus361Reports. token and await are static, so Cus361OrgAdminTest reuses
 * them.
 */
package com.quatatec.customized.company.store361;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** 361 org imports through the broker (franchisees, areas) and the look-ups of what they stored. */
@ServiceTest
class Cus361ImportTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;

    /**
     * Signs account 5 with the given company, brand, name and online org code, valid for one
     * minute; Cus361OrgAdminTest passes null as the org code for users without an online org.
     */
    static String token(long company, long brand, String name, String onlineOrgCode) {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(5L);
        account.setSysCompanyId(company);
        account.setBrandId(brand);
        account.setName(name);
        account.setOnlineOrgCode(onlineOrgCode);
        return JWTUtil.sign(account, 60_000L);
    }

    /**
     * Polls every 100 ms for at most 300 rounds, about 30 s, stopping early once done. The final
     * check runs after the loop, so a condition that turns true during the last sleep still
     * passes.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean(), "not done within 30 s");
    }

    /**
     * rows is raw JSON inserted into the requestBody array, so an empty string sends an empty
     * array.
     */
    private ResultActions send(String path, String batch, String rows) throws Exception {
        return mockMvc.perform(post(path).header("corpId", "361").contentType(MediaType.APPLICATION_JSON)
                .content("{\"requestBatchNo\":\"" + batch + "\",\"requestBody\":[" + rows + "]}"));
    }

    /**
     * Returns the first value as a String, or null when no row matches, instead of throwing as
     * queryForObject would; this keeps await conditions usable before the rows exist.
     */
    private String one(String sql, Object... args) {
        return jdbc.queryForList(sql, String.class, args).stream().findFirst().orElse(null);
    }

    /**
     * True only with exactly one report of this kind, batch and failed-item count, and with every
     * failed row's lowest status at "1". When no failed rows exist, min returns null and the check
     * stays false.
     */
    private boolean reported(String kind, String batch, int items) {
        return standInData.find("cus361Reports", "kind", kind, "requestBatchNo", batch, "items", items).size() == 1
                && "1".equals(one("select min(status) from cus361_failed_batch_data where batch_no = ?", batch));
    }

    @Test
    void franchiseeBatchIsConsumedUpdatedAndItsFailedRowsReported() throws Exception {
        String batch = "CH" + System.nanoTime(), sap = "SAP" + batch;
        // The second row has an empty corpCode, so it fails; its sapCustomerCode X is kept as
        // error_pk under batch_data_type '10'.
        send("/store/channel", batch, "{\"channelName\":\"North\",\"corpCode\":\"CORP1\",\"sapCustomerCode\":\"" + sap + "\"},"
                + "{\"channelName\":\"NoCorp\",\"corpCode\":\"\",\"sapCustomerCode\":\"X\"}")
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data").value(batch));
        String byName = "select channel_name from cus361_channel_data where sap_customer_code = ? and sys_company_id = 361";
        await(() -> "North".equals(one(byName, sap)));
        await(() -> reported("channel", batch, 1));
        assertEquals("X", one("select error_pk from cus361_failed_batch_data where batch_no = ? and batch_data_type = '10'", batch));

        // A new batch number with the same sap code updates the existing franchisee. The count
        // stays "1" and is read as a String because one() returns strings.
        send("/store/channel", batch + "b", "{\"channelName\":\"North 2\",\"corpCode\":\"CORP1\",\"sapCustomerCode\":\"" + sap + "\"}");
        await(() -> "North 2".equals(one(byName, sap)));
        assertEquals("1", one("select count(*) from cus361_channel_data where sap_customer_code = ?", sap));
        // Both the single look-up and the paged search by sap code return the updated name.
        mockMvc.perform(post("/store/getSapCode").param("sapCode", sap))
                .andExpect(jsonPath("$.data.channelName").value("North 2")).andExpect(jsonPath("$.data.corpCode").value("CORP1"));
        mockMvc.perform(post("/storeGroup/getInfoBySapCondition").param("sapCustomerCode", sap).param("pageNumber", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].channelName").value("North 2"));
    }

    @Test
    void areaBatchIsConsumedAndABlankAreaInfoIsReported() throws Exception {
        String batch = "AR" + System.nanoTime(), area = "A" + batch;
        // The second area's info is only a space, so it counts as the batch's one failed item
        // while East is stored.
        send("/store/area", batch, "{\"areaCode\":\"" + area + "\",\"areaInfo\":\"East\"},{\"areaCode\":\"Z" + area + "\",\"areaInfo\":\" \"}")
                .andExpect(jsonPath("$.code").value(0));
        await(() -> "East".equals(one("select area_info from cus361_precinct_area where area_code = ?", area)));
        await(() -> reported("area", batch, 1));
        mockMvc.perform(post("/store/getAreaCode").param("areaCode", area)).andExpect(jsonPath("$.data.areaInfo").value("East"));
        mockMvc.perform(post("/storeGroup/getInfoByAreaCondition").param("areaCode", area).param("pageNumber", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data.list[0].areaInfo").value("East"));
    }

    @Test
    void batchesWithoutNumberOrRowsOrOverTheLimitAreRefused() throws Exception {
        // An empty batch number is refused with code 100, and a batch with no rows with code 101.
        send("/store/channel", "", "{\"corpCode\":\"C\",\"sapCustomerCode\":\"S\"}").andExpect(jsonPath("$.code").value(100));
        send("/store/area", "E" + System.nanoTime(), "").andExpect(jsonPath("$.code").value(101));
        String row = "{\"areaCode\":\"A\",\"areaInfo\":\"B\"}";
        // A batch of 1001 copies of one row is refused with code 102.
        send("/store/sync", "L" + System.nanoTime(), String.join(",", java.util.Collections.nCopies(1001, row)))
                .andExpect(jsonPath("$.code").value(102));
    }

    @Test
    void storeCodeLookUpJoinsDistributorAndFranchisee() throws Exception {
        // The distributor, franchisee and store rows share the corp code, and the franchisee and
        // store share the sap code, so the look-ups below can join them.
        String code = "ST" + System.nanoTime();
        jdbc.update("insert into cus361_distributor_data (sys_company_id, corp_code, corp_name, valid) values (361, ?, 'Corp East', 1)", "CP" + code);
        jdbc.update("insert into cus361_channel_data (sys_company_id, corp_code, sap_customer_code, channel_name, valid) values (361, ?, ?, 'Shop East', 1)", "CP" + code, "SP" + code);
        jdbc.update("insert into cus361_store_fields (sys_company_id, store_code, origin_store_code, corp_code, sap_customer_code, area_code, valid) values (361, ?, ?, ?, ?, 'AR1', 1)",
                code, "O" + code, "CP" + code, "SP" + code);
        // With storeCode blank, the store is found by originStoreCode; the result joins the
        // distributor's corpName, the franchisee's channelName and the store's areaCode.
        mockMvc.perform(post("/storeGroup/get361CodeByStoreCode").param("storeCode", "").param("originStoreCode", "O" + code))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data.corpName").value("Corp East"))
                .andExpect(jsonPath("$.data.channelName").value("Shop East")).andExpect(jsonPath("$.data.areaCode").value("AR1"));
        mockMvc.perform(post("/store/get361ByStoreCode").param("storeCode", code)).andExpect(jsonPath("$.data.sapCustomerCode").value("SP" + code));
        mockMvc.perform(post("/store/getCorpCode").param("corpCode", "CP" + code)).andExpect(jsonPath("$.data.corpName").value("Corp East"));
        mockMvc.perform(post("/storeGroup/getInfoByCorpCondition").param("corpCode", "CP" + code).param("pageNumber", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data.list[0].corpName").value("Corp East"));
        // An unknown store code answers code 1 with no data.
        mockMvc.perform(post("/store/get361ByStoreCode").param("storeCode", "NONE" + code))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.data").doesNotExist());
    }
}
