package com.quatatec.customized.company.ur;

import com.jayway.jsonpath.JsonPath;
import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.util.Map;
import java.util.stream.Collectors;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class StorageCardControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;

    /**
     * Treats params as alternating name/value pairs, so "pageNum", "1" becomes pageNum=1. An odd
     * count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private ResultActions call(long brand, String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/ur/storageCard/" + path).header("stageToken", StorageCards.token(brand));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /** Creates the member's card through the console and returns its storage card number. */
    static String addCard(MockMvc mockMvc, long brand, Map<String, Object> member, String balance) throws Exception {
        // Requires data "success" before reading anything back, so a failed add stops here and
        // doesn't show up later as a missing list row.
        mockMvc.perform(post("/ur/storageCard/addStorageCard").header("stageToken", StorageCards.token(brand))
                .param("vipCardNo", (String) member.get("cardNo")).param("balance", balance)).andExpect(jsonPath("$.data").value("success"));
        // The list is filtered by this member's card number, and a member can hold only one card
        // (second test), so list[0] is the card just added.
        String body = mockMvc.perform(post("/ur/storageCard/queryStorageList").header("stageToken", StorageCards.token(brand))
                .param("pageNum", "1").param("pageSize", "10").param("vipCardNo", (String) member.get("cardNo")))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data.list[0].storageCardNo");
    }

    @Test
    void addedCardsAreListedWithTheirMembersAndCanBeSearched() throws Exception {
        // A fresh brand per test keeps totals such as 2 limited to this test's own cards.
        long brand = StorageCards.freshBrand();
        Map<String, Object> first = StorageCards.member(data, brand);
        Map<String, Object> second = StorageCards.member(data, brand);
        String firstCard = addCard(mockMvc, brand, first, "100");
        addCard(mockMvc, brand, second, "20");
        // The prefix and creator checks look only at list[0], whichever of the two cards the list
        // returns first.
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[*].vipName").value(containsInAnyOrder(first.get("name"), second.get("name"))))
                .andExpect(jsonPath("$.data.list[*].balance").value(containsInAnyOrder(100.0, 20.0)))
                .andExpect(jsonPath("$.data.list[0].storageCardNo").value(startsWith("URV")))
                .andExpect(jsonPath("$.data.list[0].createUserName").value("operator"));
        // Searching by the first member's mobile must narrow the list to one row holding the card
        // number addCard returned.
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10", "phone", (String) first.get("mobile"))
                .andExpect(jsonPath("$.data.list", hasSize(1)))
                .andExpect(jsonPath("$.data.list[0].storageCardNo").value(firstCard));
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10", "storageCardNo", firstCard)
                .andExpect(jsonPath("$.data.list[0].vipCardNo").value(first.get("cardNo")));
        // An unknown card number and an unknown member name each give their own message rather
        // than an empty list, so both are asserted.
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10", "storageCardNo", "NOSUCHCARD")
                .andExpect(jsonPath("$.message").value("查询储值卡失败"));
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10", "memberName", "nobody")
                .andExpect(jsonPath("$.message").value("未查询到数据"));
    }

    @Test
    void cardsAreOnlyForMembersOncePerMemberAndBalancesNeverGoBelowZero() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> member = StorageCards.member(data, brand);
        // code 1 marks the refusal; "NOTAMEMBER" belongs to no member of this brand.
        call(brand, "addStorageCard", "vipCardNo", "NOTAMEMBER", "balance", "10")
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("该卡号持有者不是会员"));
        String card = addCard(mockMvc, brand, member, "100");
        // A second card for the same member is refused.
        call(brand, "addStorageCard", "vipCardNo", (String) member.get("cardNo"), "balance", "10")
                .andExpect(jsonPath("$.message").value("该会员已存在储值卡或储值卡号已存在"));
        // Balance trace: 100 plus 50 (opsType 1) gives 150; taking 200 (opsType 2) would leave -50
        // and is refused; the same card under another brand's token is refused; taking 30 leaves
        // 120.
        call(brand, "updateStorageCard", "opsType", "1", "balance", "50", "storageCardNum", card).andExpect(jsonPath("$.data").value("success"));
        call(brand, "updateStorageCard", "opsType", "2", "balance", "200", "storageCardNum", card)
                .andExpect(jsonPath("$.message").value("请输入正确卡号或金额"));
        // A fresh brand's token does not reach this card, and it gets the same message as a bad
        // amount.
        call(StorageCards.freshBrand(), "updateStorageCard", "opsType", "1", "balance", "5", "storageCardNum", card)
                .andExpect(jsonPath("$.message").value("请输入正确卡号或金额"));
        call(brand, "updateStorageCard", "opsType", "2", "balance", "30", "storageCardNum", card).andExpect(jsonPath("$.data").value("success"));

        String vipCardNo = (String) member.get("cardNo");
        // Three records: the initial add has opType 1, and both accepted updates have opType 2.
        // The deduction is stored as -30. The refused calls add no record.
        call(brand, "queryStorageCardRecordList", "vipCardNo", vipCardNo, "pageNum", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.list[*].opType").value(containsInAnyOrder(1, 2, 2)))
                .andExpect(jsonPath("$.data.list[*].balance").value(containsInAnyOrder(100.0, 50.0, -30.0)))
                .andExpect(jsonPath("$.data.list[0].vipName").value(member.get("name")));
        // overage is the balance after each change: 100, then 100 + 50 = 150, then 150 - 30 = 120.
        call(brand, "queryStorageCardRecord", "vipCardNo", vipCardNo, "pageNum", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.list[*].overage").value(containsInAnyOrder(100.0, 150.0, 120.0)));
        // The card's listed balance matches the last overage, 120.
        call(brand, "queryStorageList", "pageNum", "1", "pageSize", "10").andExpect(jsonPath("$.data.list[0].balance").value(120.0));
        // The joined string is order-sensitive, so it also checks the order in which find returns
        // the offline rows; their types 1,2,2 match the record opTypes.
        assertEquals("1,2,2", data.find("offlineStorageCardChanges", "storedCardNo", card).stream()
                .map(c -> c.get("type") + "").collect(Collectors.joining(",")));
        // All three offline rows also carry the member's card number as cardCode.
        assertEquals(3, data.find("offlineStorageCardChanges", "storedCardNo", card, "cardCode", vipCardNo).size());
    }
}
