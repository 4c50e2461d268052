package com.quatatec.customized.company.ur;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class StorageCardExportTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;

    /**
     * Same request builder as the controller test: alternating name/value pairs sent with the
     * brand's stageToken header.
     */
    private ResultActions call(long brand, String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/ur/storageCard/" + path).header("stageToken", StorageCards.token(brand));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /** Waits for the file task found by the field pairs to finish; returns the sheet of its downloaded zip. */
    private Sheet exported(Object... fieldsAndValues) throws Exception {
        // Up to 100 polls with 300 ms sleeps, about 30 seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            Map<String, Object> task = data.first("fileTasks", fieldsAndValues);
            // task is null until the export has written its row; 100 is the only fileStatus
            // treated as finished.
            if (task != null && ((Number) task.get("fileStatus")).intValue() == 100) {
                URL url = new URL((String) task.get("fileUnl"));
                // Rebuilding through URI's multi-argument constructor and toASCIIString
                // percent-encodes characters in the path, including non-ASCII ones, before the
                // stream opens. User info, query and fragment are dropped.
                try (ZipInputStream zip = new ZipInputStream(new URL(new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), null, null)
                        .toASCIIString()).openStream())) {
                    // Moves the stream to the first entry; the workbook is read from that entry
                    // alone.
                    zip.getNextEntry();
                    Workbook wb = WorkbookFactory.create(zip);
                    return wb.getSheetAt(0);
                }
            }
            // A negative fileStatus fails at once with "export failed" instead of waiting out the
            // loop.
            assertEquals(true, task == null || ((Number) task.get("fileStatus")).intValue() >= 0, "export failed");
            Thread.sleep(300);
        }
        throw new AssertionError("export did not finish");
    }

    private static Set<String> column(Sheet sheet, int col) {
        Set<String> values = new HashSet<>();
        // Starts at row 1 to skip the header and runs to getLastRowNum inclusive, because that
        // index is zero-based. A set drops order and duplicates.
        for (int r = 1; r <= sheet.getLastRowNum(); r++) {
            values.add(sheet.getRow(r).getCell(col).getStringCellValue());
        }
        return values;
    }

    @Test
    void cardsAreExportedToADownloadableWorkbook() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> one = StorageCards.member(data, brand);
        Map<String, Object> two = StorageCards.member(data, brand);
        StorageCardControllerTest.addCard(mockMvc, brand, one, "100");
        StorageCardControllerTest.addCard(mockMvc, brand, two, "20");
        // exportStorageCardExcel returns the file id in $.data, and that id finds its task.
        String fileId = com.jayway.jsonpath.JsonPath.read(call(brand, "exportStorageCardExcel").andReturn().getResponse().getContentAsString(), "$.data");
        Sheet sheet = exported("fileId", fileId);
        assertEquals("会员姓名", sheet.getRow(0).getCell(0).getStringCellValue());
        // getLastRowNum of 2 means a header plus two data rows.
        assertEquals(2, sheet.getLastRowNum());
        assertEquals(Set.of((String) one.get("name"), (String) two.get("name")), column(sheet, 0));
        // Column 4 holds balances as text with two decimals, so 100 appears as "100.00".
        assertEquals(Set.of("100.00", "20.00"), column(sheet, 4));
    }

    @Test
    void cardHistoryIsExportedBothWays() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> member = StorageCards.member(data, brand);
        String card = StorageCardControllerTest.addCard(mockMvc, brand, member, "100");
        // Tops the card up by 5, taking it to 105.
        call(brand, "updateStorageCard", "opsType", "1", "balance", "5", "storageCardNum", card);
        String vipCardNo = (String) member.get("cardNo");

        // This response isn't read, so the task is found by its name and brand instead of by file
        // id.
        call(brand, "exportStorageCardRecordExcel", "vipCardNo", vipCardNo);
        Sheet sheet = exported("taskName", "导出储值卡日志信息", "sysBrandId", brand);
        assertEquals("操作类型", sheet.getRow(0).getCell(4).getStringCellValue());
        // Column 4 holds one label for the add record and one for the edit record.
        assertEquals(Set.of("新增", "编辑"), column(sheet, 4));

        // This second history export requires vipCardNo; without it only an error message comes
        // back.
        call(brand, "storageCardRecordExport").andExpect(jsonPath("$.message").value("会员卡号不能为空！"));
        call(brand, "storageCardRecordExport", "vipCardNo", vipCardNo).andExpect(jsonPath("$.message").value("添加导出任务成功!"));
        sheet = exported("taskName", "储值卡明细记录", "sysBrandId", brand);
        assertEquals("变更类型", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(Set.of("新增", "编辑"), column(sheet, 0));
        // Column 2 holds the balance after each change: 100, then 100 + 5 = 105.
        assertEquals(Set.of("100.00", "105.00"), column(sheet, 2));
    }
}
