/*
 * Exercises the JSON endpoints under /ur/storageCardRpc/ for gifting balance between members,
 * receiving gifts, looking up cards and offline spending. send, receive and byVipCard format
 * request bodies carrying sysCompanyId 1 and the brand id. The gift password is the last six
 * characters of the giver's mobile. Refused gifts come out of perform as exceptions whose cause
 * holds the message. The expiry test backdates a gift row through the mapper, runs the scheduled
 * job handler directly and checks that the unreceived gift went back to the giver.
 */
package com.quatatec.customized.company.ur;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.utils.Aes32;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonate;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonateExample;
import com.quatatec.customized.mappers.CusUrMbrStorageCardDonateMapper;
import com.quatatec.standin.StandInData;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class StorageCardRpcControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StandInData data;
    @Autowired
    private CusUrMbrStorageCardDonateMapper donateMapper;

    private ResultActions call(String path, String json) throws Exception {
        return mockMvc.perform(post("/ur/storageCardRpc/" + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions send(long brand, Map<String, Object> from, Map<String, Object> to, int amount, String pwd) throws Exception {
        return call("sendStorageCard", String.format("{\"balance\":%d,\"memberCode\":\"%s\",\"pwd\":\"%s\",\"targetMemberCode\":\"%s\","
                + "\"targetName\":\"%s\",\"sysCompanyId\":1,\"brandId\":%d}", amount, from.get("memberCode"), pwd, to.get("memberCode"), to.get("name"), brand));
    }

    private ResultActions receive(long brand, Map<String, Object> member) throws Exception {
        return call("receivedStorageCard", String.format("{\"memberCode\":\"%s\",\"vipCardNo\":\"%s\",\"sysCompanyId\":1,\"brandId\":%d}",
                member.get("memberCode"), member.get("cardNo"), brand));
    }

    private ResultActions byVipCard(long brand, Map<String, Object> member) throws Exception {
        return call("getStorageCardByVipCard", String.format("{\"vipCardNo\":\"%s\",\"sysCompanyId\":1,\"brandId\":%d}", member.get("cardNo"), brand));
    }

    /**
     * Takes the last six characters of the mobile; a mobile shorter than six characters throws
     * StringIndexOutOfBoundsException.
     */
    private static String pwd(Map<String, Object> member) {
        String mobile = (String) member.get("mobile");
        return mobile.substring(mobile.length() - 6);
    }

    /**
     * These refusals reach the test as an exception from perform, with the message carried on its
     * cause.
     */
    private static String causeOf(Exception e) {
        return e.getCause().getMessage();
    }

    @Test
    void giftsNeedThePasswordAndTheBalanceAndAreReceivedOnANewCard() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> giver = StorageCards.member(data, brand);
        Map<String, Object> taker = StorageCards.member(data, brand);
        StorageCardControllerTest.addCard(mockMvc, brand, giver, "100");
        // Gift trace: 40 is under the minimum of 50; a wrong password is refused; 60 succeeds and
        // leaves 100 - 60 = 40; a further 50 exceeds that 40 and is refused.
        assertEquals("您每次最少转增50储值", causeOf(assertThrows(Exception.class, () -> send(brand, giver, taker, 40, pwd(giver)))));
        assertEquals("转增密码不正确", causeOf(assertThrows(Exception.class, () -> send(brand, giver, taker, 60, "000000"))));
        send(brand, giver, taker, 60, pwd(giver)).andExpect(jsonPath("$.code").value(0));
        byVipCard(brand, giver).andExpect(jsonPath("$.data.remainAmount").value(40.0));
        assertEquals("您的储值卡余额不足以转增", causeOf(assertThrows(Exception.class, () -> send(brand, giver, taker, 50, pwd(giver)))));

        // The taker starts without a card. The first receive returns the gifted amount as the
        // string "60.0" and credits it; a second receive returns "0" because nothing is left
        // pending.
        receive(brand, taker).andExpect(jsonPath("$.data").value("60.0"));
        byVipCard(brand, taker).andExpect(jsonPath("$.data.remainAmount").value(60.0));
        receive(brand, taker).andExpect(jsonPath("$.data").value("0"));
        // The taker's first history record has opType 4 and carries the 60 received.
        mockMvc.perform(post("/ur/storageCard/queryStorageCardRecordList").header("stageToken", StorageCards.token(brand))
                        .param("vipCardNo", (String) taker.get("cardNo")).param("pageNum", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.list[0].opType").value(4))
                .andExpect(jsonPath("$.data.list[0].balance").value(60.0))
                .andExpect(jsonPath("$.data.list[0].createDate").isNotEmpty());
    }

    @Test
    void giftsNotReceivedWithinADayGoBackToTheGiver() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> giver = StorageCards.member(data, brand);
        Map<String, Object> taker = StorageCards.member(data, brand);
        StorageCardControllerTest.addCard(mockMvc, brand, giver, "150");
        // Two pending gifts leave the giver with 150 - 70 - 50 = 30.
        send(brand, giver, taker, 70, pwd(giver));
        send(brand, giver, taker, 50, pwd(giver));
        CusUrMbrStorageCardDonateExample mine = new CusUrMbrStorageCardDonateExample();
        mine.createCriteria().andToTargetMemberCodeEqualTo((String) taker.get("memberCode"));
        List<CusUrMbrStorageCardDonate> gifts = donateMapper.selectByExample(mine);
        CusUrMbrStorageCardDonateExample first = new CusUrMbrStorageCardDonateExample();
        first.createCriteria().andMbrStorageDonateEqualTo(gifts.get(0).getMbrStorageDonate());
        // Selective update writes only the non-null createDate, moving this gift 25 hours back,
        // past one day.
        donateMapper.updateByExampleSelective(CusUrMbrStorageCardDonate.builder()
                .createDate(new Date(System.currentTimeMillis() - 25 * 3600_000L)).build(), first);

        // Runs the registered handler with an empty parameter. Its content is a JSON array of
        // per-gift results with donate_id and result, and it is shown if the assertion fails.
        ReturnT<String> result = XxlJobExecutor.loadJobHandler("cusUrStorageCardJobHandler").execute("");
        assertTrue(JSON.parseArray(result.getContent()).stream().map(o -> (JSONObject) o).anyMatch(o ->
                gifts.get(0).getMbrStorageDonate().equals(o.getLong("donate_id")) && "success".equals(o.get("result"))), result.getContent());
        // Relies on gifts.get(0) being the 70 gift: 30 + 70 = 100 for the giver, and the 50 gift
        // is still received.
        byVipCard(brand, giver).andExpect(jsonPath("$.data.remainAmount").value(100.0));
        receive(brand, taker).andExpect(jsonPath("$.data").value("50.0"));
    }

    @Test
    void offlineLookupAndConsumeCheckTheBalanceAndRepeats() throws Exception {
        long brand = StorageCards.freshBrand();
        Map<String, Object> member = StorageCards.member(data, brand);
        String card = StorageCardControllerTest.addCard(mockMvc, brand, member, "100");
        // The lookup exposes the storage card number as jdCardCode and the password as Aes32 of
        // the last six mobile characters.
        byVipCard(brand, member).andExpect(jsonPath("$.data.jdCardCode").value(card))
                .andExpect(jsonPath("$.data.cardTypeID").value("UR000031"))
                .andExpect(jsonPath("$.data.password").value(Aes32.Encrypt(pwd(member))));
        call("getStorageCardByStorageCard", String.format("{\"storageCard\":\"%s\",\"sysCompanyId\":1,\"brandId\":%d}", card, brand))
                .andExpect(jsonPath("$.data.remainAmount").value(100.0));
        call("getStorageCardByStorageCard", String.format("{\"storageCard\":\"NOSUCH\",\"sysCompanyId\":1,\"brandId\":%d}", brand))
                .andExpect(jsonPath("$.message").value("无储值卡记录"));
        // The first %s inserts an optional verifyId field and %d the amount; the order number and
        // user code are the same for every call.
        String consume = "{%s\"storedCardNo\":\"" + card + "\",\"vipCardNo\":\"" + member.get("cardNo")
                + "\",\"balance\":%d,\"orderNo\":\"O1\",\"userCode\":\"U1\",\"sysCompanyId\":1,\"brandId\":" + brand + "}";
        // Spending trace: 30 with a verifyId leaves 70; the same verifyId again is refused as a
        // repeat; 80 without verifyId exceeds 70; 20 succeeds and leaves 50.
        call("storageConsume", String.format(consume, "\"verifyId\":\"" + card + "\",", 30)).andExpect(jsonPath("$.data").value("操作成功"));
        call("storageConsume", String.format(consume, "\"verifyId\":\"" + card + "\",", 30)).andExpect(jsonPath("$.message").value("储值卡重复消费"));
        call("storageConsume", String.format(consume, "", 80)).andExpect(jsonPath("$.message").value("储值卡余额不足"));
        call("storageConsume", String.format(consume, "", 20)).andExpect(jsonPath("$.data").value("操作成功"));
        byVipCard(brand, member).andExpect(jsonPath("$.data.remainAmount").value(50.0));
    }
}
