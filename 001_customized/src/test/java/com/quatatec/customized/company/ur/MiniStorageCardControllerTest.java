package com.quatatec.customized.company.ur;

import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.utils.Aes32;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPO;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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

    /** A fresh member of company 1, brand 1 with a card holding 100 and password "123456"; returns its member code. */
    private String memberWithCard(String key) {
        Map<String, Object> m = new HashMap<>();
        m.put("memberCode", "SM" + key);
        m.put("cardNo", "SV" + key);
        m.put("mobile", "139" + key.substring(0, 8));
        m.put("name", "Mini " + key);
        m.put("sysCompanyId", 1);
        m.put("brandId", 1);
        data.add("members", m);
        cardMapper.insertSelective(CusUrMbrStorageCardPO.builder().sysCompanyId(1L).brandId(1L).memberCode("SM" + key)
                .vipCardNo("SV" + key).storageCardNo("SC" + key).balance(new BigDecimal("100")).password(Aes32.Encrypt("123456"))
                .createDate(new Date()).build());
        return "SM" + key;
    }

    private static String key() {
        return String.valueOf(System.nanoTime()).substring(4) + UUID.randomUUID().toString().substring(0, 4);
    }

    private ResultActions call(String path, String body) throws Exception {
        return mockMvc.perform(post("/miniStorageCard/" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void myCardShowsThePlainPasswordAndGetsBarcodesOnce() throws Exception {
        String code = memberWithCard(key());
        call("queryMiniStorage", "{\"memberCode\":\"" + code + "\"}")
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.vipName").value("Mini " + code.substring(2)))
                .andExpect(jsonPath("$.data.password").value("123456"))
                .andExpect(jsonPath("$.data.balance").value(100))
                .andExpect(jsonPath("$.data.cardNoBarCode").value(startsWith("data:")));
        CusUrMbrStorageCardPO stored = cardMapper.queryStorageCard("SC" + code.substring(2));
        assertNotNull(stored.getPasswordBarCode());
        call("queryMiniStorage", "{\"memberCode\":\"" + code + "\"}")
                .andExpect(jsonPath("$.data.cardNoBarCode").value(stored.getCardNoBarCode()));
        call("queryMiniStorage", "{\"memberCode\":\"nobody\"}")
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.message").value("暂无储值卡信息"));
    }

    @Test
    void changingThePasswordChecksTheOldOneAndTheRepeat() throws Exception {
        String code = memberWithCard(key());
        String body = "{\"memberCode\":\"" + code + "\",\"oldPassword\":\"%s\",\"newPassword\":\"%s\",\"confirmNewPassword\":\"%s\"}";
        call("changePassword", String.format(body, "123456", "654321", "654320"))
                .andExpect(jsonPath("$.message").value("两次新密码不一致"));
        call("changePassword", String.format(body, "000000", "654321", "654321"))
                .andExpect(jsonPath("$.message").value("旧密码错误"));
        call("changePassword", String.format(body, "123456", "123456", "123456"))
                .andExpect(jsonPath("$.message").value("新旧密码一致无需修改"));
        call("changePassword", String.format(body, "123456", "654321", "654321")).andExpect(jsonPath("$.code").value(0));
        call("queryMiniStorage", "{\"memberCode\":\"" + code + "\"}").andExpect(jsonPath("$.data.password").value("654321"));
    }

    @Test
    void myHistoryListsTheCardsRecordsFilteredByType() throws Exception {
        String k = key();
        String code = memberWithCard(k);
        for (int opType : new int[]{1, 5, 3}) {
            recordMapper.insertSelective(CusUrMbrStorageCardRecordPO.builder().sysCompanyId(1L).brandId(1L).mbrCardNo("SV" + k)
                    .storageCardNo("SC" + k).opType(opType).balance(BigDecimal.TEN).createDate(new Date()).build());
        }
        String body = "{\"memberCode\":\"" + code + "\",\"sysCompanyId\":1,\"brandId\":1,\"type\":%d,\"pageNum\":1,\"pageSize\":10}";
        call("queryRecordList", String.format(body, 1)).andExpect(jsonPath("$.data.list", hasSize(3)));
        call("queryRecordList", String.format(body, 2)).andExpect(jsonPath("$.data.list", hasSize(1)))
                .andExpect(jsonPath("$.data.list[0].opType").value(5));
        call("queryRecordList", String.format(body, 3)).andExpect(jsonPath("$.data.list[0].opType").value(3));
    }

    @Test
    void theOldDonationEndpointsAnswerNothing() throws Exception {
        call("judgeMember", "{}").andExpect(status().isOk()).andExpect(content().string(""));
        call("donateToMember", "{}").andExpect(status().isOk()).andExpect(content().string(""));
        mockMvc.perform(post("/miniStorageCard/receiveBalance").param("memberCode", "x")).andExpect(content().string(""));
        mockMvc.perform(post("/miniStorageCard/expireBalance").param("memberCode", "x")).andExpect(content().string(""));
    }
}
