/*
 * Posts 361 store rows to /store/sync and waits for what follows: the platform store in
 * StandInData, mapping and field rows in the database, and messages on broker topics read through
 * TopicProbe. sync builds a one-row batch; store finds the resulting store by store code in
 * company 361. The effects show up later than the HTTP response, so checks poll with
 * Cus361ImportTest.await before reading. The last test calls the test endpoints that republish a
 * store and a staff log.
 */
package com.quatatec.customized.company.store361;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.Map;

import static com.quatatec.customized.company.store361.Cus361ImportTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** 361 store import through the broker into the platform's stores, and the manual resync endpoints. */
@ServiceTest
class Cus361StoreImportTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;

    /**
     * The row's area, corp, SAP customer and origin codes are the store code with the prefixes A,
     * C, P and O. %2$s reuses the second argument. The batch number is B plus the code plus the
     * name's length, e.g. 5 for First and 6 for Second, so the create and the update are sent as
     * different batches.
     */
    private ResultActions sync(String brand, String code, String status, String name) throws Exception {
        String row = String.format("{\"brandCode\":\"%s\",\"storeCode\":\"%s\",\"storeName\":\"%s\",\"storeType\":\"10\",\"modelType\":\"1\","
                + "\"businessStatus\":\"%s\",\"storeSize\":\"80.5\",\"areaCode\":\"A%2$s\",\"corpCode\":\"C%2$s\",\"sapCustomerCode\":\"P%2$s\","
                + "\"originStoreCode\":\"O%2$s\",\"lng\":\"120.1\",\"lat\":\"30.2\"}", brand, code, name, status);
        return mockMvc.perform(post("/store/sync").contentType(MediaType.APPLICATION_JSON)
                .content("{\"requestBatchNo\":\"B" + code + name.length() + "\",\"requestBody\":[" + row + "]}"));
    }

    /**
     * Returns null while the platform store doesn't exist yet, which the await conditions and the
     * closing-store test rely on.
     */
    private Map<String, Object> store(String code) {
        return standInData.first("stores", "storeCode", code, "sysCompanyId", 361);
    }

    @Test
    void aStoreRowCreatesThenUpdatesThePlatformStoreAndIsRepublished() throws Exception {
        String code = "S" + System.nanoTime();
        // Area and distributor rows keyed by the row's A and C codes are what the import is
        // expected to read into bizArea and distributorName.
        jdbc.update("insert into cus361_precinct_area (sys_company_id, area_code, area_info, valid) values (361, ?, 'East area', 1)", "A" + code);
        jdbc.update("insert into cus361_distributor_data (sys_company_id, corp_code, corp_name, valid) values (361, ?, 'East corp', 1)", "C" + code);
        // The code is unique per run, so probe.has only matches messages from this test, even
        // though the probe also reads the topic's earlier messages.
        try (TopicProbe probe = new TopicProbe("topic_361_customized_store_sync_message")) {
            sync("361DZ", code, "20", "First").andExpect(jsonPath("$.code").value(0));
            await(() -> store(code) != null && probe.has(code));
            Map<String, Object> store = store(code);
            assertEquals("First", store.get("name"));
            // Brand code 361DZ gives brand 63.
            assertEquals(63L, ((Number) store.get("brandId")).longValue());
            assertEquals("120.1", store.get("lng"));
            assertEquals("East area", store.get("bizArea"));
            assertEquals("East corp", store.get("distributorName"));
            assertEquals("1001", store.get("dictionaryCode"));
            assertEquals(Boolean.TRUE, store.get("status"));
            // The muster QR code embeds the platform storeId, so it can only be checked after the
            // store exists.
            assertEquals("muster-361-" + store.get("storeId"), store.get("musterQrCode"));
            // The mapping row, keyed by corp code and origin store code, should get the store code
            // as its sap_code. It has its own wait because it need not be written together with
            // the store.
            await(() -> code.equals(jdbc.queryForList("select sap_code from cus361_store_code_mapping where zip_code = ? and origin_store_code = ?",
                    String.class, "C" + code, "O" + code).stream().findFirst().orElse(null)));

            // Same store code with status 10 and a new name. The checks after the wait show one
            // store with this code and one fields row, so the sync updated the store and did not
            // add a second one.
            sync("361DZ", code, "10", "Second").andExpect(jsonPath("$.code").value(0));
            await(() -> "Second".equals(store(code).get("name")));
            assertEquals(1, standInData.find("stores", "storeCode", code).size());
            assertEquals(1, jdbc.queryForObject("select count(*) from cus361_store_fields where store_code = ?", Integer.class, code));
        }
        // The lookup by store code returns the distributor name taken from the corp row.
        mockMvc.perform(post("/store/get361ByStoreCode").param("storeCode", code)).andExpect(jsonPath("$.data.corpName").value("East corp"));
    }

    @Test
    void the361ListBrandMakesAKidsSlaveBrandStore() throws Exception {
        String code = "L" + System.nanoTime();
        // Brand code 361LIST also gives brand 63, and stores 64 as slaveSysBrandId in string form.
        sync("361LIST", code, "20", "Both").andExpect(jsonPath("$.code").value(0));
        await(() -> store(code) != null);
        assertEquals(63L, ((Number) store(code).get("brandId")).longValue());
        assertEquals("64", store(code).get("slaveSysBrandId"));
    }

    @Test
    void aClosingStoreIsRefusedStoredAsFailedAndLoggedToStaffSync() throws Exception {
        String code = "X" + System.nanoTime();
        try (TopicProbe probe = new TopicProbe("topic_361_staff_sync_log_message")) {
            // businessStatus 30 makes the request fail with code 1. The row is still written to
            // the failed batch data with type 30 and the store code as error_pk, and a message
            // naming it goes to the staff sync log topic. No platform store is created.
            sync("361DZ", code, "30", "Closed").andExpect(jsonPath("$.code").value(1))
                    .andExpect(jsonPath("$.message").value("存在关店门店，接口不会处理关店门店"));
            assertEquals("不支持关店操作！", jdbc.queryForObject(
                    "select error_reason from cus361_failed_batch_data where error_pk = ? and batch_data_type = '30'", String.class, code));
            await(() -> probe.has(code));
        }
        assertEquals(null, store(code));
    }

    @Test
    void testEndpointsRepublishAStoreAndAStaffLog() throws Exception {
        try (TopicProbe stores = new TopicProbe("topic_361_customized_store_sync_message");
             TopicProbe staff = new TopicProbe("topic_361_staff_sync_log_message")) {
            String staffCode = "T" + System.nanoTime();
            // Republishes an existing store found by company and offline code; the match below is
            // on its sysStoreOfflineCode field.
            mockMvc.perform(post("/test/syncStore").param("sysCompanyId", "1").param("storeOfflineCode", "S002")).andExpect(jsonPath("$.code").value(0));
            mockMvc.perform(post("/test/syncStaff").param("brandCode", "361ET").param("storeCode", staffCode).param("storeName", "n"))
                    .andExpect(jsonPath("$.code").value(0));
            // The staff message is matched on its store code and on sysBrandId 64, which the brand
            // code 361ET is expected to give.
            await(() -> stores.has("\"sysStoreOfflineCode\":\"S002\"") && staff.has(staffCode) && staff.has("\"sysBrandId\":64"));
        }
    }
}
