/*
 * Tests the gift-card RPC endpoints through MockMvc against cards written straight into the table
 * with CusUrMbrGiftCardPOMapper. card() seeds a card, vo() builds the JSON request, call() posts
 * it and parses the reply, and query() reads a card back through the detail endpoint. Every card
 * number ends in the per-instance brand id, so rows left by earlier runs don't match. Assertions
 * check the code and message of each reply, the amounts on the card afterwards and, for a consume,
 * one new row in the giftCardSyncs collection of StandInData.
 */
package com.quatatec.customized.company.ur.members;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import com.quatatec.customized.mappers.CusUrMbrGiftCardPOMapper;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@ServiceTest
class GiftCardRpcControllerTest {

    /**
     * A fixed timestamp used both as the operation time of every request and as the creation time
     * of seeded cards.
     */
    private static final String NOW = "2026-01-05 10:00:00";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private CusUrMbrGiftCardPOMapper cardMapper;

    @Autowired
    private StandInData standInData;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Random brand id in 970000–999999. It is part of every card number and of every seeded and
     * queried record, which keeps this instance's cards apart from other runs.
     */
    private final long brand = 970_000 + ThreadLocalRandom.current().nextInt(30_000);

    /**
     * All gift-card operations are POSTs with a JSON body under one path prefix. The whole reply
     * is parsed as UTF-8 so the Chinese messages compare correctly.
     */
    private JsonNode call(String path, String body) throws Exception {
        return json.readTree(mockMvc.perform(post("/ur/giftCardRpc/" + path).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /**
     * more is appended before the closing brace, so it must start with a comma, or be empty for a
     * bare lookup by card number.
     */
    private String vo(String cardNo, String more) {
        return "{\"sysCompanyId\":1,\"sysBrandId\":" + brand + ",\"cardNo\":\"" + cardNo + "\",\"userCode\":\"pos\",\"operateTime\":\"" + NOW + "\"" + more + "}";
    }

    /**
     * Seeds a card whose balance is the principal part and whose give amount is the gift part. All
     * cards share company 1, the per-instance brand and one password, and are marked valid.
     */
    private void card(String cardNo, String status, String balance, String give, String validity) {
        CusUrMbrGiftCardPO po = new CusUrMbrGiftCardPO();
        po.setSysCompanyId(1L);
        po.setSysBrandId(brand);
        po.setCardNo(cardNo);
        po.setPassword("123456");
        po.setStatus(status);
        po.setBalance(new BigDecimal(balance));
        po.setGiveBalance(new BigDecimal(give));
        po.setValidityTime(validity);
        po.setCreatedDate(NOW);
        po.setValid(true);
        cardMapper.insertSelective(po);
    }

    private JsonNode query(String cardNo) throws Exception {
        return call("querygiftcarddetail", vo(cardNo, ""));
    }

    @Test
    void consumeSplitsProRataAndRefundGivesBackTheOriginalAmounts() throws Exception {
        // The card holds 60 principal and 40 gift, 100 in all, is in status 2, and is valid far
        // into the future.
        card("P" + brand, "2", "60", "40", "2099-12-31 23:59:59");
        // Counts the sync rows before the consume, so the later check only needs exactly one more,
        // whatever earlier tests added.
        int synced = standInData.find("giftCardSyncs", "brandId", brand).size();
        JsonNode consumed = call("modifygiftcardverification", vo("P" + brand, ",\"type\":\"4\",\"verifyId\":\"v1\",\"orderNo\":\"o1\",\"balance\":50"));
        assertEquals(0, consumed.get("code").asInt());
        // A consume of 50 is split in the ratio of the parts: 50 × 60/100 = 30 comes from
        // principal and 50 × 40/100 = 20 from gift. The reply reports the amounts deducted.
        assertEquals(0, new BigDecimal("30").compareTo(consumed.get("data").get("updatebalance").decimalValue()));
        assertEquals(0, new BigDecimal("20").compareTo(consumed.get("data").get("updateGiveBalance").decimalValue()));
        JsonNode card = query("P" + brand).get("data");
        // After the consume the card keeps 60 − 30 = 30 principal and 40 − 20 = 20 gift, which
        // gives 50 remaining.
        assertEquals(50.0, card.get("remainAmount").asDouble());
        assertEquals(30.0, card.get("principalAmount").asDouble());
        assertEquals(synced + 1, standInData.find("giftCardSyncs", "brandId", brand).size());

        // Three consumes are refused: one reusing verifyId v1, one reusing orderNo o1 under a new
        // verifyId, and one asking for 51 when only 50 remain.
        assertEquals("该流水已存在", call("modifygiftcardverification", vo("P" + brand, ",\"type\":\"4\",\"verifyId\":\"v1\",\"orderNo\":\"o9\",\"balance\":1")).get("message").asText());
        assertEquals("当前订单号已存在对应记录", call("modifygiftcardverification", vo("P" + brand, ",\"type\":\"4\",\"verifyId\":\"v2\",\"orderNo\":\"o1\",\"balance\":1")).get("message").asText());
        assertEquals("余额不足", call("modifygiftcardverification", vo("P" + brand, ",\"type\":\"4\",\"verifyId\":\"v3\",\"orderNo\":\"o3\",\"balance\":51")).get("message").asText());

        // Type 5 with originalOrderNo o1 refunds that consume.
        String refund = ",\"type\":\"5\",\"verifyId\":\"v4\",\"orderNo\":\"r1\",\"originalOrderNo\":\"o1\",\"balance\":50";
        // The refund restores the amounts the consume took, giving 30 + 30 = 60 principal and 20 +
        // 20 = 40 gift again.
        assertEquals(0, call("modifygiftcardverification", vo("P" + brand, refund)).get("code").asInt());
        card = query("P" + brand).get("data");
        assertEquals(60.0, card.get("principalAmount").asDouble());
        assertEquals(40.0, card.get("remainGiveAmount").asDouble());
        // A second refund of o1 under a new verifyId and orderNo is refused, so an original order
        // can be refunded only once.
        assertEquals("退款失败,原单单号已存在对应退款记录",
                call("modifygiftcardverification", vo("P" + brand, refund.replace("v4", "v5").replace("r1", "r2"))).get("message").asText());
        // a refund without the original order adds its amount to the principal, even above the balance left
        assertEquals(0, call("modifygiftcardverification", vo("P" + brand, ",\"type\":\"5\",\"verifyId\":\"v6\",\"orderNo\":\"r3\",\"balance\":150")).get("code").asInt());
        // 60 principal plus the unlinked refund of 150 gives 210.
        assertEquals(210.0, query("P" + brand).get("data").get("principalAmount").asDouble());
    }

    @Test
    void inactiveExpiredAndUnknownCardsAreNotConsumed() throws Exception {
        // Card N is in status 1 with a future validity. Card E is in status 2 but its validity
        // time has passed. No card U is seeded.
        card("N" + brand, "1", "10", "0", "2099-12-31 23:59:59");
        card("E" + brand, "2", "10", "0", "2020-01-01 00:00:00");
        String consume = ",\"type\":\"4\",\"verifyId\":\"x\",\"orderNo\":\"x\",\"balance\":1";
        assertEquals("礼品卡为未激活状态,不允许消费", call("modifygiftcardverification", vo("N" + brand, consume)).get("message").asText());
        assertEquals("礼品卡为已过期,不允许消费", call("modifygiftcardverification", vo("E" + brand, consume)).get("message").asText());
        // The unknown card gets one message on consume and a different one on the detail query.
        assertEquals("卡号没有记录", call("modifygiftcardverification", vo("U" + brand, consume)).get("message").asText());
        assertEquals("无礼品卡记录", query("U" + brand).get("message").asText());
    }

    @Test
    void statusChangesFollowTheCardRules() throws Exception {
        card("S" + brand, "1", "10", "5", "2099-12-31 23:59:59");
        // Status 1 can move to 2, but the same status cannot be set again and 2 cannot go back to
        // 1. After a change to 3, no further change is accepted.
        assertEquals(0, call("updategiftcard", vo("S" + brand, ",\"status\":\"2\"")).get("code").asInt());
        assertEquals("2", query("S" + brand).get("data").get("status").asText());
        assertEquals("礼品卡已为当前状态!", call("updategiftcard", vo("S" + brand, ",\"status\":\"2\"")).get("message").asText());
        assertEquals("已激活的礼品卡,不能变为未激活状态!", call("updategiftcard", vo("S" + brand, ",\"status\":\"1\"")).get("message").asText());
        assertEquals(0, call("updategiftcard", vo("S" + brand, ",\"status\":\"3\"")).get("code").asInt());
        assertEquals("作废的礼品卡不可编辑!", call("updategiftcard", vo("S" + brand, ",\"status\":\"2\"")).get("message").asText());
    }

    @Test
    void cardsCreatedOfflineAreTakenIn() throws Exception {
        // Offline-created cards come in either one at a time or as a JSON array. The batch body
        // wraps two vo() objects in brackets.
        assertEquals(0, call("savegiftcarddetail", vo("O" + brand, ",\"status\":\"2\",\"balance\":20,\"type\":\"1\",\"password\":\"111111\"")).get("code").asInt());
        assertEquals(0, call("batchsavegiftcarddetail", "[" + vo("O2" + brand, ",\"status\":\"1\",\"balance\":5,\"type\":\"1\"") + ","
                + vo("O3" + brand, ",\"status\":\"2\",\"balance\":7,\"type\":\"1\"") + "]").get("code").asInt());
        // The single card's balance of 20 shows up as its remainAmount. The batch cards keep the
        // status and balance they were sent with.
        assertEquals(20.0, query("O" + brand).get("data").get("remainAmount").asDouble());
        assertEquals("1", query("O2" + brand).get("data").get("status").asText());
        assertEquals(7.0, query("O3" + brand).get("data").get("principalAmount").asDouble());
    }

    @Test
    void giftCardEndpointAnswersWithNoBody() throws Exception {
        // The giftCard path answers 200 with an empty body, even for an unseeded card.
        mockMvc.perform(post("/ur/giftCardRpc/giftCard").contentType(MediaType.APPLICATION_JSON).content(vo("Z" + brand, "")))
                .andExpect(status().isOk()).andExpect(content().string(""));
    }
}
