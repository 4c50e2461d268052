/*
 * Freezes members by sending auto-freeze messages on the tso_mbr_auto_frozen topic. It then checks
 * the frozen records in the database, the member's card status, the whitelist endpoints, a manual
 * record and the Excel export. member seeds a member in StandInData, and frozen waits for that
 * member's record and returns it. call sends a stageToken for company 361, brand 63 and the
 * per-test user, which the whitelist and export steps expect back as operator and task owner.
 */
package com.quatatec.customized.company.store361;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.FileMachineryTest;
import com.quatatec.standin.StandInData;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.List;
import java.util.Map;

import static com.quatatec.customized.company.store361.Cus361ImportTest.await;
import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** Members frozen on an auto-freeze message, their records, the whitelist and the export. */
@ServiceTest
class MbrFrozenTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;
    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    /**
     * Unique per test instance, so the export task and the whitelist operator can be matched to
     * this test's user.
     */
    private final String user = "f" + System.nanoTime();

    private String member(String code) {
        // Mobile and card number are derived from the code. The member sits in company 361, brand
        // 63, with level and service store 3611.
        standInData.add("members", Map.of("memberCode", code, "mobile", "139" + code.hashCode(), "name", "N" + code,
                "sysCompanyId", 361, "brandId", 63, "levelId", 3611, "serviceStoreId", 3611, "cardNo", "C" + code));
        return code;
    }

    private Map<String, Object> frozen(String code) throws InterruptedException {
        String sql = "select * from cus_mbr_frozen_record where sys_company_id = 361 and member_code = ?";
        // The record is written after the message is consumed, so this polls before reading. With
        // several records for the code, the first row returned is used.
        await(() -> !jdbc.queryForList(sql, code).isEmpty());
        return jdbc.queryForList(sql, code).get(0);
    }

    private ResultActions call(String path, String json) throws Exception {
        return mockMvc.perform(post(path).header("stageToken", Cus361ImportTest.token(361L, 63L, user, null)).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    @Test
    void aRuleMessageFreezesTheMemberWhoCanThenBeWhitelistedListedAndExported() throws Exception {
        String week = member("MW" + System.nanoTime()), month = member("MM" + System.nanoTime());
        Destination topic = Destination.builder().topic("tso_mbr_auto_frozen").build();
        // Unit 1 with storeIntegralKey 600 should give frozen type 1, with a detail naming the
        // store and the points. The unit 2 message carries store and area consume counts and
        // should give type 8, with a detail naming both counts.
        rocketMQTemplate.send(topic, "{\"sysCompanyId\":361,\"memberCode\":\"" + week + "\",\"unit\":1,\"storeIntegralKey\":600,\"storeName\":\"Store A\"}");
        rocketMQTemplate.send(topic, "{\"sysCompanyId\":361,\"memberCode\":\"" + month + "\",\"unit\":2,\"storeConsumeNumber\":2,\"storeName\":\"Store A\","
                + "\"areaConsumeNumber\":3,\"areaName\":\"East\"}");
        Map<String, Object> record = frozen(week);
        assertEquals(1, record.get("frozen_type"));
        assertEquals("Store A店铺消费600积分", record.get("frozen_detail"));
        assertEquals("S361A", record.get("service_store_code"));
        assertEquals("系统操作", record.get("create_user_name"));
        // A record created from a message starts with white_list 1, and the member's card status
        // becomes 1.
        assertEquals(1, record.get("white_list"));
        assertEquals(1, standInData.first("members", "memberCode", week).get("cardUseStatus"));
        assertEquals(8, frozen(month).get("frozen_type"));
        assertEquals("Store A店铺消费2次East区域消费3次", frozen(month).get("frozen_detail"));

        // conditions is matched against the member code, so only this member's record is listed.
        String byMember = "{\"conditions\":\"" + week + "\",\"pageNumber\":1,\"pageSize\":10}";
        call("/mbrFrozenRecord/queryRecordList", byMember).andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].frozenTypeName").value("周内单店积分超限"));
        String exists = "{\"sysCompanyId\":361,\"memberCode\":\"" + week + "\"}";
        call("/mbrFrozenRecord/existWhitelist", exists).andExpect(jsonPath("$.data").value(1));
        // Whitelisting by record id moves existWhitelist from 1 to 2 and records this test's user
        // as the operator.
        call("/mbrFrozenRecord/addWhite", "[{\"cusMbrFrozenRecordId\":" + record.get("cus_mbr_frozen_record_id") + "}]").andExpect(jsonPath("$.code").value(0));
        call("/mbrFrozenRecord/existWhitelist", exists).andExpect(jsonPath("$.data").value(2));
        assertEquals(user, frozen(week).get("white_operate_user_name"));
        // An unknown record id makes addWhite answer code 1.
        call("/mbrFrozenRecord/addWhite", "[{\"cusMbrFrozenRecordId\":-1}]").andExpect(jsonPath("$.code").value(1));

        // Manual record of type 10 for the same member. Its response isn't checked; it gives the
        // export a second data row.
        call("/mbrFrozenRecord/addRecord", "{\"sysCompanyId\":361,\"memberCode\":\"" + week + "\",\"frozenType\":10,\"whiteList\":1}");
        call("/mbrFrozenRecord/exportExcel", "{\"conditions\":\"" + week + "\"}").andExpect(jsonPath("$.code").value(0));
        // The export runs as a file task. The test waits for this user's task until fileStatus is
        // 100, then opens the zip at its fileUnl.
        await(() -> {
            Map<String, Object> task = standInData.first("fileTasks", "taskName", "会员冻结记录导出", "createUserName", user);
            return task != null && ((Number) task.get("fileStatus")).intValue() == 100;
        });
        Sheet sheet = FileMachineryTest.openExportedZip((String) standInData.first("fileTasks", "createUserName", user).get("fileUnl")).getSheetAt(0);
        // getLastRowNum counts from zero, so 2 means a header and two records. Column 5 of row 1
        // holds the type name of the manual type 10 record, and column 8 of row 2 holds the
        // whitelist text.
        assertEquals(2, sheet.getLastRowNum());
        assertEquals(List.of("手动冻结", "是"), List.of(sheet.getRow(1).getCell(5).getStringCellValue(), sheet.getRow(2).getCell(8).getStringCellValue()));
        // The type selection includes the weekly single-store points type but not the name shown
        // for manual type 10.
        call("/mbrFrozenRecord/frozenTypeSelect", "").andExpect(jsonPath("$.data", allOf(containsString("周内单店积分超限"), not(containsString("手动冻结")))));
    }
}
