package com.quatatec.customized.company.ur;

import com.quatatec.customized.ServiceTest;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class RechargeCardTest {

    @Autowired
    private MockMvc mockMvc;

    static String token(long brandId) {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(1L);
        account.setBrandId(brandId);
        account.setName("Back Office");
        return JWTUtil.sign(account, 60_000L);
    }

    @Test
    void rechargeConfigIsSavedOncePerBrandAndReadBackInTenThousands() throws Exception {
        long brand = 800_000 + System.nanoTime() % 100_000;
        mockMvc.perform(post("/ur/rechargeCard/addRechargeConfig").header("stageToken", token(brand))
                        .param("giveLimitAmount", "5").param("isStoreLimit", "1").param("storeLimitList", "801,802")
                        .param("giveList[0].amount", "100").param("giveList[0].giveAmount", "10")
                        .param("cardStyleList[0].imgUrl", "a.png").param("cardStyleList[0].defaultStyle", "1"))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.message").value("保存成功"));
        mockMvc.perform(post("/ur/rechargeCard/addRechargeConfig").header("stageToken", token(brand))
                        .param("giveLimitAmount", "5").param("giveList[0].amount", "100").param("giveList[0].giveAmount", "10"))
                .andExpect(jsonPath("$.code").value(1));
        String styleCode = com.jayway.jsonpath.JsonPath.read(mockMvc.perform(post("/ur/rechargeCard/getRechargeConfig").header("stageToken", token(brand)))
                        .andExpect(jsonPath("$.data.giveLimitAmount").value(5))
                        .andExpect(jsonPath("$.data.balanceAmount").value("5.00万元"))
                        .andExpect(jsonPath("$.data.sysStorePoList", hasSize(2)))
                        .andExpect(jsonPath("$.data.giveList[0].giveAmount").value(10))
                        .andReturn().getResponse().getContentAsString(), "$.data.cardStyleList[0].styleCode");
        mockMvc.perform(post("/ur/rechargeCard/getCardStyleIsDel").header("stageToken", token(brand)).param("styleCode", styleCode))
                .andExpect(jsonPath("$.data").value(false)).andExpect(jsonPath("$.message").value("当前卡面为默认卡面，不支持删除"));
        mockMvc.perform(post("/ur/rechargeCardRpc/getRechargeConfig").param("sysCompanyId", "1").param("sysBrandId", String.valueOf(brand)))
                .andExpect(jsonPath("$.data.cardStyleList[0].styleCode").value(styleCode));
    }
}
