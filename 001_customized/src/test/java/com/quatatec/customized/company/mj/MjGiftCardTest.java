/*
 * Covers gift card configuration, card binding, the change log and two member allowances through
 * MockMvc. Members, stores, cards and records are seeded with data.add, and JdbcTemplate checks
 * the config table directly. Each test instance takes its brand id from System.nanoTime, and the
 * member code, phone and card number all embed that tag, so rows from other runs under company 2
 * do not collide. Every test calls addMember first, so the RPC calls can resolve the member whose
 * code the member prefix names.
 */
package com.quatatec.customized.company.mj;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.Map;

import static org.hamcrest.Matchers.endsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class MjGiftCardTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * A fresh value is computed for each test instance; for example, a nanoTime of 123456789012345
     * gives brand 789012345 and tag "789012345".
     */
    private final long brand = System.nanoTime() % 1_000_000_000L;
    private final String tag = String.valueOf(brand);
    /**
     * This is an opening of a JSON body without its closing brace; callers append either "}" or
     * further ",\"field\":..." pairs and then "}".
     */
    private final String member = "{\"sysCompanyId\":2,\"sysBrandId\":" + brand + ",\"memberCode\":\"MJM" + tag + "\"";

    /**
     * Signs account 7 of company 2 for this instance's brand, valid for one minute.
     */
    private String token() {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(2L);
        account.setBrandId(brand);
        return JWTUtil.sign(account, 60_000L);
    }

    private ResultActions postJson(String url, String json) throws Exception {
        return mockMvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private void addMember() {
        // Ties memberCode MJM+tag, mobile 135+tag and cardNo MJV+tag together; the cards, records,
        // wash protect balance and expiring points below link to the member through cardNo or
        // mobile.
        data.add("members", Map.of("memberCode", "MJM" + tag, "mobile", "135" + tag, "sysCompanyId", 2, "brandId", brand, "cardNo", "MJV" + tag));
    }

    @Test
    void configIsSavedOncePerBrandAndShownWithTheMembersBalance() throws Exception {
        addMember();
        // A wxPublics row of appType "2" for the brand supplies the skipAppid that the admin
        // config read returns.
        data.add("wxPublics", Map.of("sysCompanyId", 2, "brandId", brand, "appType", "2", "appid", "wx" + tag));
        // The gift card already carries the member's cardNo, so the RPC view reports
        // isBindGiftCard true and a totalBalance of 80.
        data.add("mjGiftCards", Map.of("giftCardNo", "MJG" + tag, "password", "P" + tag, "balance", 80, "cardNo", "MJV" + tag));
        // Saving twice with different remarks must update a single row per brand: the count query
        // expects 1, and the read expects remark "second".
        for (String remark : new String[]{"first", "second"}) {
            mockMvc.perform(post("/mjGiftCardConfig/saveOrUpdateConfig").header("stageToken", token()).contentType(MediaType.APPLICATION_JSON)
                            .content("{\"skipType\":1,\"giftCardBindBeforeImg\":\"before.png\",\"giftCardBindAfterImg\":\"https://img/after.png\",\"remark\":\"" + remark + "\"}"))
                    .andExpect(jsonPath("$.message").value("保存成功"));
        }
        assertEquals(1, jdbc.queryForObject("select count(*) from cus_mj_gift_card_config where sys_brand_id = ?", Integer.class, brand));
        mockMvc.perform(get("/mjGiftCardConfig/getGiftCardConfig").header("stageToken", token()))
                .andExpect(jsonPath("$.data.remark").value("second"))
                .andExpect(jsonPath("$.data.skipAppid").value("wx" + tag))
                .andExpect(jsonPath("$.data.giftCardBindBeforeImg").value("before.png"));
        // Unlike the admin read, the RPC view returns the relative before image behind a prefix
        // (only its "/before.png" ending is checked), while the absolute after URL passes through
        // unchanged.
        postJson("/mjGiftCardRpc/getGiftCardConfig", member + "}")
                .andExpect(jsonPath("$.data.giftCardBindBeforeImg").value(endsWith("/before.png")))
                .andExpect(jsonPath("$.data.giftCardBindAfterImg").value("https://img/after.png"))
                .andExpect(jsonPath("$.data.memberPhone").value("135" + tag))
                .andExpect(jsonPath("$.data.isBindGiftCard").value(true))
                .andExpect(jsonPath("$.data.totalBalance").value(80));
    }

    @Test
    void bindingAGiftCardShowsInTheLogAndIsRefusedTwice() throws Exception {
        addMember();
        data.add("stores", Map.of("storeId", 1, "storeCode", "MJS" + tag, "name", "Mj Store", "sysCompanyId", 2, "brandId", brand));
        // A change record of changeType "2" and amount 20 at the seeded store is already present
        // before binding; it is listed first and the bind record second.
        data.add("mjGiftRecords", Map.of("cardNo", "MJV" + tag, "storeCode", "MJS" + tag, "changeType", "2", "amount", 20));
        // The card has no cardNo yet, so only its password P+tag can bind it to the member.
        data.add("mjGiftCards", Map.of("giftCardNo", "MJG" + tag, "password", "P" + tag, "balance", 100));
        String bind = member + ",\"giftCardPassword\":\"P" + tag + "\"}";
        // The first bind answers code 0 with the bind success message, and a repeat with the same
        // password is refused with code 100 because the card is already bound.
        postJson("/mjGiftCardRpc/bindGiftCard", bind).andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.message").value("绑定成功"));
        postJson("/mjGiftCardRpc/bindGiftCard", bind).andExpect(jsonPath("$.code").value(100)).andExpect(jsonPath("$.message").value("礼品卡已被绑定"));
        // A wrong password fails with code -1, and a body with no giftCardPassword is rejected
        // with the empty-password message.
        postJson("/mjGiftCardRpc/bindGiftCard", member + ",\"giftCardPassword\":\"wrong\"}").andExpect(jsonPath("$.code").value(-1));
        postJson("/mjGiftCardRpc/bindGiftCard", member + "}").andExpect(jsonPath("$.message").value("礼品卡密码不能为空"));
        // A total of 2 is the seeded record plus the one successful bind, so the refused attempts
        // add no records. storeName is joined from the store by storeCode, and each changeName is
        // the label of its change type.
        postJson("/mjGiftCardRpc/selectPage", member + ",\"pageNum\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].storeName").value("Mj Store"))
                .andExpect(jsonPath("$.data.list[0].changeName").value("消费"))
                .andExpect(jsonPath("$.data.list[1].changeName").value("绑卡"));
    }

    @Test
    void washCareAllowanceAndExpiringPointsComeFromTheBrandsSystems() throws Exception {
        addMember();
        // The wash protect balance is looked up by the member's mobile, while the two expiring
        // integral rows, 40 and 2, are found by cardNo and summed to 42.
        data.add("mjWashProtects", Map.of("mobile", "135" + tag, "balance", 35));
        data.add("mjExpiringIntegrals", Map.of("cardNo", "MJV" + tag, "integral", 40));
        data.add("mjExpiringIntegrals", Map.of("cardNo", "MJV" + tag, "integral", 2));
        mockMvc.perform(get("/mengJieRpc/getWashProtectVoByPhone").param("mobile", "135" + tag)).andExpect(jsonPath("$.data.balance").value(35));
        // The unknown mobile "100" gives a response with no data field, not an error.
        mockMvc.perform(get("/mengJieRpc/getWashProtectVoByPhone").param("mobile", "100")).andExpect(jsonPath("$.data").doesNotExist());
        postJson("/mengJieRpc/queryExpireIntegral", member + "}").andExpect(jsonPath("$.data").value(42));
    }
}
