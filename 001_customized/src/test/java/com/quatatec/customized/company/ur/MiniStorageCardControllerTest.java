/*
 * Calls the /miniStorageCard endpoints for a member's storage card. It checks the card view with
 * its password and barcode, the password change rules, the record history filtered by type, and
 * endpoints that answer an empty body. Each test makes a fresh brand and member with StorageCards
 * and adds a card through StorageCardControllerTest.addCard with balance 100. History records are
 * inserted through the record mapper, and the card mapper reads the barcode the view stored.
 */
package com.quatatec.customized.company.ur;

import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.mappers.CusUrMbrStorageCardPOMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardRecordPOMapper;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@ServiceTest
class MiniStorageCardControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;
    @Autowired
    private CusUrMbrStorageCardPOMapper cardMapper;
    @Autowired
    private CusUrMbrStorageCardRecordPOMapper recordMapper;

    /**
     * Posts a JSON body to the given path under /miniStorageCard, with no token or header.
     */
    private ResultActions call(String path, String body) throws Exception {
        return mockMvc.perform(post("/miniStorageCard/" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void myCardShowsThePlainPasswordAndGetsBarcodesOnce() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> member = StorageCards.member(data, brand);
        String card = StorageCardControllerTest.addCard(mockMvc, brand, member, "100");
        String mobile = (String) member.get("mobile");
        String me = "{\"memberCode\":\"" + member.get("memberCode") + "\"}";
        // The password shown at first is the last six digits of the member's mobile, in plain
        // text. The first view returns a barcode as a data URI.
        call("queryMiniStorage", me)
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.vipName").value(member.get("name")))
                .andExpect(jsonPath("$.data.storageCardNo").value(card))
                .andExpect(jsonPath("$.data.password").value(mobile.substring(mobile.length() - 6)))
                .andExpect(jsonPath("$.data.balance").value(100))
                .andExpect(jsonPath("$.data.cardNoBarCode").value(startsWith("data:")));
        // The second view returns exactly the barcode now stored on the card, so it is made once
        // and kept.
        call("queryMiniStorage", me).andExpect(jsonPath("$.data.cardNoBarCode").value(cardMapper.queryStorageCard(card).getCardNoBarCode()));
        // An unknown member still gets code 0, with a message instead of card data.
        call("queryMiniStorage", "{\"memberCode\":\"nobody\"}")
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.message").value("暂无储值卡信息"));
    }

    @Test
    void changingThePasswordChecksTheOldOneAndTheRepeat() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> member = StorageCards.member(data, brand);
        StorageCardControllerTest.addCard(mockMvc, brand, member, "100");
        String mobile = (String) member.get("mobile");
        String old = mobile.substring(mobile.length() - 6);
        String body = "{\"memberCode\":\"" + member.get("memberCode") + "\",\"oldPassword\":\"%s\",\"newPassword\":\"%s\",\"confirmNewPassword\":\"%s\"}";
        // Each of the first three calls breaks one rule and gets that rule's message: the repeat
        // doesn't match, the old password is wrong, or the new password equals the old one.
        call("changePassword", String.format(body, old, "654321", "654320"))
                .andExpect(jsonPath("$.message").value("两次新密码不一致"));
        call("changePassword", String.format(body, "x" + old, "654321", "654321"))
                .andExpect(jsonPath("$.message").value("旧密码错误"));
        call("changePassword", String.format(body, old, old, old))
                .andExpect(jsonPath("$.message").value("新旧密码一致无需修改"));
        // With a correct old password and a different, matching new one, the change succeeds. The
        // view then shows 654321 as the password.
        call("changePassword", String.format(body, old, "654321", "654321")).andExpect(jsonPath("$.code").value(0));
        call("queryMiniStorage", "{\"memberCode\":\"" + member.get("memberCode") + "\"}").andExpect(jsonPath("$.data.password").value("654321"));
    }

    @Test
    void myHistoryListsTheCardsRecordsFilteredByType() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> member = StorageCards.member(data, brand);
        // Three records with op types 1, 5 and 3 on the member's card number, each with balance
        // 10.
        for (int opType : new int[]{1, 5, 3}) {
            recordMapper.insertSelective(CusUrMbrStorageCardRecordPO.builder().sysCompanyId(1L).brandId(brand)
                    .mbrCardNo((String) member.get("cardNo")).opType(opType).balance(BigDecimal.TEN).createDate(new Date()).build());
        }
        String body = "{\"memberCode\":\"" + member.get("memberCode") + "\",\"sysCompanyId\":1,\"brandId\":" + brand
                + ",\"type\":%d,\"pageNum\":1,\"pageSize\":10}";
        // Type 1 lists all three records, type 2 only the op type 5 record, and for type 3 the
        // first record listed has op type 3.
        call("queryRecordList", String.format(body, 1)).andExpect(jsonPath("$.data.list", hasSize(3)));
        call("queryRecordList", String.format(body, 2)).andExpect(jsonPath("$.data.list", hasSize(1)))
                .andExpect(jsonPath("$.data.list[0].opType").value(5));
        call("queryRecordList", String.format(body, 3)).andExpect(jsonPath("$.data.list[0].opType").value(3));
    }

    @Test
    void theOldDonationEndpointsAnswerNothing() throws Exception {
        // These endpoints answer 200 with an empty body. The two called with a parameter show the
        // same for a plain form post.
        call("judgeMember", "{}").andExpect(status().isOk()).andExpect(content().string(""));
        call("donateToMember", "{}").andExpect(status().isOk()).andExpect(content().string(""));
        mockMvc.perform(post("/miniStorageCard/receiveBalance").param("memberCode", "x")).andExpect(content().string(""));
        mockMvc.perform(post("/miniStorageCard/expireBalance").param("memberCode", "x")).andExpect(content().string(""));
    }
}
