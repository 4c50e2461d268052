/*
 * Exercises the little-star gift card and goods card endpoints over MockMvc, then checks the rows
 * they leave through JdbcTemplate and the offline system's records through StandInData. Each test
 * builds its corp code or order number from System.nanoTime to keep its data apart from rows of
 * other runs. The helpers wrap every request body in a data object and demand a zero result code.
 * The cases that must fail expect the call itself to throw.
 */
package com.quatatec.customized.company.littleStar;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class CusLittleStarCardControllerTest {

    /**
     * Company and brand codes put in front of most request bodies; the disable calls leave them
     * out and the unknown-brand case replaces the brand.
     */
    private static final String WHO = "\"companyCode\":\"C001\",\"brandCode\":\"B001\"";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standIn;

    private void call(String path, String data) throws Exception {
        // The fields are wrapped as {"data":{...}}, so "a":1 is sent as {"data":{"a":1}}, and the
        // response's code must be 0.
        mockMvc.perform(post("/littleStar/" + path).contentType(MediaType.APPLICATION_JSON).content("{\"data\":{" + data + "}}"))
                .andExpect(jsonPath("$.code").value(0));
    }

    /**
     * Reads one card row by corp and number; queryForMap fails unless exactly one row matches.
     */
    private Map<String, Object> card(String corp, String cardNo) {
        return jdbc.queryForMap("select * from cus_little_star_gift_card_entity where corp_code = ? and card_no = ?", corp, cardNo);
    }

    private void create(String corp, String... cards) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String c : cards) {
            // Joins one JSON entry per card, with a comma before every entry but the first; every
            // card has price 12345 and balance 10000, read back in the first test as fact_amount
            // 123.45 and amount 100.00.
            list.append(list.length() == 0 ? "" : ",").append("{\"code\":\"").append(c).append("\",\"price\":\"12345\",\"balance\":\"10000\"}");
        }
        call("giftCard/create", WHO + ",\"corp_code\":\"" + corp + "\",\"open_id\":\"o1\",\"order_id\":\"W1\",\"card_list\":[" + list + "]");
    }

    @Test
    void createdCardsAreStoredInYuanAndPushedOfflineOnce() throws Exception {
        String corp = "LS" + System.nanoTime();
        create(corp, corp + "A", corp + "B");
        // Creating card A again must not add a row: the count for the corp stays at 2.
        create(corp, corp + "A");
        Map<String, Object> a = card(corp, corp + "A");
        assertEquals("123.45", a.get("fact_amount"));
        assertEquals("100.00", a.get("amount"));
        assertEquals("10000", a.get("balance"));
        assertEquals("Y", a.get("offline_status"));
        assertEquals(2, jdbc.queryForObject("select count(*) from cus_little_star_gift_card_entity where corp_code = ?", Integer.class, corp));
        // The pushed card is looked up by its vaulecardno field; its amount is the yuan figure
        // 123.45 and the order_id W1 comes back as wechatOrderNo.
        Map<String, Object> offline = standIn.first("valueCards", "vaulecardno", corp + "A");
        assertEquals("123.45", offline.get("amount"));
        assertEquals("W1", offline.get("wechatOrderNo"));
    }

    @Test
    void modRenamesTheCardAndRevertsWhenTheOfflineSystemRefuses() throws Exception {
        String corp = "LS" + System.nanoTime();
        create(corp, corp + "A", corp + "B");
        // Renaming A to C with open_id o2 moves the local row to C and leaves the offline system
        // with C and without A.
        call("giftCard/mod", WHO + ",\"corp_code\":\"" + corp + "\",\"card_no\":\"" + corp + "A\",\"new_card_no\":\"" + corp + "C\",\"open_id\":\"o2\"");
        assertEquals("o2", card(corp, corp + "C").get("open_id"));
        assertNotNull(standIn.first("valueCards", "vaulecardno", corp + "C"));
        assertNull(standIn.first("valueCards", "vaulecardno", corp + "A"));

        // the offline system already has a card D: the local rename is undone, the failure logged
        standIn.add("valueCards", Map.of("brandId", 1, "vaulecardno", corp + "D"));
        call("giftCard/mod", WHO + ",\"corp_code\":\"" + corp + "\",\"card_no\":\"" + corp + "C\",\"new_card_no\":\"" + corp + "D\",\"open_id\":\"o3\"");
        // After the refused rename the row is still found under C, yet its open_id reads o3, so
        // only the card number is rolled back.
        assertEquals("o3", card(corp, corp + "C").get("open_id"));
        // The change to D is kept as a record with valid false.
        assertEquals(false, jdbc.queryForObject("select valid from cus_little_star_gift_card_change where new_card_no = ?", Boolean.class, corp + "D"));

        // A card number that does not exist makes the request fail outright.
        assertThrows(Exception.class, () -> call("giftCard/mod", WHO + ",\"corp_code\":\"" + corp + "\",\"card_no\":\"nope\",\"new_card_no\":\"x\""));
    }

    @Test
    void disableNeedsTheCardsOpenId() throws Exception {
        String corp = "LS" + System.nanoTime();
        create(corp, corp + "A");
        // Disable matches the request's open_id against the card's: "other" is refused, while o1,
        // given at creation, succeeds and sets valid to false.
        assertThrows(Exception.class, () -> call("giftCard/disable", "\"corp_code\":\"" + corp + "\",\"card_no\":\"" + corp + "A\",\"open_id\":\"other\""));
        call("giftCard/disable", "\"corp_code\":\"" + corp + "\",\"card_no\":\"" + corp + "A\",\"open_id\":\"o1\"");
        assertEquals(false, jdbc.queryForObject("select valid from cus_little_star_gift_card_entity where card_no = ?", Boolean.class, corp + "A"));
    }

    @Test
    void goodsCardOrderIsStoredAndSentOffline() throws Exception {
        String order = "E" + System.nanoTime();
        call("goodsCard/create", WHO + ",\"corp_code\":\"LS\",\"card_no\":\"G1\",\"eorder_no\":\"" + order + "\",\"consignee_name\":\"Li\","
                + "\"order_item\":{\"sku_code\":\"TD10010001\",\"amount\":\"199\"}");
        assertEquals("Li", jdbc.queryForObject("select consignee_name from cus_little_star_good_card_entity where eorder_no = ?", String.class, order));
        Map<String, Object> offline = standIn.first("retailOrders", "eordercode", order);
        // The offline order's first wx_order_item line carries the quantity "0" for the item sent
        // with amount 199.
        assertEquals("0", ((Map<?, ?>) ((java.util.List<?>) offline.get("wx_order_item")).get(0)).get("quantity"));
        // the offline system refuses the order sent again: the request fails and keeps no second row
        assertThrows(Exception.class, () -> call("goodsCard/create", WHO + ",\"corp_code\":\"LS\",\"card_no\":\"G1\",\"eorder_no\":\"" + order + "\","
                + "\"order_item\":{\"sku_code\":\"TD10010001\",\"amount\":\"199\"}"));
        // Still a single row for the order after the refused resend.
        assertEquals(1, jdbc.queryForObject("select count(*) from cus_little_star_good_card_entity where eorder_no = ?", Integer.class, order));
    }

    @Test
    void unknownBrandIsRejected() {
        // An unknown brandCode fails the request even with an empty card list.
        assertThrows(Exception.class, () -> call("giftCard/create", "\"companyCode\":\"C001\",\"brandCode\":\"NONE\",\"corp_code\":\"x\",\"card_list\":[]"));
    }
}
