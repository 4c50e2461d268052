/*
 * Exercises the teddy goods code and password batches through their endpoints: operators create
 * batches with a stageToken, background generators fill the detail tables, files are exported as
 * text through file tasks, and a member redeems a code with a password. Each test calls newBrand
 * first, which registers a brand in StandInData and signs the operator token, so batch numbers,
 * counts and queries are scoped to that brand. Generation runs after the response, so tests wait
 * on the batch's task_status with await before reading rows or asking for exports.
 */
package com.quatatec.customized.company.teddy;

import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class CusTeddyGoodsControllerTest {

    /**
     * The sku used for every code batch; its batch numbers start with it.
     */
    private static final String SKU = "TD10010001";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standIn;

    private long brand;
    private String stageToken;

    private void newBrand() {
        // A brand id of 900000 plus nanoTime modulo 10^8 keeps each test's batches, which are
        // numbered per day, separate; TB plus the id is the brand code that prefixes its password
        // batch numbers.
        brand = 900000 + System.nanoTime() % 100000000;
        standIn.add("brands", Map.of("brandId", brand, "sysCompanyId", 1, "brandCode", "TB" + brand));
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setName("admin");
        account.setSysCompanyId(1L);
        account.setBrandId(brand);
        // The operator token lasts 600 000 ms, ten minutes.
        stageToken = JWTUtil.sign(account, 600_000L);
    }

    private ResultActions form(String path, String... params) throws Exception {
        var request = post("/teddy/" + path).header("stageToken", stageToken);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    private ResultActions json(String path, String token, String body) throws Exception {
        var request = post("/teddy/" + path).contentType(MediaType.APPLICATION_JSON).content(body);
        // Member endpoints take their JWT in the token header; null sends none, which
        // goodsCode/detail accepts.
        return mockMvc.perform(token == null ? request : request.header("token", token));
    }

    /** Waits for the batch's generator to end and returns its status. */
    private int await(String kind, String batchNo) throws Exception {
        // kind must be code or verify, since it is spliced into the table name; task_status 0
        // means still running, and the loop gives up after 100 polls of 200 ms, about 20 s.
        for (int i = 0; i < 100; i++) {
            List<Integer> status = jdbc.queryForList("select task_status from cus_teddy_goods_" + kind + "_batch where batch_no = ? and sys_brand_id = ?",
                    Integer.class, batchNo, brand);
            if (!status.isEmpty() && status.get(0) != 0) {
                return status.get(0);
            }
            Thread.sleep(200);
        }
        throw new AssertionError("batch not finished: " + batchNo);
    }

    @Test
    void goodsCodeBatchesAreGeneratedAndOnlyAFailedBatchIsRetried() throws Exception {
        newBrand();
        // Batch numbers are the sku, today's date string and a six-digit sequence, so the first
        // batch of the day is SKU + day + 000001.
        String day = DateUtil.getTodateString();
        form("goodsCode/add", "skuCode", SKU, "codeCount", "3").andExpect(jsonPath("$.message").value("添加创建任务成功"));
        await("code", SKU + day + "000001");
        form("goodsCode/add", "skuCode", SKU, "codeCount", "2");
        String second = SKU + day + "000002";
        // Status 1 is what a finished batch reports in every case here.
        assertEquals(1, await("code", second));
        // Batches list newest first, and each carries the sku's name.
        form("goodsCode/queryBatchPage", "skuCode", SKU, "pageNum", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].batchNo").value(second))
                .andExpect(jsonPath("$.data.list[1].skuName").value("Teddy Bear 30cm"));
        // Code numbers run on across batches: the first batch used 1 to 3, so the second begins at
        // ...0004.
        form("goodsCode/queryDetailPage", "batchNoBlur", second, "pageNum", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].skuNo").value("TD100100000000004"));
        // A finished batch cannot be retried.
        form("goodsCode/repeat", "batchNo", second).andExpect(jsonPath("$.message").value("任务状态异常"));

        // a batch whose generator stopped two hours ago counts as failed: a retry makes only the missing code
        jdbc.update("update cus_teddy_goods_code_batch set task_status = 0, task_execute_time = now() - interval 3 hour where batch_no = ? and sys_brand_id = ?", second, brand);
        jdbc.update("delete from cus_teddy_goods_code_detail where sku_no = 'TD100100000000005' and sys_brand_id = ?", brand);
        form("goodsCode/repeat", "batchNo", second).andExpect(jsonPath("$.code").value(0));
        assertEquals(1, await("code", second));
        // The retry restores 5 without duplicating 4.
        assertEquals(List.of("TD100100000000004", "TD100100000000005"), jdbc.queryForList(
                "select sku_no from cus_teddy_goods_code_detail where batch_no = ? and sys_brand_id = ? order by sku_no", String.class, second, brand));

        // no second batch of the sku prefix starts while one is generated: it would count from the same sku number
        form("goodsCode/add", "skuCode", SKU, "codeCount", "300");
        // Sent while the 300-code batch still runs, this add is refused with code 1 and takes no
        // sequence number, so the big batch is the one that becomes 000003.
        form("goodsCode/add", "skuCode", SKU, "codeCount", "2").andExpect(jsonPath("$.code").value(1));
        assertEquals(1, await("code", SKU + day + "000003"));

        // An sku the product lookup does not know is refused with this message.
        form("goodsCode/add", "skuCode", "NOPE0000", "codeCount", "1").andExpect(jsonPath("$.message").value("获取SKU信息失败，没有此商品"));
    }

    /** The lines of the text file the brand's file task of that name ended with. */
    private List<String> exported(String taskName) throws Exception {
        // Takes the first file task with that name for this brand.
        return exported(standIn.first("fileTasks", "taskName", taskName, "sysBrandId", brand));
    }

    private List<String> exported(Map<String, Object> task) throws Exception {
        // Only a finished task, fileStatus 100, is read; the export itself is not waited for.
        assertEquals(100, ((Number) task.get("fileStatus")).intValue());
        URL u = new URL((String) task.get("fileUnl"));
        // Rebuilding the URL through the multi-argument URI constructor percent-encodes characters
        // outside ASCII in the path; query and fragment are dropped.
        URL ascii = new URL(new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), null, null).toASCIIString());
        // Lines are split on CRLF, and String.split drops trailing empty strings, so a final line
        // break adds no extra element.
        return List.of(new String(ascii.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\r\n"));
    }

    @Test
    void codesAndPasswordsAreExportedAsTextFiles() throws Exception {
        newBrand();
        String day = DateUtil.getTodateString();
        form("goodsCode/add", "skuCode", SKU, "codeCount", "2");
        form("goodsVerify/add", "codeCount", "2");
        await("code", SKU + day + "000001");
        await("verify", "TB" + brand + day + "000001");
        form("goodsCode/exportByBatchNo", "batchNo", SKU + day + "000001").andExpect(jsonPath("$.message").value("添加导出任务成功"));
        List<String> codes = exported("导出商品码信息");
        assertEquals(2, codes.size());
        // Each line holds a code number and a QR code link served by this application.
        assertTrue(codes.get(0).matches("TD100100000000001,http://127\\.0\\.0\\.1:\\d+/teddy/goodsCode/qrcode\\?code=XTD1001\\d{10}"), codes.get(0));
        // two exports started in the same second each get a file of their own
        form("goodsCode/add", "skuCode", SKU, "codeCount", "1");
        await("code", SKU + day + "000002");
        form("goodsCode/exportByBatchNo", "batchNo", SKU + day + "000001");
        form("goodsCode/exportByBatchNo", "batchNo", SKU + day + "000002");
        List<Map<String, Object>> tasks = standIn.find("fileTasks", "taskName", "导出商品码信息", "sysBrandId", brand);
        // The first task is the earlier export with 2 lines; the two new ones keep their own files
        // with 2 and 1 lines.
        assertEquals(List.of(2, 2, 1), List.of(exported(tasks.get(0)).size(), exported(tasks.get(1)).size(), exported(tasks.get(2)).size()));
        // A code list that matches nothing is not exported.
        form("goodsCode/export", "codeList", "none").andExpect(jsonPath("$.message").value("内容为空,无需导出"));
        form("goodsVerify/export", "batchNo", "TB" + brand + day + "000001").andExpect(jsonPath("$.message").value("添加导出任务成功"));
        List<String> passwords = exported("导出密码信息");
        // The password file holds the two 8-digit passwords; the filter ignores any other line.
        assertEquals(2, passwords.stream().filter(c -> c.matches("\\d{8}")).count());
    }

    @Test
    void passwordBatchesRespectTheLimits() throws Exception {
        newBrand();
        form("goodsVerify/add", "codeCount", "3").andExpect(jsonPath("$.message").value("添加创建任务成功"));
        String batchNo = "TB" + brand + DateUtil.getTodateString() + "000001";
        // Password batches also finish with status 1.
        assertEquals(1, await("verify", batchNo));
        form("goodsVerify/queryBatchPage", "batchNoBlur", batchNo)
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].codeCount").value(3));
        List<String> codes = jdbc.queryForList("select code from cus_teddy_goods_verify_detail where batch_no = ? and sys_brand_id = ?", String.class, batchNo, brand);
        // The three passwords are 8 digits each and all different.
        assertEquals(3, codes.stream().filter(c -> c.matches("\\d{8}")).distinct().count());
        form("goodsVerify/repeat", "batchNo", batchNo).andExpect(jsonPath("$.message").value("任务状态异常"));
        // A count of 0 and one of 1000001 are both refused with code 1.
        form("goodsVerify/add", "codeCount", "0").andExpect(jsonPath("$.code").value(1));
        form("goodsVerify/add", "codeCount", "1000001").andExpect(jsonPath("$.code").value(1));
    }

    @Test
    void aMemberRedeemsACodeWithAPasswordOnce() throws Exception {
        newBrand();
        String day = DateUtil.getTodateString();
        form("goodsCode/add", "skuCode", SKU, "codeCount", "1");
        form("goodsVerify/add", "codeCount", "2");
        await("code", SKU + day + "000001");
        await("verify", "TB" + brand + day + "000001");
        // The brand has exactly one code, so queryForObject can read it.
        String code = jdbc.queryForObject("select code from cus_teddy_goods_code_detail where sys_brand_id = ?", String.class, brand);
        List<String> passwords = jdbc.queryForList("select code from cus_teddy_goods_verify_detail where sys_brand_id = ?", String.class, brand);
        String member = "TM" + brand;
        String phone = "139" + brand;
        standIn.add("members", Map.of("memberCode", member, "mobile", phone, "points", 0));
        // The member token carries code, name, brand and phone, the phone being 139 plus the brand
        // id.
        Map<String, Object> claims = new HashMap<>(Map.of("memberCode", member, "memberName", "Li", "brandId", brand, "phone", phone));
        String token = JWTUtil.sign(claims, 60_000L);
        String detail = "{\"companyId\":1,\"brandId\":" + brand + ",\"code\":\"" + code + "\"}";

        // The code detail is read without a token and shows the code unredeemed, verifyStatus 0.
        json("goodsCode/detail", null, detail).andExpect(jsonPath("$.data.verifyStatus").value(0));
        json("goodsCode/verify", token, "{\"code\":\"" + code + "\",\"verifyCode\":\"x\"}").andExpect(jsonPath("$.message").value("密码错误"));
        // a refused order undoes the redemption: code and password stay unused
        standIn.add("orders", Map.of("orderNo", brand + day + "00000001"));
        // With an order numbered brand + day + 00000001 already present, the redemption's order
        // collides and fails.
        json("goodsCode/verify", token, "{\"code\":\"" + code + "\",\"verifyCode\":\"" + passwords.get(0) + "\"}")
                .andExpect(jsonPath("$.message").value(startsWith("商品码校验 补录订单失败")));
        // With a coupon of 50 points for the member in place, the next try succeeds; the order and
        // member later show these 50 points.
        standIn.add("coupons", Map.of("couponCode", "TP" + brand, "memberCode", member, "status", 0, "integral", 50));
        json("goodsCode/verify", token, "{\"code\":\"" + code + "\",\"verifyCode\":\"" + passwords.get(0) + "\"}")
                .andExpect(jsonPath("$.data").value("信息补登成功"));
        // Once redeemed, the code refuses any further password.
        json("goodsCode/verify", token, "{\"code\":\"" + code + "\",\"verifyCode\":\"" + passwords.get(1) + "\"}")
                .andExpect(jsonPath("$.message").value("商品码已被使用，请联系商家"));
        json("goodsCode/detail", null, detail)
                .andExpect(jsonPath("$.data.verifyCode").value(passwords.get(0)))
                .andExpect(jsonPath("$.data.verifyMemberCode").value(member));
        // Each batch counts one redemption, none from the refused attempt.
        assertEquals(1, jdbc.queryForObject("select verify_count from cus_teddy_goods_verify_batch where sys_brand_id = ?", Integer.class, brand));
        assertEquals(1, jdbc.queryForObject("select verify_count from cus_teddy_goods_code_batch where sys_brand_id = ?", Integer.class, brand));

        Map<String, Object> order = standIn.first("orders", "phone", phone);
        // The successful order took the next number, 00000002, carries the coupon's 50 points, and
        // lists the sku in its details; the member's points go from 0 to 50.
        assertEquals(brand + day + "00000002", order.get("orderNo"));
        assertEquals(50, order.get("getIntegral"));
        assertEquals(50L, ((Number) standIn.first("members", "memberCode", member).get("points")).longValue());
        assertTrue(String.valueOf(order.get("orderDetail")).contains(SKU));
    }
}
