/*
 * Feeds 361 order messages to the broker with RocketMQClient and checks the points the listener
 * computes: per-order rows in cus361_order_points_details, per-line rows in
 * cus361_goods_points_details, and the order and member records in StandInData. The listener bean
 * is registered before each test, and the pay type and rule are saved through their endpoints
 * first. Processing is asynchronous, so every check waits with Cus361ImportTest.await. A sale, a
 * resend, a pro-rata return and a refused member change run in one sequence against member
 * M361001, so each expected balance builds on the one before.
 */
package com.quatatec.customized.company.store361;

import com.aliyun.openservices.ons.api.Message;
import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.rocketutils.RocketMQClient;
import com.quatatec.customized.rocketmq.messagelisterner.IntegralCalculationListener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.quatatec.customized.company.store361.Cus361ImportTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** Member points of 361 orders, computed from the order messages on the broker. */
@ServiceTest
class IntegralCalculationListenerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;
    @Autowired
    private RocketMQClient rocketMQClient;
    @Value("${customizedmq.orderconsume.topic}")
    private String topic;
    @Autowired
    private GenericApplicationContext context;

    /**
     * The listener carries a JUnit 4 @Test method, so the test context's scan filter leaves it out; it is registered
     * here as the program's scan registers it.
     */
    @BeforeEach
    void registerListener() {
        // The guard stops a second registration in later tests of the same context; getBean
        // creates the bean at once instead of waiting for a first lookup.
        if (!context.containsBean("integralCalculationListener")) {
            context.registerBean("integralCalculationListener", IntegralCalculationListener.class);
            context.getBean("integralCalculationListener");
        }
    }

    private void send(String orderNo, int flag, String original, String lines) {
        // Every order pays 200, 150 in CASH and 50 in C361, for member M361001 of company 361,
        // brand 63; flag 1 is used for sales and 2 for a return naming its originalOrderNo.
        String body = "{\"orderModel\":{\"orderNo\":\"" + orderNo + "\",\"orderFlag\":" + flag + ",\"originalOrderNo\":\"" + original
                + "\",\"sysCompanyId\":361,\"brandId\":63,\"memberCode\":\"M361001\",\"erpId\":\"ERP361001\",\"serviceStoreCode\":\"S361A\",\"payMoney\":200},"
                + "\"detailModels\":[" + lines + "],"
                + "\"orderPayMent\":[{\"payType\":\"CASH\",\"payAmount\":150},{\"payType\":\"C361\",\"payAmount\":50}]}";
        // The order number is the message key and order_361_tag its tag.
        rocketMQClient.sendMessage(new Message(topic, "order_361_tag", orderNo, body.getBytes(StandardCharsets.UTF_8)));
    }

    private static String line(String order, String sku, int quantity, String rebate) {
        return "{\"orderNo\":\"" + order + "\",\"sysCompanyId\":361,\"brandId\":63,\"sku\":\"" + sku + "\",\"productNo\":\"P" + sku
                + "\",\"quantity\":" + quantity + ",\"discountPrice\":50,\"rebate\":" + rebate + "}";
    }

    /**
     * Yields null until the listener has written the order's row, which is what the await calls
     * poll for.
     */
    private Integer orderPoints(String orderNo) {
        return jdbc.queryForList("select order_integral from cus361_order_points_details where order_no = ?", Integer.class, orderNo)
                .stream().findFirst().orElse(null);
    }

    private int memberPoints() {
        return ((Number) standInData.first("members", "memberCode", "M361001").get("points")).intValue();
    }

    @Test
    void saleEarnsRatedPointsOnPayableAmountAndAReturnTakesThemBackProRata() throws Exception {
        // Removes any earlier C361 setting so savePayType starts from none; C361 is then saved
        // with isSendPoint 2, leaving the 150 paid in CASH as the part that earns.
        jdbc.update("delete from cus361_points_calculation_pay_type where sys_company_id = 361 and pay_code = 'C361'");
        mockMvc.perform(post("/integralcalculationpaytype/savePayType").header("stageToken", Cus361ImportTest.token(361L, 63L, "admin", null))
                .contentType(MediaType.APPLICATION_JSON).content("{\"payCode\":\"C361\",\"isSendPoint\":\"2\"}"));
        // The rule gives store group G361B a 0.9 discount and G361A 0.8, covers levels L360 and
        // L361, and gives L361 a ratio of 2.
        mockMvc.perform(post("/integralCalculationRule/saveRule").header("stageToken", Cus361ImportTest.token(361L, 63L, "admin", null)).contentType(MediaType.APPLICATION_JSON)
                .content("{\"discountStoreGroup\":\"[{\\\"distCount\\\":\\\"0.9\\\",\\\"discountStoreGroupCode\\\":\\\"G361B\\\"},"
                        + "{\\\"distCount\\\":\\\"0.8\\\",\\\"discountStoreGroupCode\\\":\\\"G361A\\\"}]\",\"levelCodes\":\"L360,L361\",\"isEnable\":\"2\","
                        + "\"isIntegralRatio\":\"1\",\"integralRatios\":\"[{\\\"levelCode\\\":\\\"L361\\\",\\\"ratio\\\":2}]\"}"))
                .andExpect(jsonPath("$.code").value(0));
        int before = memberPoints();
        String sale = "SO" + System.nanoTime(), back = "RO" + System.nanoTime();
        // 150 of 200 paid in a pay type that earns: ceil(0.75 * 2 * 50 / 2) = 38; a line under the lowest group discount earns 0
        send(sale, 1, "", line(sale, "A", 2, "0.8") + "," + line(sale, "B", 1, "0.7"));
        await(() -> orderPoints(sale) != null);
        assertEquals(38, orderPoints(sale));
        // Both lines get a goods row, including the one that earns 0.
        assertEquals(2, jdbc.queryForObject("select count(*) from cus361_goods_points_details where order_no = ?", Integer.class, sale));
        assertEquals(38, ((Number) standInData.first("orders", "orderNo", sale).get("getedIntegral")).intValue());
        await(() -> memberPoints() == before + 38);
        // The member's change is recorded under the order number with kind brandPoints.
        Map<String, Object> brandChange = standInData.first("integralChanges", "changeBills", sale, "kind", "brandPoints");
        assertEquals(38, ((Number) brandChange.get("points")).intValue());

        // The sale is sent again, and the count below shows it adds no second order row.
        send(sale, 1, "", line(sale, "A", 2, "0.8"));
        // Returning one of the two A units takes back half the sale's points, 38 / 2 = 19, so the
        // member ends 19 above the start.
        send(back, 2, sale, line(back, "A", -1, "0.8"));
        await(() -> orderPoints(back) != null);
        assertEquals(19, orderPoints(back));
        assertEquals("2", jdbc.queryForObject("select change_type from cus361_order_points_details where order_no = ?", String.class, back));
        await(() -> memberPoints() == before + 19);
        assertEquals(1, jdbc.queryForObject("select count(*) from cus361_order_points_details where order_no = ?", Integer.class, sale));

        // the points service refuses the member's change (it finds no member of the company): the order is consumed again later
        Map<String, Object> member = standInData.first("members", "memberCode", "M361001");
        String refused = "SF" + System.nanoTime();
        // While the member sits in company 0 the order's change is attempted and recorded, and the
        // wait below confirms that before the company is restored.
        member.put("sysCompanyId", 0);
        send(refused, 1, "", line(refused, "A", 2, "0.8"));
        await(() -> standInData.first("integralChanges", "changeBills", refused, "kind", "brandPoints") != null);
        // The one-second pause lets the refused attempt finish before the member is restored.
        Thread.sleep(1000);
        member.put("sysCompanyId", 361);
        // The refused order's 38 points arrive only after the member is back in company 361, on
        // top of the 19 left from before.
        await(() -> memberPoints() == before + 19 + 38);
    }
}
