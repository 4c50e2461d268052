/*
 * Covers the batch import endpoints for new cards and for top-ups. sheet writes two-column rows
 * into an XLSX, uploads it and returns the value sent as excelUrl. importAndWait notes the brand's
 * newest task, starts the import, then polls queryTaskList until a task with another id reaches
 * the wanted status with the wanted number of detail rows. details pages one task's rows. A fresh
 * brand's imports apply at once; brand 8's imports wait for auditAddBatchStorageCard to approve or
 * reject them.
 */
package com.quatatec.customized.company.ur;

import com.jayway.jsonpath.JsonPath;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.standin.StandInData;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class StorageCardImportTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;

    private ResultActions call(long brand, String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/ur/storageCard/" + path).header("stageToken", StorageCards.token(brand));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /**
     * cells alternate column 0 and column 1 of each row, starting at row 0, so the first pair is
     * the header; an odd count throws.
     */
    private static String sheet(String... cells) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < cells.length; i += 2) {
                Row row = sheet.createRow(i / 2);
                row.createCell(0).setCellValue(cells[i]);
                row.createCell(1).setCellValue(cells[i + 1]);
            }
            book.write(out);
            // The upload's return value is what the import endpoints receive as excelUrl.
            return QiNiuUtil.upload(new ByteArrayInputStream(out.toByteArray()), "storage-import.xlsx");
        }
    }

    /** The brand's newest task (highest id: tasks created within the same second tie on create_date), or null. */
    private Map<String, Object> newestTask(long brand) throws Exception {
        String body = call(brand, "queryTaskList", "pageNum", "1", "pageSize", "10").andReturn().getResponse().getContentAsString();
        List<Map<String, Object>> tasks = JsonPath.read(body, "$.data.list");
        // Only the first page of ten tasks is considered; the one with the largest
        // mbrStorageCardTask id wins, and an empty page gives null.
        return tasks.stream().max(Comparator.comparingLong(t -> ((Number) t.get("mbrStorageCardTask")).longValue())).orElse(null);
    }

    /** Imports the sheet, waits until the brand has a newer task in the given status with the given rows; returns it. */
    private Map<String, Object> importAndWait(long brand, String path, String url, int status, int rows) throws Exception {
        // Taking the newest task first keeps an earlier import of the same brand from being
        // mistaken for this one.
        Map<String, Object> before = newestTask(brand);
        call(brand, path, "excelUrl", url).andExpect(jsonPath("$.message").value("导入中"));
        // Up to 150 polls of 200 ms, about 30 seconds.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(200);
            Map<String, Object> newest = newestTask(brand);
            // The task must have a new id, the expected status and a detail total equal to rows.
            // Because && short-circuits, the detail query runs only after the first two checks
            // pass.
            if (newest != null && (before == null || !before.get("mbrStorageCardTask").equals(newest.get("mbrStorageCardTask")))
                    && Integer.valueOf(status).equals(newest.get("status")) && rows == (Integer) JsonPath.read(
                    details(brand, newest.get("taskCode")).andReturn().getResponse().getContentAsString(), "$.data.total")) {
                return newest;
            }
        }
        throw new AssertionError("import did not finish");
    }

    private ResultActions details(long brand, Object taskCode) throws Exception {
        // taskCode is cast to String, so task codes must come back from the list as strings.
        return call(brand, "queryTaskDetail", "taskId", (String) taskCode, "pageNum", "1", "pageSize", "10");
    }

    @Test
    void importedCardsAndTopUpsRunAtOnceWithoutAudit() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> one = StorageCards.member(data, brand);
        Map<String, Object> two = StorageCards.member(data, brand);
        Map<String, Object> twice = StorageCards.member(data, brand);
        // Building card numbers from the fresh brand id keeps them distinct between runs.
        String card = "IMP" + brand;
        // Five data rows follow the header: one valid row, one with card "URV" + brand, one
        // non-member, and two rows for the same member. The task must reach status 1 with all five
        // rows in its details.
        Map<String, Object> task = importAndWait(brand, "importStorageCard", sheet("会员卡号", "储值卡号", (String) one.get("cardNo"), card,
                (String) two.get("cardNo"), "URV" + brand, "NOTAMEMBER", "X" + brand,
                (String) twice.get("cardNo"), "A" + brand, (String) twice.get("cardNo"), "B" + brand), 1, 5);
        // Matched in any order: no reason for the valid row, the conflict reason, the non-member
        // reason, and the in-sheet duplicate reason for both rows of the repeated member.
        details(brand, task.get("taskCode")).andExpect(jsonPath("$.data.list[*].failReason").value(containsInAnyOrder(null, "储值卡卡号冲突", "该卡号持有者不是会员",
                        "Excel内卡号重复", "Excel内卡号重复")));
        // Only the first card, IMP plus the brand, ends with row status 1.
        details(brand, task.get("taskCode")).andExpect(jsonPath("$.data.list[?(@.status == 1)].storageCardNo").value(containsInAnyOrder(card)));

        // Top-up trace: 30 to the new card is accepted, 1.5 fails the amount check and NOSUCH is
        // not found, leaving a balance of 0 + 30 = 30.
        task = importAndWait(brand, "importStorageCardPay", sheet("储值卡号", "金额", card, "30", card, "1.5", "NOSUCH", "5"), 1, 3);
        details(brand, task.get("taskCode")).andExpect(jsonPath("$.data.list[*].failReason")
                .value(containsInAnyOrder(null, "金额字段校验失败", "储值卡号不存在")));
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10", "storageCardNo", card)
                .andExpect(jsonPath("$.data.list[0].balance").value(30.0));
        // A header-only sheet with the columns swapped creates no task, so the total stays at the
        // two imports above.
        call(brand, "importStorageCard", "excelUrl", sheet("储值卡号", "会员卡号"));
        call(brand, "queryTaskList", "pageNum", "1", "pageSize", "10").andExpect(jsonPath("$.data.total").value(2));
    }

    @Test
    void withAuditTheRowsWaitUntilApprovedOrRejected() throws Exception {
        long brand = 8; // the data puts the UR brand's imports (C0004) under audit
        Map<String, Object> member = StorageCards.member(data, brand);
        // The brand is fixed here, so freshBrand only makes the card number unique.
        String card = "AUD" + StorageCards.freshBrand();
        // Under audit the task is expected in status 3 and its row stays at status 0, with exactly
        // one check keyed by the task code.
        Map<String, Object> task = importAndWait(brand, "importStorageCard", sheet("会员卡号", "储值卡号", (String) member.get("cardNo"), card), 3, 1);
        details(brand, task.get("taskCode")).andExpect(jsonPath("$.data.list[0].status").value(0));
        assertEquals(1, data.find("checks", "businessCode", task.get("taskCode")).size());
        String add = task.get("taskCode").toString();
        // Approval (isPass true, type 1) reports one success and no failures; approving the same
        // task again is refused. Afterwards the row is status 1 and the check is status 3.
        call(brand, "auditAddBatchStorageCard", "taskCode", add, "isPass", "true", "type", "1",
                "taskId", task.get("mbrStorageCardTask").toString()).andExpect(jsonPath("$.data").value("导入完成,成功1条,失败0条"));
        call(brand, "auditAddBatchStorageCard", "taskCode", add, "isPass", "true", "type", "1",
                "taskId", task.get("mbrStorageCardTask").toString()).andExpect(jsonPath("$.message").value("该任务已审核"));
        details(brand, add).andExpect(jsonPath("$.data.list[0].status").value(1));
        assertEquals(3, data.first("checks", "businessCode", add).get("checkStatus"));

        // The top-up of 40 is rejected (isPass false, type 2). The row becomes status 3, the task
        // status 5 and its check status 4. The balance stays 0.
        task = importAndWait(brand, "importStorageCardPay", sheet("储值卡号", "金额", card, "40"), 3, 1);
        call(brand, "auditAddBatchStorageCard", "taskCode", task.get("taskCode").toString(), "isPass", "false", "type", "2",
                "taskId", task.get("mbrStorageCardTask").toString(), "remark", "no");
        details(brand, task.get("taskCode")).andExpect(jsonPath("$.data.list[0].status").value(3));
        // No import follows this top-up, so it is still the brand's newest task.
        assertEquals(5, newestTask(brand).get("status"));
        assertEquals(4, data.first("checks", "businessCode", task.get("taskCode")).get("checkStatus"));
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10", "storageCardNo", card).andExpect(jsonPath("$.data.list[0].balance").value(0.0));
    }

    @Test
    void templatesAreLookedUpByType() throws Exception {
        // Both template endpoints are called without a stageToken header, and each returns its own
        // template type.
        mockMvc.perform(post("/ur/storageCard/downloadStorageCardTemplate"))
                .andExpect(jsonPath("$.data.fileTemplateType").value("ADDBATCH_TEMPLATE"));
        mockMvc.perform(post("/ur/storageCard/downloadUpdateStorageCardTemplate"))
                .andExpect(jsonPath("$.data.fileTemplateType").value("UPDATEBATCH_TEMPLATE"));
    }
}
