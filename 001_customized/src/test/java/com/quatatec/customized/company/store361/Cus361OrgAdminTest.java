/*
 * Calls the back-office endpoints as a token user of a company id unique to each test instance,
 * seeding rows with JdbcTemplate and standInData. Export calls only start a file task. exported()
 * waits until the user's task of that name reaches status 100, then opens the zipped workbook it
 * produced so row counts and cells can be checked. The per-instance company keeps the paged totals
 * and export sizes limited to the rows each test wrote.
 */
package com.quatatec.customized.company.store361;

import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.FileMachineryTest;
import com.quatatec.standin.StandInData;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.util.Map;

import static com.quatatec.customized.company.store361.Cus361ImportTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The back office of 361: franchisees, distributors and the store code mapping, with their exports. */
@ServiceTest
class Cus361OrgAdminTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;

    /**
     * For example, a nanoTime of 5_000_000_123 gives company 100_123.
     */
    private final long company = 100_000 + System.nanoTime() % 1_000_000_000L;
    /**
     * Goes into every token as the account name, and exported() matches tasks by it as
     * createUserName.
     */
    private final String user = "u" + company;

    /**
     * A null onlineOrgCode gives a user with no online org, who in the franchisee test sees every
     * franchisee of the company.
     */
    private MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder request, String onlineOrgCode) {
        return request.header("stageToken", Cus361ImportTest.token(company, 63L, user, onlineOrgCode));
    }

    /** The workbook of the user's export task of that name, once the task is done. */
    private Sheet exported(String taskName) throws Exception {
        // The task is looked up again after await to read its fileUnl, which is opened as a zip
        // holding the workbook; only the first sheet is returned.
        await(() -> {
            Map<String, Object> task = standInData.first("fileTasks", "taskName", taskName, "createUserName", user);
            return task != null && ((Number) task.get("fileStatus")).intValue() == 100;
        });
        Workbook workbook = FileMachineryTest.openExportedZip((String) standInData.first("fileTasks", "taskName", taskName, "createUserName", user).get("fileUnl"));
        return workbook.getSheetAt(0);
    }

    @Test
    void franchiseesArePagedWithTheirDistributorWithinTheUsersOrgAndExported() throws Exception {
        // Only CPA has a distributor row. Alpha sits under CPA, while Beta's CPB has none, yet
        // both are listed.
        jdbc.update("insert into cus361_distributor_data (sys_company_id, corp_code, corp_name, valid) values (?, 'CPA', 'Corp A', 1)", company);
        for (String[] c : new String[][]{{"SAPA1", "Alpha", "CPA"}, {"SAPB1", "Beta", "CPB"}}) {
            jdbc.update("insert into cus361_channel_data (sys_company_id, sap_customer_code, channel_name, corp_code, valid, create_date) values (?, ?, ?, ?, 1, now())",
                    company, c[0], c[1], c[2]);
        }
        String page = "{\"pageNumber\":1,\"pageSize\":10%s}";
        mockMvc.perform(as(post("/channel/pageByVo"), null).contentType(MediaType.APPLICATION_JSON).content(String.format(page, "")))
                .andExpect(jsonPath("$.data.total").value(2));
        // "Alp" matches by part of the name, and corpName comes from the CPA distributor.
        mockMvc.perform(as(post("/channel/pageByVo"), null).contentType(MediaType.APPLICATION_JSON).content(String.format(page, ",\"channelCodeOrName\":\"Alp\"")))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].corpName").value("Corp A"));
        // The online org maps to offline org code CPB, so a user holding it sees only Beta.
        standInData.add("onlineOrgs", Map.of("sysCompanyId", company, "onlineOrgCode", "ON" + company, "offlineOrgCodes", "CPB"));
        mockMvc.perform(as(post("/channel/pageByVo"), "ON" + company).contentType(MediaType.APPLICATION_JSON).content(String.format(page, "")))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].sapCustomerCode").value("SAPB1"));

        // The export runs for the null-org user, so it holds both franchisees: getLastRowNum 2
        // means a header in row 0 plus two data rows.
        mockMvc.perform(as(post("/channel/exportExcel"), null)).andExpect(jsonPath("$.code").value(0));
        Sheet sheet = exported("361加盟商档案导出");
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("加盟商名称", sheet.getRow(0).getCell(0).getStringCellValue());
    }

    @Test
    void distributorsAreAddedOnceUpdatedDeletedUnlessUsedAndExported() throws Exception {
        String code = "CP" + company;
        // The same builder is performed twice, so the second request repeats the same corp code.
        MockHttpServletRequestBuilder save = as(post("/distributor/saveOrUpdate"), null)
                .param("distributorName", "D").param("corpName", "Corp One").param("corpCode", code);
        mockMvc.perform(save).andExpect(jsonPath("$.code").value(0));
        // Adding a distributor also creates an offline org entry under its corp code.
        assertNotNull(standInData.first("offlineOrgs", "sysCompanyId", company, "offlineOrgCode", code));
        mockMvc.perform(save).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("经销商code已存在"));
        Long id = jdbc.queryForObject("select cus361_distributor_data_id from cus361_distributor_data where corp_code = ?", Long.class, code);
        // The update by id changes the names, but the listing still shows the original corp code,
        // not OTHER.
        mockMvc.perform(as(post("/distributor/saveOrUpdate"), null).param("cus361DistributorDataId", id.toString())
                .param("distributorName", "D2").param("corpName", "Corp Two").param("corpCode", "OTHER")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(as(post("/distributor/pageByVo"), null).param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].corpName").value("Corp Two"))
                .andExpect(jsonPath("$.data.list[0].corpCode").value(code));

        mockMvc.perform(as(post("/distributor/exportExcel"), null)).andExpect(jsonPath("$.code").value(0));
        Sheet sheet = exported("导出经销商信息");
        // One distributor gives lastRowNum 1, with corpName in column 1 of the data row.
        assertEquals(1, sheet.getLastRowNum());
        assertEquals("Corp Two", sheet.getRow(1).getCell(1).getStringCellValue());

        // A valid store that references the corp code blocks deletion; once the store is set to
        // valid 0, the delete succeeds and the list is empty.
        jdbc.update("insert into cus361_store_fields (sys_company_id, store_code, corp_code, valid) values (?, 'ST', ?, 1)", company, code);
        mockMvc.perform(as(get("/distributor/deleteByCorpCode"), null).param("corpCode", code))
                .andExpect(jsonPath("$.message").value("有店铺属于此经销商,不可删除"));
        jdbc.update("update cus361_store_fields set valid = 0 where sys_company_id = ?", company);
        mockMvc.perform(as(get("/distributor/deleteByCorpCode"), null).param("corpCode", code)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(as(post("/distributor/pageByVo"), null).param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.list").isEmpty());
    }

    @Test
    void storeCodeMappingsAreKeptUniqueBySapCodeFilteredDeletedAndExported() throws Exception {
        // S1 and S2 share zip Z1, and saving sap code S1 a second time is refused as a duplicate.
        mockMvc.perform(as(post("/storeCode/saveOrUpdate"), null).param("sapCode", "S1").param("originStoreCode", "O1").param("zipCode", "Z1"))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(as(post("/storeCode/saveOrUpdate"), null).param("sapCode", "S2").param("originStoreCode", "O2").param("zipCode", "Z1"));
        mockMvc.perform(as(post("/storeCode/saveOrUpdate"), null).param("sapCode", "S1")).andExpect(jsonPath("$.message").value("中台编码已存在"));
        Long id = jdbc.queryForObject("select sys_store_code_mapping_id from cus361_store_code_mapping where sys_company_id = ? and sap_code = 'S2'", Long.class, company);
        // Moving S2's row onto sap code S1 is refused too, because another row holds it.
        mockMvc.perform(as(post("/storeCode/saveOrUpdate"), null).param("sysStoreCodeMappingId", id.toString()).param("sapCode", "S1"))
                .andExpect(jsonPath("$.message").value("中台编码已存在"));
        // Keeping the row's own sap code passes, so the uniqueness check skips the row being
        // updated; the row also gains icrm code I2.
        mockMvc.perform(as(post("/storeCode/saveOrUpdate"), null).param("sysStoreCodeMappingId", id.toString()).param("sapCode", "S2").param("icrmCode", "I2"))
                .andExpect(jsonPath("$.code").value(0));
        // Filtering by zip Z1 and icrm I2 leaves only the O2 mapping.
        mockMvc.perform(as(post("/storeCode/pageByVo"), null).param("zipCode", "Z1").param("icrmCode", "I2").param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].originStoreCode").value("O2"));

        // The zip filter alone matches both mappings: a header plus two rows gives lastRowNum 2.
        mockMvc.perform(as(post("/storeCode/exportExcel"), null).param("zipCode", "Z1")).andExpect(jsonPath("$.code").value(0));
        Sheet sheet = exported("导出门店对照表");
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("中台编码", sheet.getRow(0).getCell(0).getStringCellValue());

        // Deleting the S2 mapping by id leaves only S1 for this company.
        mockMvc.perform(as(get("/storeCode/deleteById"), null).param("sysStoreCodeMappingId", id.toString())).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(as(post("/storeCode/pageByVo"), null).param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(1));
    }
}
