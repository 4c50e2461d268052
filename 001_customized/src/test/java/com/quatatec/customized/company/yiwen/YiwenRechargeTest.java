/*
 * Tests stored-value card settings and recharges. Style and rule settings are saved through the
 * back office form endpoints, signed with a stageToken for this instance's brand, and read back
 * through the /yw/rechargeCardRpc endpoints. Recharges go out through sendMq and come in offline
 * over RocketMQ. Records are checked with plain SQL on cus_yw_recharge_record, card balances in
 * StandInData, and a Redis flag for a failed credit. await() polls for these asynchronous effects.
 */
package com.quatatec.customized.company.yiwen;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class YiwenRechargeTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RocketMQTemplate rocketMQTemplate;
    @Autowired
    private StringRedisTemplate redis;

    /**
     * A per-instance number used as brand id and as a suffix for cards, phones and codes, so each
     * test's rows can be told apart in the shared tables.
     */
    private final long brand = System.nanoTime() % 1_000_000_000L;
    private final String tag = String.valueOf(brand);

    /**
     * Form POST with a token for company 1, this brand and user 7 named tester. These are the ids
     * the saved style is expected to record.
     */
    private MockHttpServletRequestBuilder form(String url) {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(1L);
        account.setBrandId(brand);
        account.setName("tester");
        return post(url).header("stageToken", JWTUtil.sign(account, 60_000L));
    }

    /**
     * RPC endpoints read the brand from the JSON body and carry no token.
     */
    private ResultActions rpc(String path, String json) throws Exception {
        return mockMvc.perform(post("/yw/rechargeCardRpc/" + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** Rules silver 100-499 (5 %, level 2) and gold 500-5000 (10 %, level 1); custom amounts 10-5000. */
    private ResultActions saveRules(String goldStart, String quick) throws Exception {
        // goldStart and quick are the inputs tests vary. A gold start of 499 overlaps silver's
        // end, and a quick amount of 50 lies below the lowest rule start of 100.
        return mockMvc.perform(form("/yw/rechargeCard/saveMbrRechargeRule").param("cardType", "2").param("explainContent", "说明")
                .param("giveSet", "1").param("customLimit", "2").param("customStartMoney", "10").param("customEndMoney", "5000")
                .param("ruleList[0].startMoney", "100").param("ruleList[0].endMoney", "499").param("ruleList[0].giveProportion", "5")
                .param("ruleList[0].levelSort", "2").param("ruleList[0].levelName", "silver").param("ruleList[0].levelImg", "s.png")
                .param("ruleList[1].startMoney", goldStart).param("ruleList[1].endMoney", "5000").param("ruleList[1].giveProportion", "10")
                .param("ruleList[1].levelSort", "1").param("ruleList[1].levelName", "gold").param("ruleList[1].levelImg", "g.png")
                .param("quickList[0].rechargeMoney", "200").param("quickList[1].rechargeMoney", quick));
    }

    /**
     * Up to 60 probes, 500 ms apart. A null result means the effect has not shown yet.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 60; i++) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no effect within 30 s");
    }

    @Test
    void cardStyleIsKeptOnePerCardType() throws Exception {
        mockMvc.perform(form("/yw/rechargeCard/saveMbrRechargeStyle").param("cardType", "2").param("styleUrl", "a.png"))
                .andExpect(jsonPath("$.code").value(0));
        // A second style for card type 2 replaces the first, and a style without styleUrl is
        // refused. The list then holds only b.png.
        mockMvc.perform(form("/yw/rechargeCard/saveMbrRechargeStyle").param("cardType", "2").param("styleUrl", "b.png"));
        mockMvc.perform(form("/yw/rechargeCard/saveMbrRechargeStyle").param("cardType", "1"))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("卡面url为空!"));
        mockMvc.perform(form("/yw/rechargeCard/getMbrRechargeStyle"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].styleUrl").value("b.png"))
                .andExpect(jsonPath("$.data[0].createUserId").value(7))
                .andExpect(jsonPath("$.data[0].modifiedUserName").value("tester"));
    }

    @Test
    void savedRulesAreReadBackAndGiveTheGiftAmount() throws Exception {
        saveRules("500", "1000").andExpect(jsonPath("$.code").value(0));
        rpc("getMbrRechargeRule", "{\"sysBrandId\":" + brand + ",\"cardType\":2}")
                .andExpect(jsonPath("$.data.explainContent").value("说明"))
                .andExpect(jsonPath("$.data.ruleList", hasSize(2)))
                .andExpect(jsonPath("$.data.quickList", hasSize(2)));
        // 1000 falls in gold (500–5000, 10 %), so the gift is 100. 200 falls in silver (100–499, 5
        // %), so the gift is 10. 6000 lies above every rule and the custom limit, and gets code
        // 1001.
        rpc("judgeAndGetGiveAmount", "{\"sysBrandId\":" + brand + ",\"cardType\":2,\"rechargeMoney\":1000}")
                .andExpect(jsonPath("$.data").value(100.0));
        rpc("judgeAndGetGiveAmount", "{\"sysBrandId\":" + brand + ",\"cardType\":2,\"rechargeMoney\":200}")
                .andExpect(jsonPath("$.data").value(10.0));
        rpc("judgeAndGetGiveAmount", "{\"sysBrandId\":" + brand + ",\"cardType\":2,\"rechargeMoney\":6000}")
                .andExpect(jsonPath("$.code").value(1001));
        // a set of new rules replaces the saved ones
        saveRules("500", "1000").andExpect(jsonPath("$.code").value(0));
        // Saving the same rules again still leaves two rules, not four.
        rpc("getMbrRechargeRule", "{\"sysBrandId\":" + brand + ",\"cardType\":2}").andExpect(jsonPath("$.data.ruleList", hasSize(2)));
    }

    @Test
    void aRejectedRuleSetLeavesNothingSaved() throws Exception {
        // Overlapping ranges and a quick amount outside every range are each refused, and the
        // later read shows neither attempt left rules behind.
        saveRules("499", "1000").andExpect(jsonPath("$.message").value("赠送设置区间重复!"));
        saveRules("500", "50").andExpect(jsonPath("$.message").value("快捷支付不在赠送设置区间内!"));
        rpc("getMbrRechargeRule", "{\"sysBrandId\":" + brand + ",\"cardType\":2}")
                .andExpect(jsonPath("$.message").value("该品牌没有充值设置"));
        // An active pay activity for the brand blocks saving rules that are otherwise valid.
        data.add("payActivities", Map.of("brandId", brand, "status", 1));
        saveRules("500", "1000").andExpect(jsonPath("$.message").value("当前存在储值送礼活动，请前往储值送礼活动修改!"));
    }

    @Test
    void onlineRechargeIsCreditedToTheOfflineCardAndOfflineRechargesAreStored() throws Exception {
        String cardNo = "YWV" + tag;
        String phone = "139" + tag;
        // The member links phone, card number and erpId. The stored card links card YWC to the
        // member's card as vipCode, starting at balance 0. The store maps shop code YWS to store
        // 77.
        data.add("members", Map.of("memberCode", "YWM" + tag, "mobile", phone, "sysCompanyId", 1, "brandId", brand, "cardNo", cardNo, "erpId", "YWE" + tag));
        data.add("ywStoredCards", Map.of("storedCardCode", "YWC" + tag, "vipCode", cardNo, "phone", phone, "categoryCode", "2", "balance", 0, "bindStatus", 1, "status", 1));
        data.add("stores", Map.of("storeId", 77, "storeCode", "YWS" + tag, "name", "Yiwen Store", "sysCompanyId", 1, "brandId", brand));
        saveRules("500", "1000");
        mockMvc.perform(form("/yw/rechargeCard/saveMbrRechargeStyle").param("cardType", "2").param("styleUrl", "face.png"));
        String cards = "{\"sysBrandId\":" + brand + ",\"cardType\":2,\"phone\":\"" + phone + "\",\"pageNum\":1,\"pageSize\":10}";
        rpc("getCardList", cards).andExpect(jsonPath("$.data.list[0].styleUrl").value("face.png"));
        // getCardInfo answers with an empty body for this request.
        rpc("getCardInfo", cards).andExpect(content().string(""));
        // Leaving out cardType still lists the card.
        rpc("getCardList", cards.replace("\"cardType\":2,", "")).andExpect(jsonPath("$.data.list[0].styleUrl").value("face.png"));

        // A paid online recharge of 600 plus a gift of 60.
        rpc("sendMq", "{\"sysBrandId\":" + brand + ",\"cardNo\":\"" + cardNo + "\",\"cardType\":2,\"rechargeMoney\":600,\"giveMoney\":60,"
                + "\"wxPayVoucherNo\":\"WX" + tag + "\"}").andExpect(jsonPath("$.code").value(0));
        // Waits for the recharge record marked as credited offline (status 1). Its petcard is the
        // stored card found by the member's card number.
        Map<String, Object> record = await(() -> jdbc.queryForList("select * from cus_yw_recharge_record where sys_brand_id = ?"
                + " and offline_to_account_status = 1", brand).stream().findFirst().orElse(null));
        assertEquals("YWC" + tag, record.get("petcard"));
        // 0 + 600 + 60 = 660 credited to the stored card.
        assertEquals(660.0, ((Number) data.first("ywStoredCards", "storedCardCode", "YWC" + tag).get("balance")).doubleValue());
        // 600 falls in gold, so the list now shows the gold level image in place of the card-type
        // style.
        rpc("getCardList", cards).andExpect(jsonPath("$.data.list[0].categoryName").value("gold"))
                .andExpect(jsonPath("$.data.list[0].styleUrl").value("g.png"));

        // an offline 150 would be silver, but the member's gold stays
        rocketMQTemplate.send(Destination.builder().topic("public_yiwen_recharge_record_offline").build(), "{\"sysBrandId\":" + brand
                + ",\"erpId\":\"YWE" + tag + "\",\"cardCode\":\"YWC" + tag + "\",\"cardType\":2,\"recharge\":150,\"rewards\":7.5,"
                + "\"rechargeTime\":\"2026-12-01 10:00:00\",\"rechargeRecord\":\"SN" + tag + "\",\"shopCode\":\"YWS" + tag + "\"}");
        // Joins the record to its rule to read the level name assigned to the offline recharge.
        Map<String, Object> offline = await(() -> jdbc.queryForList("select r.*, u.level_name from cus_yw_recharge_record r join cus_yw_recharge_rule u"
                + " on u.mbr_recharge_rule_id = r.cus_yiwen_mbr_recharge_rule_id where r.serial_number = ?", "SN" + tag).stream().findFirst().orElse(null));
        assertEquals("gold", offline.get("level_name"));
        // The store comes from shopCode, and the card number from the member found by erpId.
        assertEquals(77L, ((Number) offline.get("sys_store_id")).longValue());
        assertEquals(cardNo, offline.get("card_no"));
    }

    @Test
    void aFailedCreditIsSentAgainWithDelay() throws Exception {
        String cardNo = "YWV" + tag;
        // The petcard names a stored card that does not exist, so the credit cannot succeed. No
        // member or card is seeded in this test.
        rpc("sendMq", "{\"sysBrandId\":" + brand + ",\"cardNo\":\"" + cardNo + "\",\"cardType\":2,\"rechargeMoney\":50,\"giveMoney\":0,"
                + "\"wxPayVoucherNo\":\"WX" + tag + "\",\"petcard\":\"NO-SUCH-CARD\"}");
        // The retry flag key is YW_RECHARGE + card number + voucher number, and the test expects
        // it to hold "1".
        assertEquals("1", await(() -> redis.opsForValue().get("YW_RECHARGE" + cardNo + "WX" + tag)));
        List<Map<String, Object>> records = jdbc.queryForList("select * from cus_yw_recharge_record where sys_brand_id = ?", brand);
        // The record is kept with status 0, not credited. The test assumes exactly this record
        // exists for the brand.
        assertEquals(0, ((Number) records.get(0).get("offline_to_account_status")).intValue());
    }
}
