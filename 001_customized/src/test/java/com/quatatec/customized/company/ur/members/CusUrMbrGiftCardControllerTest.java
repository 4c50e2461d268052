/*
 * Drives the gift-card endpoints under /ur/cusUrMbrGiftCard/ end to end through MockMvc, and every
 * request carries a JWT in the stageToken header for a chosen brand and account. The form helper
 * turns name/value pairs into a POST, and call signs and sends it, then parses the JSON body. Thin
 * wrappers such as cards, log and taskRows pick out the data node of list endpoints. Imports and
 * exports run asynchronously, so their tests upload a generated workbook or request an export and
 * then poll until the result appears: importTask polls the task list endpoint and exported polls
 * the StandInData fileTasks table. A random run number keeps card numbers, file names and the
 * default brand distinct between runs.
 */
package com.quatatec.customized.company.ur.members;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.FileMachineryTest;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

@ServiceTest
class CusUrMbrGiftCardControllerTest {

    /**
     * Endpoint names are appended directly, so the path keeps its trailing slash.
     */
    private static final String PATH = "/ur/cusUrMbrGiftCard/";

    /**
     * Validity time in the format the endpoints take, sent with every activation and with edits
     * that keep a card activated.
     */
    private static final String VALID = "2099-12-31 23:59:59";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StandInData standInData;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Drawn once per test instance in 0..999999; it suffixes imported card numbers and uploaded
     * file names so repeated runs don't reuse cards already stored.
     */
    private final int run = ThreadLocalRandom.current().nextInt(1_000_000);

    /**
     * Maps run into 980000..999999 to give the instance its own brand; for run 123456, 123456 %
     * 20000 = 3456 gives brand 983456. Exact totals asserted below only hold while that brand
     * contains just this test's cards.
     */
    private final long brand = 980_000 + run % 20_000;

    /**
     * Builds an account of company 1 with the given brand and account id and signs it with
     * JWTUtil, passing 60_000 as the lifetime argument; brand and account reach the endpoints only
     * through this token.
     */
    private String token(long brandId, long accountId) {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(accountId);
        account.setSysCompanyId(1L);
        account.setBrandId(brandId);
        account.setName("op" + accountId);
        return JWTUtil.sign(account, 60_000L);
    }

    private JsonNode call(String path, MockHttpServletRequestBuilder request) throws Exception {
        // Default identity: the instance's own brand and account 7.
        return call(path, request, brand, 7L);
    }

    private JsonNode call(String path, MockHttpServletRequestBuilder request, long brandId, long accountId) throws Exception {
        // Adds the signed header, runs the request and parses the body as UTF-8 JSON without
        // checking the HTTP status, so failures surface as code and message fields in the returned
        // tree.
        return json.readTree(mockMvc.perform(request.header("stageToken", token(brandId, accountId))).andReturn()
                .getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    private static MockHttpServletRequestBuilder form(String endpoint, String... params) {
        MockHttpServletRequestBuilder b = post(PATH + endpoint);
        // Reads params as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return b;
    }

    private JsonNode cards(long brandId) throws Exception {
        // First page of up to 50 cards of a brand, read as account 7; the assertions assume all of
        // the test's cards fit in that page.
        return call("", form("getGiftCardList", "pageNumber", "1", "pageSize", "50"), brandId, 7L).get("data");
    }

    private JsonNode log(String cardNo) throws Exception {
        return call("", form("getGiftCardDetailByCardNoList", "cardNo", cardNo, "pageNumber", "1", "pageSize", "50")).get("data");
    }

    @Test
    void createdCardsAreEditedActivatedAndLogged() throws Exception {
        // Prefix GCX with number 3 creates three cards, each with principal 100 and gift balance
        // 20.
        JsonNode created = call("", form("addGiftCardList", "cardNo", "GCX", "balance", "100", "giveBalance", "20", "number", "3"));
        assertEquals(0, created.get("code").asInt());
        JsonNode list = cards(brand);
        assertEquals(3, list.get("total").asInt());
        String c1 = list.get("list").get(0).get("cardNo").asText();
        String c2 = list.get("list").get(1).get("cardNo").asText();
        String c3 = list.get("list").get(2).get("cardNo").asText();
        // Generated numbers are the prefix followed by seven digits, and new cards start in status
        // 1.
        assertTrue(c1.matches("GCX\\d{7}"));
        assertEquals("1", list.get("list").get(0).get("status").asText());
        // Reusing the GCX prefix in the same brand is refused with the duplicate-prefix message.
        assertEquals("礼品卡号前缀不能重复", call("", form("addGiftCardList", "cardNo", "GCX", "balance", "1", "number", "1")).get("message").asText());
        assertTrue(call("", form("getGiftCard", "cardNo", c1)).get("data").get("password").asText().matches("\\d{6}"));

        // Activates c1 with status 2 and adds 50 to its principal; the array is reused at the end
        // with c2 swapped in.
        String[] add = {"cardNo", c1, "status", "2", "validityTime", VALID, "operationAmountType", "1", "opeType", "1", "changeBlance", "50"};
        assertEquals(0, call("", form("modifyGiftCard", add)).get("code").asInt());
        JsonNode card = call("", form("getGiftCard", "cardNo", c1)).get("data");
        // 100 principal + 50 added = 150.
        assertEquals(150.0, card.get("balance").asDouble());
        assertEquals("2", card.get("status").asText());
        // Taking 21 off the gift balance is refused because the card only holds 20.
        assertEquals("减少金额不能大于礼品卡赠送的余额!", call("", form("modifyGiftCard", "cardNo", c1, "status", "2", "validityTime", VALID,
                "operationAmountType", "2", "opeType", "2", "changeGiveBlance", "21")).get("message").asText());
        // Moving an activated card back to status 1 is refused.
        assertEquals("已激活的礼品卡,不能变为未激活状态!", call("", form("modifyGiftCard", "cardNo", c1, "status", "1",
                "operationAmountType", "1", "opeType", "1", "changeBlance", "1")).get("message").asText());

        // c1 is already active, so of the three only c2 and c3 activate, which yields the
        // two-succeeded, one-failed message.
        assertEquals("激活成功2个,激活失败1个", call("", form("batchActivationGiftCard", "cardNoList", c1 + "," + c2 + "," + c3,
                "validityTime", VALID)).get("message").asText());
        assertEquals("2", call("", form("getGiftCard", "cardNo", c3)).get("data").get("status").asText());

        // The newest log entry of c1 is the increase of 50.
        JsonNode entries = log(c1);
        assertEquals(3, entries.get("total").asInt());
        assertEquals("增加", entries.get("list").get(0).get("typeName").asText());
        assertEquals(50.0, entries.get("list").get(0).get("updatebalance").asDouble());
        assertEquals(7, call("", form("getGiftCardDetailList", "pageNumber", "1", "pageSize", "50")).get("data").get("total").asInt());
        // Omitting cardNo on the per-card log endpoint is refused.
        assertEquals("礼品卡号不能为空!", call("", form("getGiftCardDetailByCardNoList", "pageNumber", "1", "pageSize", "5")).get("message").asText());

        // Status 3 voids c2, after which the same activate-and-add edit that worked on c1 is
        // refused.
        assertEquals(0, call("", form("modifyGiftCard", "cardNo", c2, "status", "3")).get("code").asInt());
        add[1] = c2;
        assertEquals("作废的礼品卡不可编辑!", call("", form("modifyGiftCard", add)).get("message").asText());
    }

    private String upload(String name, String[]... rows) throws Exception {
        // Writes a header row of card number, password, principal and gift balance, then one row
        // per argument array, every cell as a string.
        try (Workbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet();
            String[] header = {"礼品卡号", "密码", "本金余额", "赠送金余额"};
            Row h = sheet.createRow(0);
            for (int i = 0; i < header.length; i++) {
                h.createCell(i).setCellValue(header[i]);
            }
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < rows[r].length; i++) {
                    row.createCell(i).setCellValue(rows[r][i]);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            // The stored name ends with run, so each run uploads a distinct file; whatever
            // QiNiuUtil.upload returns is sent as the import url.
            return QiNiuUtil.upload(new ByteArrayInputStream(out.toByteArray()), name + run + ".xlsx");
        }
    }

    /** The brand's newest import task once its id is above the given one (the import has finished). */
    private JsonNode importTask(long brandId, long after) throws Exception {
        // Polls up to 100 times with 200 ms pauses, about 20 seconds, as account 8, and checks
        // only the first list entry, so it relies on the newest task being listed first.
        for (int i = 0; i < 100; i++) {
            JsonNode tasks = call("", form("getImportGiftCardList", "pageNumber", "1", "pageSize", "5"), brandId, 8L).get("data");
            if (tasks.get("total").asInt() > 0 && tasks.get("list").get(0).get("giftCardTaskId").asLong() > after) {
                return tasks.get("list").get(0);
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no import task for brand " + brandId);
    }

    /**
     * A bound of 0 accepts any task, which suits a brand whose only import comes from this test.
     */
    private JsonNode importTask(long brandId) throws Exception {
        return importTask(brandId, 0);
    }

    /**
     * Newest import task id, or 0 when the brand has none; taken before an import so importTask
     * can wait for a strictly newer one.
     */
    private long lastTaskId(long brandId) throws Exception {
        JsonNode tasks = call("", form("getImportGiftCardList", "pageNumber", "1", "pageSize", "1"), brandId, 8L).get("data");
        return tasks.get("total").asInt() == 0 ? 0 : tasks.get("list").get(0).get("giftCardTaskId").asLong();
    }

    private JsonNode taskRows(long brandId, String batch) throws Exception {
        // Rows of one import batch, first 20.
        return call("", form("getImportGiftCardDetailsList", "taskBatchCode", batch, "pageNumber", "1", "pageSize", "20"), brandId, 8L).get("data");
    }

    @Test
    void importWithoutAuditAddsTheValidRowsAndReportsTheOthers() throws Exception {
        // Five rows: IB is valid, IA appears twice, I- has a hyphen in its number and IC has the
        // non-numeric balance x.
        String url = upload("import", new String[]{"IA" + run, "111111", "30", "5"}, new String[]{"IB" + run, "222222", "40", "0"},
                new String[]{"IA" + run, "333333", "1", "0"}, new String[]{"I-" + run, "444444", "1", "0"}, new String[]{"IC" + run, "555555", "x", "0"});
        // The call only starts the import and answers with the in-progress message; results are
        // read from the task once it exists.
        assertEquals("导入中！", call("", form("importGiftCardExcel", "url", url), brand, 8L).get("message").asText());
        JsonNode task = importTask(brand);
        assertEquals(3, task.get("taskStatus").asInt());
        JsonNode rows = taskRows(brand, task.get("taskBatchCode").asText());
        Map<String, String> status = new LinkedHashMap<>();
        // Merges rows by card number and concatenates their statuses, so IA's two rows become one
        // string; only a contained 2 is asserted for it.
        rows.get("list").forEach(r -> status.merge(r.get("cardNo").asText(), r.get("auditeStatus").asText(), (a, b) -> a + b));
        assertEquals("1", status.get("IB" + run));
        assertEquals("2", status.get("I-" + run));
        assertEquals("2", status.get("IC" + run));
        assertTrue(status.get("IA" + run).contains("2"));
        // IB was stored with principal 40 and card type 2.
        JsonNode card = call("", form("getGiftCard", "cardNo", "IB" + run)).get("data");
        assertEquals(40.0, card.get("balance").asDouble());
        assertEquals("2", card.get("type").asText());
    }

    @Test
    void auditedImportWaitsForApprovalOrRejection() throws Exception {
        long audited = 8; // the data puts the UR brand's imports (C0005) under audit
        // Brand 8 is shared across runs, so the newest existing task id is noted first and only a
        // newer task counts as this import.
        long before = lastTaskId(audited);
        String url = upload("audit", new String[]{"AA" + run, "111111", "30", "5"}, new String[]{"AB" + run, "222222", "40", "6"});
        call("", form("importGiftCardExcel", "url", url), audited, 8L);
        JsonNode task = importTask(audited, before);
        // Under audit the task stays at status 1 and its rows at 4, and no card exists yet:
        // getGiftCard returns no cardNo.
        assertEquals(1, task.get("taskStatus").asInt());
        String batch = task.get("taskBatchCode").asText();
        assertEquals("4", taskRows(audited, batch).get("list").get(0).get("auditeStatus").asText());
        assertTrue(call("", form("getGiftCard", "cardNo", "AA" + run), audited, 7L).path("data").path("cardNo").isMissingNode());

        // State 1 approves the batch named by its code and task id.
        String[] approve = {"state", "1", "taskBatchCode", batch, "giftCardTaskId", task.get("giftCardTaskId").asText()};
        assertEquals(0, call("", form("giftCardToExamine", approve), audited, 8L).get("code").asInt());
        // Approval creates both cards; their gift balances 5 and 6 sum to 11.
        assertEquals(11.0, call("", form("getGiftCard", "cardNo", "AA" + run), audited, 7L).get("data").get("giveBalance").asDouble()
                + call("", form("getGiftCard", "cardNo", "AB" + run), audited, 7L).get("data").get("giveBalance").asDouble());
        // Without a lower bound importTask returns the newest task, still the approved one, now at
        // status 2.
        assertEquals(2, importTask(audited).get("taskStatus").asInt());
        assertEquals("1", taskRows(audited, batch).get("list").get(0).get("auditeStatus").asText());
        // The checks record for function C0005 and this task moves to checkStatus 3.
        assertEquals(3, standInData.first("checks", "functionCode", "C0005", "businessId", task.get("giftCardTaskId").asText()).get("checkStatus"));
        // A second approval finds no rows left pending and is refused.
        assertEquals("任务批次中无待审核数据", call("", form("giftCardToExamine", approve), audited, 8L).get("message").asText());

        // State 0 rejects the next batch: task and check go to 4 and card AC is never created.
        url = upload("reject", new String[]{"AC" + run, "333333", "10", "0"});
        call("", form("importGiftCardExcel", "url", url), audited, 8L);
        task = importTask(audited, task.get("giftCardTaskId").asLong());
        call("", form("giftCardToExamine", "state", "0", "taskBatchCode", task.get("taskBatchCode").asText(),
                "giftCardTaskId", task.get("giftCardTaskId").asText()), audited, 8L);
        assertEquals(4, importTask(audited).get("taskStatus").asInt());
        assertEquals(4, standInData.first("checks", "functionCode", "C0005", "businessId", task.get("giftCardTaskId").asText()).get("checkStatus"));
        assertTrue(call("", form("getGiftCard", "cardNo", "AC" + run), audited, 7L).path("data").path("cardNo").isMissingNode());

        // the rejected file imported again at once: its card is no duplicate of the earlier import
        call("", form("importGiftCardExcel", "url", url), audited, 8L);
        // Waits for a task newer than the rejected one; its row is pending audit at 4 again.
        task = importTask(audited, task.get("giftCardTaskId").asLong());
        assertEquals("4", taskRows(audited, task.get("taskBatchCode").asText()).get("list").get(0).get("auditeStatus").asText());
    }

    @Test
    void exportsEndWithADownloadableWorkbook() throws Exception {
        // Two EXP cards, the first listed one activated with 5 added, give the exports known
        // content.
        call("", form("addGiftCardList", "cardNo", "EXP", "balance", "10", "number", "2"));
        call("", form("modifyGiftCard", "cardNo", cards(brand).get("list").get(0).get("cardNo").asText(), "status", "2",
                "validityTime", VALID, "operationAmountType", "1", "opeType", "1", "changeBlance", "5"));
        // Exports are requested as account 9 and only queued; exported then waits for the finished
        // file.
        assertEquals("添加导出任务成功!", call("", form("exportGiftCardExcel"), brand, 9L).get("message").asText());
        try (Workbook wb = FileMachineryTest.openExportedZip(exported("导出礼品卡信息"))) {
            // getLastRowNum is zero-based, so 2 means the header plus two cards; column 4 of the
            // first data row shows the activated status text.
            assertEquals(2, wb.getSheetAt(0).getLastRowNum());
            assertEquals("礼品卡号", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            assertEquals("已激活", wb.getSheetAt(0).getRow(1).getCell(4).getStringCellValue());
        }
        assertEquals("添加导出任务成功!", call("", form("exportGiftCardDetailExcel"), brand, 9L).get("message").asText());
        try (Workbook wb = FileMachineryTest.openExportedZip(exported("导出礼品卡日志信息"))) {
            // Last row index 4 means four log rows under the header, the first of them an
            // increase.
            assertEquals(4, wb.getSheetAt(0).getLastRowNum());
            assertEquals("增加", wb.getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
        }
    }

    private String exported(String taskName) throws Exception {
        // Polls fileTasks up to 150 times 200 ms apart, about 30 seconds, for a task of this brand
        // and name whose fileStatus is 100, and returns its fileUnl as the file to open.
        for (int i = 0; i < 150; i++) {
            for (Map<String, Object> task : standInData.find("fileTasks", "sysBrandId", brand, "taskName", taskName)) {
                // A null fileStatus maps to null, which never equals 100, so rows without a status
                // are skipped instead of failing the Number cast.
                if (Integer.valueOf(100).equals(task.get("fileStatus") == null ? null : ((Number) task.get("fileStatus")).intValue())) {
                    return (String) task.get("fileUnl");
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("export " + taskName + " did not finish");
    }
}
