package com.quatatec.customized.company.ur.members;

import com.quatatec.customized.ServiceTest;
import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class IntegralUseCodeRpcControllerTest {

    @Autowired
    private MockMvc mockMvc;

    private void check(String body, int code) throws Exception {
        mockMvc.perform(post("/ur/integralUseCodeRpc/checkCode").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(code));
    }

    @Test
    void issuedCodeChecksForItsCardAndBrandOnly() throws Exception {
        String card = "OC" + ThreadLocalRandom.current().nextInt(1_000_000);
        String reply = mockMvc.perform(post("/ur/integralUseCodeRpc/addNewCode").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"offCardNo\":\"" + card + "\",\"brandId\":96}"))
                .andReturn().getResponse().getContentAsString();
        String code = JsonPath.read(reply, "$.data.integralUseCode");
        assertEquals(8, code.length());
        check("{\"integralUseCode\":\"" + code + "\",\"offCardNo\":\"" + card + "\",\"brandId\":96}", 0);
        check("{\"integralUseCode\":\"" + code + "\",\"offCardNo\":\"" + card + "\",\"brandId\":97}", 1);
        check("{\"integralUseCode\":\"00000000x\",\"offCardNo\":\"" + card + "\",\"brandId\":96}", 1);
    }

    @Test
    void issuingWithoutACardNumberIsRefused() {
        assertThrows(Exception.class, () -> mockMvc.perform(post("/ur/integralUseCodeRpc/addNewCode")
                .contentType(MediaType.APPLICATION_JSON).content("{\"brandId\":96}")));
    }
}
