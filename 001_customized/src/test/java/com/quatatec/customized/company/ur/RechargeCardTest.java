/*
 * Exercises the UR recharge-card service end to end through MockMvc calls to its back-office
 * endpoints (/ur/rechargeCard) and its RPC endpoints (/ur/rechargeCardRpc, /ur/rechargeInvoiceRpc,
 * /ur/notice), checking the effects in JSON responses, in the injected data store's record lists,
 * through direct SQL and by running scheduled job handlers. Most tests start from memberWithCard,
 * which creates a member with a unique code, makes sure brand 8 has a recharge config through
 * urStyle, orders a recharge and posts its payment callback, so the card holds amount plus gift.
 * Request bodies are built by string concatenation, and the json helper reads results with
 * JsonPath. Asynchronous effects such as broker callbacks, SMS, notices and export tasks are
 * awaited with bounded polling loops that sleep between checks.
 */
package com.quatatec.customized.company.ur;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import com.jayway.jsonpath.JsonPath;
import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import com.xxl.job.core.executor.XxlJobExecutor;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.HashMap;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The tests share brand 8 and its one recharge config, but each creates its own member and card
 * from System.nanoTime values, so assertions such as hasSize(1) on a name or phone filter only see
 * that test's rows.
 */
@ServiceTest
class RechargeCardTest {

    /**
     * Brand id used when signing tokens; request bodies and parameters write the same brand as the
     * literal 8.
     */
    static final long UR = 8L;

    /**
     * Drives every HTTP call in-process, with no server.
     */
    @Autowired
    private MockMvc mockMvc;

    /**
     * Record store that the tests write members into and read results from, such as sent messages,
     * notices, checks, invoice orders and file tasks, using first, find and records.
     */
    @Autowired
    private StandInData data;

    /**
     * Used only to deliver the payment callback through the broker topic instead of over HTTP.
     */
    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    /**
     * Used to age rows directly so the job handlers see them as due, and to read a record's status
     * column.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /** A fresh UR member (a stand-in record) so runs don't share cards. */
    Map<String, Object> newMember() {
        // The nanoTime suffix makes the member code, mobile, name and card code unique to this
        // call.
        String code = "URT" + System.nanoTime();
        Map<String, Object> m = new HashMap<>();
        m.put("memberCode", code);
        // Builds an 11-digit mobile from "137" and the last 8 characters of the code; for example,
        // the code URT123456789012345 gives 13712345678.
        m.put("mobile", "137" + code.substring(code.length() - 8));
        m.put("name", "Test " + code);
        m.put("cardNo", "C" + code);
        m.put("levelName", "Gold");
        m.put("sysCompanyId", 1);
        m.put("brandId", UR);
        // Adds the record and then reads it back by memberCode, so the caller gets the map the
        // store returns rather than the one built here; the WeChat test later reads a balance
        // field from it.
        data.add("members", m);
        return data.first("members", "memberCode", code);
    }

    ResultActions rpc(String path, String json) throws Exception {
        // Every RPC endpoint under /ur/rechargeCardRpc/ is posted with a JSON body; endpoints that
        // take form parameters are called with mockMvc directly instead.
        return mockMvc.perform(post("/ur/rechargeCardRpc/" + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    String json(ResultActions r, String path) throws Exception {
        // JsonPath.read is generic, so the cast to Object selects String.valueOf(Object) and not
        // the char[] overload. A JSON number therefore comes back in Java's rendering, for example
        // 100 read as a double gives "100.0", which is why the polling loop compares against
        // "100.0".
        return String.valueOf((Object) JsonPath.read(r.andReturn().getResponse().getContentAsString(), path));
    }

    /** The default card style of the UR brand (its recharge config is made on first use). */
    String urStyle() throws Exception {
        // Saves a config for brand 8 with one gift rule (100 gives 10) and one default card style.
        // The response is not checked, because a second save for the same brand is refused with
        // code 1, as the config test shows; calling this repeatedly is therefore harmless.
        mockMvc.perform(post("/ur/rechargeCard/addRechargeConfig").header("stageToken", token(UR)).param("giveLimitAmount", "100")
                .param("isStoreLimit", "0").param("everyDayLimit", "0").param("everyMonthLimitType", "0")
                .param("giveList[0].amount", "100").param("giveList[0].giveAmount", "10")
                .param("cardStyleList[0].imgUrl", "ur.png").param("cardStyleList[0].defaultStyle", "1"));
        // Reads the config back through the RPC endpoint, which needs no token, and returns the
        // first style's code; sysBrandId "8" matches UR.
        return json(mockMvc.perform(post("/ur/rechargeCardRpc/getRechargeConfig").param("sysCompanyId", "1").param("sysBrandId", "8")),
                "$.data.cardStyleList[0].styleCode");
    }

    /** Orders a WeChat-pay recharge and returns the member's card number (the recharge is pending). */
    String order(String member, String merchantNo, int amount, int give) throws Exception {
        // Posts a recharge order on charge channel 1 with the brand's style code and the current
        // time as createDate, and expects code 0. The recharge is not credited until a callback
        // with the same merchantNo arrives.
        rpc("addDebitCardRechargeRecord", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"memberCode\":\"" + member + "\",\"merchantNo\":\""
                + merchantNo + "\",\"amount\":" + amount + ",\"giveAmount\":" + give + ",\"chargeChannel\":1,\"cardStyleCode\":\"" + urStyle() + "\",\"createDate\":\"" + cn.hutool.core.date.DateUtil.now() + "\"}")
                .andExpect(jsonPath("$.code").value(0));
        // The card is read from the first entry of queryDebitCardInfo, so this assumes the member
        // has exactly the one card this order opened.
        return json(card(member), "$.data[0].cardNo");
    }

    ResultActions card(String member) throws Exception {
        // Returns the raw ResultActions, so callers can chain expectations on $.data[0] fields or
        // pull a single value out with json.
        return rpc("queryDebitCardInfo", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"memberCode\":\"" + member + "\"}");
    }

    String callback(String member, String cardNo, String merchantNo, int amount, int give) {
        // The callback uses brandId rather than sysBrandId, and sends the merchant number as both
        // wxSerialNumber and serialNumber; it must match the pending order's member, card, amounts
        // and merchant number to credit the card.
        return "{\"sysCompanyId\":1,\"brandId\":8,\"memberCode\":\"" + member + "\",\"petCard\":\"" + cardNo + "\",\"wxSerialNumber\":\""
                + merchantNo + "\",\"serialNumber\":\"" + merchantNo + "\",\"rechargeMoney\":" + amount + ",\"rewardMoney\":" + give + "}";
    }

    /** A member with a card credited with amount + give (recharge and its callback over HTTP). */
    String[] memberWithCard(int amount, int give) throws Exception {
        // The array returned is {memberCode, cardNo}; every caller reads the member as index 0 and
        // the card as index 1.
        String member = (String) newMember().get("memberCode");
        String merchantNo = "WX" + System.nanoTime();
        String cardNo = order(member, merchantNo, amount, give);
        // Posting the callback over HTTP credits the card synchronously, so callers can assert
        // balances straight away, unlike the broker path in the WeChat test.
        rpc("addDebitCardRechargeCallBack", callback(member, cardNo, merchantNo, amount, give)).andExpect(jsonPath("$.code").value(0));
        return new String[]{member, cardNo};
    }

    static String token(long brandId) {
        // Account 7 of company 1 named "Back Office"; the refund list later shows this account as
        // "Back Office(工号：E007)".
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(1L);
        account.setBrandId(brandId);
        account.setName("Back Office");
        // Signs the account into a token with a validity of 60_000 in the units JWTUtil.sign
        // takes; it is sent as the stageToken header, which carries the brand for back-office
        // calls.
        return JWTUtil.sign(account, 60_000L);
    }

    @Test
    void rechargeConfigIsSavedOncePerBrandAndReadBackInTenThousands() throws Exception {
        // A brand id around 800000 that changes between runs, so the first save for this brand is
        // always a new config and is not refused as a repeat.
        long brand = 800_000 + System.nanoTime() % 100_000;
        // Saves with a store limit on stores 801 and 802 and a giveLimitAmount of 5, and expects
        // the success message.
        mockMvc.perform(post("/ur/rechargeCard/addRechargeConfig").header("stageToken", token(brand))
                        .param("giveLimitAmount", "5").param("isStoreLimit", "1").param("storeLimitList", "801,802")
                        .param("giveList[0].amount", "100").param("giveList[0].giveAmount", "10")
                        .param("cardStyleList[0].imgUrl", "a.png").param("cardStyleList[0].defaultStyle", "1"))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.message").value("保存成功"));
        // A second save for the same brand is refused with code 1, even though its parameters
        // differ.
        mockMvc.perform(post("/ur/rechargeCard/addRechargeConfig").header("stageToken", token(brand))
                        .param("giveLimitAmount", "5").param("giveList[0].amount", "100").param("giveList[0].giveAmount", "10"))
                .andExpect(jsonPath("$.code").value(1));
        // The read-back shows giveLimitAmount 5 as the display string "5.00万元", that is 5 counted
        // in ten-thousands; the two store ids come back as two store records.
        String styleCode = com.jayway.jsonpath.JsonPath.read(mockMvc.perform(post("/ur/rechargeCard/getRechargeConfig").header("stageToken", token(brand)))
                        .andExpect(jsonPath("$.data.giveLimitAmount").value(5))
                        .andExpect(jsonPath("$.data.balanceAmount").value("5.00万元"))
                        .andExpect(jsonPath("$.data.sysStorePoList", hasSize(2)))
                        .andExpect(jsonPath("$.data.giveList[0].giveAmount").value(10))
                        .andReturn().getResponse().getContentAsString(), "$.data.cardStyleList[0].styleCode");
        // The only style was saved with defaultStyle 1, so deleting it is refused, with data false
        // and a message that the default style cannot be deleted.
        mockMvc.perform(post("/ur/rechargeCard/getCardStyleIsDel").header("stageToken", token(brand)).param("styleCode", styleCode))
                .andExpect(jsonPath("$.data").value(false)).andExpect(jsonPath("$.message").value("当前卡面为默认卡面，不支持删除"));
        // The RPC read for the same company and brand returns the same style code as the
        // back-office read.
        mockMvc.perform(post("/ur/rechargeCardRpc/getRechargeConfig").param("sysCompanyId", "1").param("sysBrandId", String.valueOf(brand)))
                .andExpect(jsonPath("$.data.cardStyleList[0].styleCode").value(styleCode));
    }

    @Test
    void weChatRechargeIsCreditedOnceByTheBrokerCallback() throws Exception {
        Map<String, Object> m = newMember();
        String member = (String) m.get("memberCode");
        String merchantNo = "WX" + System.nanoTime();
        // Orders 100 plus a gift of 10; at this point the card exists but is still uncredited.
        String cardNo = order(member, merchantNo, 100, 10);
        // Card numbers issued for the UR brand start with URG; the channel test checks the same
        // prefix.
        assertThat(cardNo).startsWith("URG");
        // Before the callback the card's recharge balance is 0, so any credit seen later comes
        // from the callback.
        card(member).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(0));
        // Sends the same callback body that the HTTP path uses to the UR_RECHARGE_BACK topic, so a
        // listener, not this thread, credits the card.
        rocketMQTemplate.send(Destination.builder().topic("UR_RECHARGE_BACK").build(), callback(member, cardNo, merchantNo, 100, 10));
        // Polls up to 60 times, 500 ms apart (about 30 seconds), until the balance reads "100.0",
        // the String.valueOf form of the number 100 returned by JsonPath; the assertions that
        // follow still run if it never gets there.
        for (int i = 0; i < 60 && !"100.0".equals(json(card(member), "$.data[0].rechargeBalanceTotal")); i++) {
            Thread.sleep(500);
        }
        // Principal and gift are kept apart: 100 lands in the recharge balance and 10 in the gift
        // balance.
        card(member).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(100)).andExpect(jsonPath("$.data[0].giveBalanceTotal").value(10));
        // Reads balance from the member map newMember returned and expects 110, the 100 recharged
        // plus the 10 gift.
        assertThat(new java.math.BigDecimal(String.valueOf(m.get("balance")))).isEqualByComparingTo("110");
        // the same payment again: no pending record is left, nothing is credited twice
        rpc("addDebitCardRechargeCallBack", callback(member, cardNo, merchantNo, 100, 10)).andExpect(jsonPath("$.code").value(1));
        // The refused second callback left the recharge balance at 100.
        card(member).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(100));
        // The notice to UR is sent asynchronously; this waits up to 20 times 250 ms, about 5
        // seconds, for a notice keyed by the card number.
        for (int i = 0; i < 20 && data.first("urNotices", "cardCode", cardNo) == null; i++) {
            Thread.sleep(250);
        }
        // The notice's memCode holds the member's own cardNo field ("C" plus the member code), not
        // the recharge card number, and changeType 1 marks this change.
        assertThat(data.first("urNotices", "cardCode", cardNo)).containsEntry("memCode", m.get("cardNo")).containsEntry("changeType", 1);
    }

    @Test
    void backOfficeListsCardsByMemberName() throws Exception {
        // A card credited with 50 plus 5; the name filter "Test " plus the member code is unique
        // to this member, so exactly one row is expected.
        String[] mc = memberWithCard(50, 5);
        mockMvc.perform(post("/ur/rechargeCard/getRechargeCardList").param("sysCompanyId", "1").param("sysBrandId", "8")
                        .param("name", "Test " + mc[0]))
                .andExpect(jsonPath("$.data.list", hasSize(1)))
                .andExpect(jsonPath("$.data.list[0].cardNo").value(mc[1]))
                .andExpect(jsonPath("$.data.list[0].name").value("Test " + mc[0]));
    }

    @Test
    void approvedRefundEmptiesTheCardAndRejectedOneKeepsIt() throws Exception {
        // A card credited with 80 plus 8, and the refund asks for both parts back.
        String[] mc = memberWithCard(80, 8);
        mockMvc.perform(post("/ur/rechargeCard/applyRefund").header("stageToken", token(UR)).param("sysCompanyId", "1").param("sysBrandId", "8").param("cardNo", mc[1])
                        .param("memberCode", mc[0]).param("rechargeBalanceAmount", "80").param("giveBalanceAmount", "8").param("cause", "moving"))
                .andExpect(jsonPath("$.code").value(0));
        // The refund list shows the total 88.00 together with its parts, and the applicant as the
        // token's account name with its id 7 written as E007.
        mockMvc.perform(post("/ur/rechargeCard/getCardRefundList").param("sysCompanyId", "1").param("sysBrandId", "8").param("cardNo", mc[1]))
                .andExpect(jsonPath("$.data[0].balanceTotal").value("88.00 (80.00+8.00)"))
                .andExpect(jsonPath("$.data[0].applyUser").value("Back Office(工号：E007)"));
        // A new refund record starts in status 0; its id is used both as the audit's businessId
        // and as the refundRecordId.
        String refundId = json(rpc("queryUrCardRefundRecord", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"cardNo\":\"" + mc[1] + "\"}")
                .andExpect(jsonPath("$.data[0].status").value(0)), "$.data[0].refundRecordId");
        mockMvc.perform(post("/ur/rechargeCard/queryUrRefundAuditInfo").param("businessId", refundId))
                .andExpect(jsonPath("$.data.cardNo").value(mc[1]));
        // Applying opens an approval check under function code C0007 in check status 1; the
        // approval below moves it to 3.
        assertThat(data.first("checks", "businessId", refundId, "functionCode", "C0007")).containsEntry("checkStatus", 1);
        // State 1 approves the refund. The card's recharge balance then drops to 0, the card
        // status becomes 1 and the refund record status becomes 1.
        mockMvc.perform(post("/ur/rechargeCard/urRefundAudit").header("stageToken", token(UR)).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"refundRecordId\":" + refundId + ",\"state\":1,\"remark\":\"ok\"}"))
                .andExpect(jsonPath("$.code").value(0));
        card(mc[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(0)).andExpect(jsonPath("$.data[0].cardStatus").value(1));
        assertThat(data.first("checks", "businessId", refundId, "functionCode", "C0007")).containsEntry("checkStatus", 3);
        rpc("queryUrCardRefundRecord", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"cardNo\":\"" + mc[1] + "\"}")
                .andExpect(jsonPath("$.data[0].status").value(1));
        // the audit is taken once
        mockMvc.perform(post("/ur/rechargeCard/urRefundAudit").header("stageToken", token(UR)).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"refundRecordId\":" + refundId + ",\"state\":2}"))
                .andExpect(jsonPath("$.message").value("请不要重复提交"));
    }

    @Test
    void memberSeesCardRecordsAndStatistics() throws Exception {
        String[] mc = memberWithCard(60, 6);
        String body = "{\"sysCompanyId\":1,\"sysBrandId\":8,\"memberCode\":\"" + mc[0] + "\"}";
        // The recharge options come from the brand config saved by urStyle, whose first gift rule
        // has amount 100.
        rpc("getRechargeCardRecharge", body).andExpect(jsonPath("$.data.rechargeGiveList[0].amount").value(100));
        // Adds cardNo to the body by replacing its closing brace, which works because the body has
        // exactly one "}".
        String withCard = body.replace("}", ",\"cardNo\":\"" + mc[1] + "\"}");
        // Takes the first available style and sets it on the card; the test checks only that the
        // change is accepted.
        String style = json(rpc("queryRechargeCardStyle", withCard), "$.data[0].styleCode");
        rpc("changeRechargeCardStyle", withCard.replace("}", ",\"cardStyleCode\":\"" + style + "\"}")).andExpect(jsonPath("$.code").value(0));
        // accountBalance is principal plus gift: 60 + 6 = 66.
        rpc("getRechargeCardOne", body).andExpect(jsonPath("$.data.cardNo").value(mc[1]))
                .andExpect(jsonPath("$.data.accountBalance").value(66));
        // The recharge history is paged by form parameters rather than JSON, and holds only this
        // member's single recharge of 60.
        mockMvc.perform(post("/ur/rechargeCardRpc/queryUrMemberRechargeRecord").param("memberCode", mc[0]).param("pageNumber", "1"))
                .andExpect(jsonPath("$.data.list", hasSize(1))).andExpect(jsonPath("$.data.list[0].amount").value(60));
        // The statistics count one recharge with an amount of 60; the gift is left out of
        // rechargeAmount.
        rpc("statisticsUrMemberRecharge", body).andExpect(jsonPath("$.data.rechargeCount").value(1))
                .andExpect(jsonPath("$.data.rechargeAmount").value(60));
    }

    @Test
    void payingWithTheCardTakesPrincipalAndGiftInProportionAndReturnsThem() throws Exception {
        // Principal and gift are equal (100 and 100), so a split in proportion takes the same
        // amount from each.
        String[] mc = memberWithCard(100, 100);
        String orderNo = "O" + System.nanoTime();
        // The POS-facing query reports the two balances separately, with the card looked up by its
        // code.
        mockMvc.perform(post("/ur/rechargeCardRpc/queryRechargeCard").param("rechargeCardCode", mc[1]).param("brandId", "8").param("companyId", "1"))
                .andExpect(jsonPath("$.data.cardBalance").value(100)).andExpect(jsonPath("$.data.giveBalance").value(100));
        // One payment of 50 for a new order; verifyId V1 identifies this attempt.
        String consume = "{\"rechargeCardNo\":\"" + mc[1] + "\",\"balance\":50,\"verifyId\":\"V1\",\"orderNo\":\"" + orderNo
                + "\",\"userCode\":\"POS\",\"brandId\":8,\"companyId\":1,\"orderTime\":\"" + cn.hutool.core.date.DateUtil.now() + "\"}";
        rpc("rechargeCardConsume", consume).andExpect(jsonPath("$.code").value(0));
        // The 50 is split in the 100:100 ratio, 25 from each part, leaving 75 and 75, and the
        // payment sets cardFreeze to 1.
        card(mc[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(75)).andExpect(jsonPath("$.data[0].giveBalanceTotal").value(75))
                .andExpect(jsonPath("$.data[0].cardFreeze").value(1));
        // the same order again is refused
        rpc("rechargeCardConsume", consume.replace("V1", "V2")).andExpect(jsonPath("$.code").value(101));
        // The pay record for the order is found by orderNo and has type 4.
        mockMvc.perform(post("/ur/rechargeCardRpc/getRechargeCardPayRecord").param("orderNo", orderNo).param("sysCompanyId", "1").param("sysBrandId", "8"))
                .andExpect(jsonPath("$.data.type").value(4));
        // Returns 20 principal and 20 gift (the field is named giveBlance) under a new order
        // number that ends in "r" and points back to the original order.
        rpc("rechargeCardOrderReturns", "{\"rechargeCardNo\":\"" + mc[1] + "\",\"balance\":20,\"giveBlance\":20,\"verifyId\":\"R1\",\"orderNo\":\"" + orderNo
                + "r\",\"originalOrderNo\":\"" + orderNo + "\",\"userCode\":\"POS\",\"brandId\":8,\"companyId\":1,\"orderTime\":\"" + cn.hutool.core.date.DateUtil.now() + "\"}")
                .andExpect(jsonPath("$.code").value(0));
        // 75 + 20 = 95 for each part.
        card(mc[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(95)).andExpect(jsonPath("$.data[0].giveBalanceTotal").value(95));
        // the refused repeat did not leave the card locked for the next order
        rpc("rechargeCardConsume", consume.replace("V1", "V3").replace(orderNo, orderNo + "n")).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void cardCodeFromTheMiniProgramUnlocksTheCardAtThePos() throws Exception {
        // A card of 10 with no gift; only the card code matters here.
        String[] mc = memberWithCard(10, 0);
        // The mini program's endpoint returns a one-time code in data.password, which the POS then
        // submits as the password with an empty cardCode.
        String code = json(rpc("getRechargeCardPassword", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"memberCode\":\"" + mc[0] + "\",\"cardNo\":\"" + mc[1] + "\"}"), "$.data.password");
        mockMvc.perform(post("/ur/rechargeCardRpc/rechargeCardPassword").param("rechargeCardNo", mc[1]).param("cardCode", "")
                        .param("password", code).param("brandId", "8").param("companyId", "1"))
                .andExpect(jsonPath("$.code").value(0));
        // The same code with a leading "x" is refused with code 106.
        mockMvc.perform(post("/ur/rechargeCardRpc/rechargeCardPassword").param("rechargeCardNo", mc[1]).param("cardCode", "")
                        .param("password", "x" + code).param("brandId", "8").param("companyId", "1"))
                .andExpect(jsonPath("$.code").value(106));
        // Asks for the card's password by SMS; the check below finds a message sent to the mobile
        // stored for the member.
        rpc("sendRechargeCardPasswordSms", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"rechargeCardNo\":\"" + mc[1] + "\"}")
                .andExpect(jsonPath("$.code").value(0));
        assertThat(data.first("sentMessages", "to", data.first("members", "memberCode", mc[0]).get("mobile"))).isNotNull();
    }

    @Test
    void channelRechargeIsVerifiedAgainstTheRulesThenRecorded() throws Exception {
        // Makes sure the brand config with its 100-to-10 rule exists before rules are queried and
        // verified.
        urStyle();
        Map<String, Object> m = newMember();
        rpc("chargeRuleQuery", "{\"sysCompanyId\":1,\"brandId\":8}").andExpect(jsonPath("$.code").value(0));
        // The body prefix identifies the member by mobile rather than by member code; every
        // channel call completes it with its own fields.
        String base = "{\"sysCompanyId\":1,\"sysBrandId\":8,\"mobileTel\":\"" + m.get("mobile") + "\",";
        // 100 with a gift of 10 matches the saved rule, so verify is true.
        rpc("chargeVerify", base + "\"amount\":100,\"giveAmount\":10}").andExpect(jsonPath("$.data.verify").value(true));
        // 77 with no gift matches no rule; verify is false, with a reason saying the amount does
        // not match the current recharge rule.
        rpc("chargeVerify", base + "\"amount\":77,\"giveAmount\":0}").andExpect(jsonPath("$.data.verify").value(false))
                .andExpect(jsonPath("$.data.reason").value("充值金额不匹配当前充值规则"));
        String pay = "P" + System.nanoTime();
        // Records the channel's payment under its own WeChat pay order number, which later calls
        // use to find it.
        rpc("chargeRecordAdd", base + "\"amount\":100,\"giveAmount\":10,\"wxPayOrderNo\":\"" + pay + "\"}")
                .andExpect(jsonPath("$.data.result").value(true));
        // The status query reports success and the card opened for it, whose number starts with
        // URG.
        rpc("chargeRecordStatusQuery", base + "\"wxPayOrderNo\":\"" + pay + "\"}").andExpect(jsonPath("$.data.status").value(true))
                .andExpect(jsonPath("$.data.cardNo").value(org.hamcrest.Matchers.startsWith("URG")));
        // The member is new, so the channel's list holds exactly this one record.
        rpc("chargeRecordListQuery", base + "\"pageNum\":1,\"pageSize\":10}").andExpect(jsonPath("$.data.list", hasSize(1)));
        String cardNo = json(card((String) m.get("memberCode")), "$.data[0].cardNo");
        // Credits the card through the callback, using the channel's pay order number as the
        // merchant number so it matches the recorded payment.
        rpc("addDebitCardRechargeCallBack", callback((String) m.get("memberCode"), cardNo, pay, 100, 10)).andExpect(jsonPath("$.code").value(0));
        String refunded = base + "\"amount\":100,\"giveAmount\":10,\"wxPayOrderNo\":\"" + pay + "\"}";
        // Refunding the paid record succeeds and takes the 100 back off the card, leaving 0.
        rpc("chargeRecordRefunded", refunded).andExpect(jsonPath("$.data.status").value(true));
        card((String) m.get("memberCode")).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(0));
        // A second refund of the same payment is refused, with a reason saying the refund is
        // already done.
        rpc("chargeRecordRefunded", refunded).andExpect(jsonPath("$.data.reason").value("已完成退款"));
    }

    /** Waits for an SMS to the member's phone that holds the text. */
    void sms(String member, String text) throws Exception {
        // The phone comes from the member record in the store, the same value newMember derived
        // from the code.
        Object phone = data.first("members", "memberCode", member).get("mobile");
        // Waits up to 40 times 250 ms, about 10 seconds, for an SMS to that phone whose content
        // contains the text; the assertion below fails if it never arrives.
        for (int i = 0; i < 40 && data.find("sentMessages", "channel", "sms", "to", phone).stream()
                .noneMatch(r -> String.valueOf(r.get("content")).contains(text)); i++) {
            Thread.sleep(250);
        }
        assertThat(data.find("sentMessages", "channel", "sms", "to", phone)).anyMatch(r -> String.valueOf(r.get("content")).contains(text));
    }

    @Test
    void transferredBalanceIsReceivedOrCancelledOrReturnedWhenUnclaimed() throws Exception {
        // The giver has 100 and the taker 10, both with no gift, so balances are easy to follow.
        String[] giver = memberWithCard(100, 0);
        String[] taker = memberWithCard(10, 0);
        // transferMoney is the only unquoted ":30" in the body, so the later replace calls change
        // just the amount.
        String transfer = "{\"memberCode\":\"" + giver[0] + "\",\"sysCompanyId\":1,\"sysBrandId\":8,\"transferName\":\"G\",\"transferMessage\":\"hi\",\"transferDate\":\"2026-01-01\",\"givecardStylecode\":\"" + urStyle() + "\",\"transferMoney\":30}";
        // A transfer takes the 30 from the giver at once (100 to 70) and returns the transfer
        // record id in data.
        String id = json(rpc("transfer", transfer).andExpect(jsonPath("$.code").value(0)), "$.data");
        card(giver[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(70));
        sms(giver[0], "您已转赠储值卡余额30.0元");
        mockMvc.perform(post("/ur/rechargeCardRpc/getReceiveTransferPageInfo").param("rechargeRecordId", id)).andExpect(jsonPath("$.code").value(0));
        rpc("getTransferPageInfo", "{\"memberCode\":\"" + giver[0] + "\",\"sysCompanyId\":1,\"sysBrandId\":8}").andExpect(jsonPath("$.code").value(0));
        // The taker claims by record id; 10 + 30 = 40.
        rpc("receiveTransfer", "{\"memberCode\":\"" + taker[0] + "\",\"transferRecordId\":" + id + ",\"receiveName\":\"T\",\"sysCompanyId\":1,\"sysBrandId\":8}")
                .andExpect(jsonPath("$.code").value(0));
        card(taker[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(40));
        sms(taker[0], "您已领取G转赠的储值卡余额30.0元");
        // a received transfer can't be cancelled
        mockMvc.perform(post("/ur/rechargeCardRpc/cancelTransfer").param("rechargeRecordId", id)).andExpect(jsonPath("$.code").value(1));

        // A second transfer of 20 takes the giver to 50; cancelling it before it is claimed
        // returns it, back to 70.
        String second = json(rpc("transfer", transfer.replace(":30", ":20")), "$.data");
        mockMvc.perform(post("/ur/rechargeCardRpc/cancelTransfer").param("rechargeRecordId", second)).andExpect(jsonPath("$.code").value(0));
        card(giver[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(70));

        // A third transfer of 15 is left unclaimed.
        String third = json(rpc("transfer", transfer.replace(":30", ":15")), "$.data");
        // Moves the record's create date back two days, so the transfer job treats it as expired
        // without any waiting.
        jdbc.update("update t_cus_ur_recharge_card_record set create_date = now() - interval 2 day where recharge_record_id = ?", Long.valueOf(third));
        // Runs the registered handler by name; a code of 200 means the run succeeded.
        assertThat(XxlJobExecutor.loadJobHandler("CusTransferJobHandler").execute("").getCode()).isEqualTo(200);
        // The unclaimed 15 came back, so the giver is at 70 again, and the record moved to status
        // 4.
        card(giver[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(70));
        assertThat(jdbc.queryForObject("select status from t_cus_ur_recharge_card_record where recharge_record_id = ?", Integer.class, Long.valueOf(third)))
                .isEqualTo(4);
        sms(giver[0], "您转赠的储值卡余额15.0元未被领取");
    }

    @Test
    void expiryJobMarksCardsWhoseValidityEndedThreeYearsAgo() throws Exception {
        String[] old = memberWithCard(10, 0);
        String[] fresh = memberWithCard(10, 0);
        // Moves only the old card's validity four years back; the fresh card keeps its own date.
        jdbc.update("update t_cus_ur_recharge_card set valid_date = now() - interval 4 year where card_no = ?", old[1]);
        // Runs the expiry handler directly, and its result is not checked; the card queries below
        // show the cardExpired value each card has afterwards.
        XxlJobExecutor.loadJobHandler("rechargeCardExpiredJobHandler").execute("");
        card(old[0]).andExpect(jsonPath("$.data[0].cardExpired").value(0));
        card(fresh[0]).andExpect(jsonPath("$.data[0].cardExpired").value(1));
    }

    /** The invoice platform's signing key; its public half is the setting ur.publicKey (a local test key pair). */
    static final String INVOICE_PLATFORM_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgACUuNSXWN4OT7iuA6SPsGVEV3vYxYaz2RvZEl2C6HjxRA8TgHhAVFOOjGwXolrpXRdQKYhoSQV150cmVeBfb3NZaX+7akixUhAgIiFCbzKPvZ4mpmj5BXRwoAJ9OfgA43AkvxAtO82JF1zPEb55/mMl0SsW5m/ANuXX//bLK8VCew+ipIROoBZNDYCxVDdDTq0zLNeaHsN3lP8QkURy8SMFE+vbEuhatgMbH3Pmi0312JvTwE5LTP4QBL8NB38Jgs3xGDmjotGELSHGQzCG++K2bppZHUz3AGaSvWcLi6DsFyA6YYQIh3iRfZ/xX2KyaOr9cRZstiSO1FIbdUPq7PAI+UjtX27/Z6+iF7zXOSECMoCHhIHxAtvk9wqRVkNEcrTzEeZRMKmhDAHbK1eg+So4yuWQSnX3gZEMvVgCtGLZAVwGDw+WIRkBdmkHuYR6oPUXPEEx9CgjwLuBHev7nbqlIV9USmUDBy370KcHaFOtiU0V4IaoS7kTIvCMwlCsse38rjV3O3C0H6M/WrLB19uL0RjJvFJTDqjowRmmqtmpV/DSHXFTQ8MFRFsQN74fDfvtgCKD3nFZXJbWOclhbzMMOUcBbPhjeB53oLIz08I019B4GXdWpLMBu3Id+l7J7eephbcg0O2LW9E9KiIMgnGW//IJdoD9UmIM6RJAdUK3aEJVzStCZItUcNnDFVj4jC6Hsjk/b0sEaWOodx6HipimVOQPu+x2CNZ4YPG898b6NSH4zIRZrMaQ1y5WZJ+KpaeRMihFZs5H0733iq7xc2BQTF/8GqCa/qu";

    /**
     * Produces the Authorization header the invoice callback checks: a SHA256withRSA signature
     * over the body's UTF-8 bytes, made with the Base64-decoded PKCS#8 key and returned as Base64.
     */
    static String sign(String body) throws Exception {
        java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
        signature.initSign(java.security.KeyFactory.getInstance("RSA").generatePrivate(
                new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(INVOICE_PLATFORM_KEY))));
        signature.update(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return java.util.Base64.getEncoder().encodeToString(signature.sign());
    }

    @Test
    void arrivedRechargeIsInvoicedOnceAndTheSignedCallbackCompletesIt() throws Exception {
        // The member's only recharge record is 100 plus 10; its id is what the invoice is applied
        // for.
        String[] mc = memberWithCard(100, 10);
        String id = json(mockMvc.perform(post("/ur/rechargeCardRpc/queryUrMemberRechargeRecord").param("memberCode", mc[0]).param("pageNumber", "1")),
                "$.data.list[0].rechargeRecordId");
        String apply = "{\"rechargeRecordId\":" + id + ",\"invoiceHeaderType\":0,\"payerName\":\"Zhao\",\"invoiceContent\":\"recharge\",\"payerEmail\":\"z@x.cn\"}";
        mockMvc.perform(post("/ur/rechargeInvoiceRpc/invoiceApply").contentType(MediaType.APPLICATION_JSON).content(apply))
                .andExpect(jsonPath("$.code").value(0));
        // The invoice order's amount is "10000", the 100 of principal in hundredths; the gift of
        // 10 is not invoiced.
        assertThat(data.first("invoiceOrders", "check_sn", id)).containsEntry("amount", "10000");
        // A second application for the same record is refused, with a message saying only
        // uninvoiced records can be invoiced.
        mockMvc.perform(post("/ur/rechargeInvoiceRpc/invoiceApply").contentType(MediaType.APPLICATION_JSON).content(apply))
                .andExpect(jsonPath("$.message").value("未开票的流水才可以开票"));
        String callback = "{\"check_sn\":[\"" + id + "\"],\"invoice\":[{\"invoice_status\":\"0\",\"invoice_file_path\":\"/i/" + id + ".pdf\"}]}";
        // The signature covers the body plus a trailing space, so it does not match the body sent
        // and the callback answers result_code 400.
        mockMvc.perform(post("/ur/rechargeInvoiceRpc/invoiceCallback").header("Authorization", sign(callback + " ")).content(callback))
                .andExpect(jsonPath("$.result_code").value("400"));
        // A signature over the exact body is accepted with 200, and the file path in the callback
        // is stored on the application.
        mockMvc.perform(post("/ur/rechargeInvoiceRpc/invoiceCallback").header("Authorization", sign(callback)).content(callback))
                .andExpect(jsonPath("$.result_code").value("200"));
        mockMvc.perform(post("/ur/rechargeInvoiceRpc/queryApply").contentType(MediaType.APPLICATION_JSON).content("{\"rechargeRecordId\":" + id + "}"))
                .andExpect(jsonPath("$.data.pdfImagePath").value("/i/" + id + ".pdf"));
        // without a callback the issued invoice's file comes from the platform's answer, and stays
        String[] other = memberWithCard(50, 0);
        String second = json(mockMvc.perform(post("/ur/rechargeCardRpc/queryUrMemberRechargeRecord").param("memberCode", other[0]).param("pageNumber", "1")),
                "$.data.list[0].rechargeRecordId");
        mockMvc.perform(post("/ur/rechargeInvoiceRpc/invoiceApply").contentType(MediaType.APPLICATION_JSON).content(apply.replace(id, second)))
                .andExpect(jsonPath("$.code").value(0));
        // Queries twice, and both times expect the same path, so the second query must return the
        // stored file and not a new one.
        for (int i = 0; i < 2; i++) {
            mockMvc.perform(post("/ur/rechargeInvoiceRpc/queryApply").contentType(MediaType.APPLICATION_JSON).content("{\"rechargeRecordId\":" + second + "}"))
                    .andExpect(jsonPath("$.data.pdfImagePath").value("/standin/invoice/files/" + second + ".pdf"));
        }
    }

    @Test
    void cardPasswordChangesOnlyWithTheSmsCode() throws Exception {
        // Needs a card of the member whose stored mobile receives the SMS code.
        String[] mc = memberWithCard(10, 0);
        String phone = (String) data.first("members", "memberCode", mc[0]).get("mobile");
        // getSign returns a uuid that sendSmsAuthCode expects back as MD5 of the secret string
        // followed by the uuid.
        String uuid = json(rpc("getSign", ""), "$.data");
        String sms = "{\"phone\":\"" + phone + "\",\"sysCompanyId\":1,\"sysBrandId\":8,\"sign\":\"";
        // A sign that doesn't match is refused with code 101, and no code is sent.
        rpc("sendSmsAuthCode", sms + "bad\"}").andExpect(jsonPath("$.code").value(101));
        rpc("sendSmsAuthCode", sms + com.quatatec.connectorservice.util.MD5Util.md5Encode("YOUR_SIGN_SECRET" + uuid) + "\"}")
                .andExpect(jsonPath("$.code").value(0));
        // Takes the last message sent to the phone, keeps only its digits and uses the first six
        // as the verification code.
        String text = (String) data.records("sentMessages").stream().filter(r -> phone.equals(r.get("to"))).reduce((a, b) -> b).get().get("content");
        String code = text.replaceAll("\\D", "").substring(0, 6);
        String pwd = "{\"sysCompanyId\":1,\"sysBrandId\":8,\"cardNo\":\"" + mc[1] + "\",\"memberCode\":\"" + mc[0] + "\",\"phone\":\"" + phone
                + "\",\"pwssword\":\"654321\",\"verificationCode\":\"";
        // A wrong code ("000000x") is refused with code 1; only the real code changes the password
        // to 654321 (the field is named pwssword).
        rpc("updateRechargeCardPassword", pwd + "000000x\"}").andExpect(jsonPath("$.code").value(1));
        rpc("updateRechargeCardPassword", pwd + code + "\"}").andExpect(jsonPath("$.code").value(0));
        String pass = "{\"rechargeCardNo\":\"" + mc[1] + "\",\"sysCompanyId\":1,\"sysBrandId\":8,\"rechargeCardPass\":\"";
        // The new password checks out, and the old value 123456 is now refused with a message
        // saying the card's password is wrong.
        rpc("queryRechargeCardPass", pass + "654321\"}").andExpect(jsonPath("$.data.rechargeCardPass").value("654321"));
        rpc("queryRechargeCardPass", pass + "123456\"}").andExpect(jsonPath("$.message").value("储值卡消费密码不正确"));
    }

    @Test
    void memberLevelChangeIsNotifiedToUr() throws Exception {
        // The card code is unique to this run, so the notice found below can only come from this
        // call.
        String card = "LV" + System.nanoTime();
        // resultStatus "0" is the success answer, and the notice is recorded with kind memInfo.
        mockMvc.perform(post("/ur/notice/memberLevelChange").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sysCompanyId\":1,\"sysBrandId\":8,\"cardCode\":\"" + card + "\",\"cardGrade\":\"GOLD\"}"))
                .andExpect(jsonPath("$.data.resultStatus").value("0"));
        assertThat(data.first("urNotices", "cardCode", card)).containsEntry("kind", "memInfo");
    }

    /** Waits for an export's file task to finish and returns the first sheet of the workbook in the uploaded zip. */
    org.apache.poi.ss.usermodel.Sheet exported(String taskId) throws Exception {
        Map<String, Object> task = null;
        // Waits up to 60 times 500 ms, about 30 seconds, and stops early once fileStatus is 100
        // (done) or below 0 (failed); the assertion below then accepts only 100.
        for (int i = 0; i < 60; i++) {
            task = data.first("fileTasks", "taskId", taskId);
            if (task != null && (((Number) task.get("fileStatus")).intValue() == 100 || ((Number) task.get("fileStatus")).intValue() < 0)) {
                break;
            }
            Thread.sleep(500);
        }
        assertThat(((Number) task.get("fileStatus")).intValue()).isEqualTo(100);
        // The task's link is taken from its fileUnl field.
        java.net.URL u = new java.net.URL((String) task.get("fileUnl"));
        // Rebuilds the link with the multi-argument URI constructor, which percent-encodes
        // characters in the path that URL would leave as they are, and drops any query and
        // fragment before opening it.
        java.net.URL url = new java.net.URL(new java.net.URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), null, null).toASCIIString());
        // The uploaded file is a zip; once the first entry is open, the stream is positioned at
        // the workbook, and POI reads it straight from there.
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(url.openStream())) {
            assertThat(zip.getNextEntry()).isNotNull();
            return org.apache.poi.ss.usermodel.WorkbookFactory.create(zip).getSheetAt(0);
        }
    }

    @Test
    void rechargeDetailIsListedAndExported() throws Exception {
        // A card credited with 30 plus 3; the phone filter picks only this member's recharge.
        String[] mc = memberWithCard(30, 3);
        String phone = (String) data.first("members", "memberCode", mc[0]).get("mobile");
        // The detail row carries the member's phone, recharge card number and level name, the last
        // of which comes from the "Gold" set in newMember.
        mockMvc.perform(post("/ur/rechargeCard/queryUrRechargeDetail").header("stageToken", token(UR)).param("sysCompanyId", "1").param("sysBrandId", "8")
                        .param("phone", phone).param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.list", hasSize(1))).andExpect(jsonPath("$.data.list[0].memberPhone").value(phone))
                .andExpect(jsonPath("$.data.list[0].memberRechargeCardNo").value(mc[1]))
                .andExpect(jsonPath("$.data.list[0].memberLevelName").value("Gold"));
        // Export starts a file task and returns its id in data; exported waits for the task to
        // finish.
        String taskId = json(mockMvc.perform(post("/ur/rechargeCard/exportRechargeDetailToExcel").header("stageToken", token(UR))
                .param("sysCompanyId", "1").param("sysBrandId", "8").param("phone", phone).param("pageNumber", "1").param("pageSize", "10")), "$.data");
        org.apache.poi.ss.usermodel.Sheet sheet = exported(taskId);
        // Row 0 is the header, so a last row number of 1 means exactly one data row; the level
        // name is in column 3.
        assertThat(sheet.getLastRowNum()).isEqualTo(1);
        assertThat(sheet.getRow(1).getCell(3).getStringCellValue()).isEqualTo("Gold");
        // the records found are pushed to the offline system again
        rpc("addRechargeRecordToOffline", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"phone\":\"" + phone + "\",\"pageNumber\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void rechargeSummaryFollowsTheCardsRecordsInThePeriodAndIsExported() throws Exception {
        String[] mc = memberWithCard(30, 3);
        // "C" plus the member code equals the cardNo newMember stored, so this filter is by the
        // member's own card number.
        String vip = "C" + mc[0];
        String today = cn.hutool.core.date.DateUtil.today();
        // For today the period starts at 0 and adds 33.00 (30 + 3), of which 3.00 is gift, ending
        // at 33.00.
        mockMvc.perform(post("/ur/rechargeCard/queryUrRechargeCount").header("stageToken", token(UR)).param("vipCardNum", vip)
                        .param("startDate", today).param("endDate", today).param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].vipDebitCardNum").value(mc[1]))
                .andExpect(jsonPath("$.data.list[0].vipGrade").value("Gold"))
                .andExpect(jsonPath("$.data.list[0].initialCardAmount").value("0"))
                .andExpect(jsonPath("$.data.list[0].currentAddCardAmount").value("33.00"))
                .andExpect(jsonPath("$.data.list[0].currentAddCardGiveAmount").value("3.00"))
                .andExpect(jsonPath("$.data.list[0].endOfTermCardAmount").value("33.00"));
        // For tomorrow, today's 33.00 becomes the opening balance and nothing is added in the
        // period.
        String tomorrow = cn.hutool.core.date.DateUtil.formatDate(cn.hutool.core.date.DateUtil.tomorrow());
        mockMvc.perform(post("/ur/rechargeCard/queryUrRechargeCount").header("stageToken", token(UR)).param("vipDebitCardNum", mc[1])
                        .param("startDate", tomorrow).param("endDate", tomorrow).param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.list[0].initialCardAmount").value("33.00"))
                .andExpect(jsonPath("$.data.list[0].currentAddCardAmount").value("0"));
        // A period long before the card existed finds no rows.
        mockMvc.perform(post("/ur/rechargeCard/queryUrRechargeCount").header("stageToken", token(UR)).param("vipCardNum", vip)
                        .param("startDate", "2020-01-01").param("endDate", "2020-01-31").param("pageNumber", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(0));
        // The export uses the same member filter without dates, and yields one data row under the
        // header.
        String taskId = json(mockMvc.perform(post("/ur/rechargeCard/exportRechargeCountToExcel").header("stageToken", token(UR))
                .param("vipCardNum", vip).param("pageNumber", "1").param("pageSize", "10")), "$.data");
        assertThat(exported(taskId).getLastRowNum()).isEqualTo(1);
    }

    @Test
    void posAdjustmentTakesFromTheCardAndItsOrderCanBeRenumbered() throws Exception {
        String[] mc = memberWithCard(100, 0);
        String orderNo = "A" + System.nanoTime();
        // An adjustment of type "4" takes 10 principal and no gift; the order number doubles as
        // its verifyId.
        String adjust = "{\"rechargeCardNo\":\"" + mc[1] + "\",\"balance\":10,\"giveBlance\":0,\"type\":\"4\",\"verifyId\":\"" + orderNo + "\",\"orderNo\":\"" + orderNo
                + "\",\"userCode\":\"POS\",\"brandId\":8,\"companyId\":1,\"orderTime\":\"" + cn.hutool.core.date.DateUtil.now() + "\"}";
        // 100 − 10 = 90.
        rpc("adjustRechargeCard", adjust).andExpect(jsonPath("$.code").value(0));
        card(mc[0]).andExpect(jsonPath("$.data[0].rechargeBalanceTotal").value(90));
        // The pay record's recordNo, together with the old and new order numbers, identifies the
        // record to renumber.
        String recordNo = json(mockMvc.perform(post("/ur/rechargeCardRpc/getRechargeCardPayRecord").param("orderNo", orderNo).param("sysCompanyId", "1")
                .param("sysBrandId", "8")), "$.data.recordNo");
        rpc("modifyRechargeCardOrderNo", "{\"sysCompanyId\":1,\"brandId\":8,\"rechargeCardNo\":\"" + mc[1] + "\",\"recordNo\":\"" + recordNo + "\",\"orderNo\":\"" + orderNo
                + "\",\"newOrderNo\":\"" + orderNo + "n\"}").andExpect(jsonPath("$.code").value(0));
        // After renumbering, the record is found under the new number and still holds the 10.
        mockMvc.perform(post("/ur/rechargeCardRpc/getRechargeCardPayRecord").param("orderNo", orderNo + "n").param("sysCompanyId", "1").param("sysBrandId", "8"))
                .andExpect(jsonPath("$.data.amount").value(10));
    }

    @Test
    void offlineRefundNeedsTheCardMarkedForRefundFirst() throws Exception {
        String[] mc = memberWithCard(40, 4);
        // An offline refund request made by applicant E007 for the whole card.
        String refund = "{\"sysCompanyId\":1,\"brandId\":8,\"rechargeCardNo\":\"" + mc[1] + "\",\"applyUser\":\"E007\",\"cause\":\"c\"}";
        // Without the refund mark the request is refused with code 113.
        rpc("refundRechargeCard", refund).andExpect(jsonPath("$.code").value(113));
        // Setting the refund status to 0 marks the card, which then shows cardRefundStatus 0, and
        // the same request now goes through.
        rpc("modifyRefundStatus", "{\"sysCompanyId\":1,\"brandId\":8,\"rechargeCardNo\":\"" + mc[1] + "\",\"status\":0}")
                .andExpect(jsonPath("$.code").value(0));
        card(mc[0]).andExpect(jsonPath("$.data[0].cardRefundStatus").value(0));
        rpc("refundRechargeCard", refund).andExpect(jsonPath("$.code").value(0));
        // The refund record holds the card's recharge balance of 40; the gift of 4 is not in this
        // field.
        rpc("queryUrCardRefundRecord", "{\"sysCompanyId\":1,\"sysBrandId\":8,\"cardNo\":\"" + mc[1] + "\"}")
                .andExpect(jsonPath("$.data[0].rechargeBalanceAmount").value(40));
    }
}
