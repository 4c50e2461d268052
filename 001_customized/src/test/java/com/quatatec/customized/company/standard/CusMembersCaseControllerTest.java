/*
 * Reads member case lists and case details over GET, without a token. It relies on case records
 * already present for member M0003 under brand 2 (ids including 501, phone 13800000003) and for
 * member M0001 under brand 1 (card B-1001). The two brands return differently shaped cases, and
 * not-found results are reported with code 0 and no data rather than as an error.
 */
package com.quatatec.customized.company.standard;

import com.quatatec.customized.ServiceTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class CusMembersCaseControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void caseListComesFromTheServiceOfTheBrand() throws Exception {
        // Brand 2 lists two cases with string ids; the list items leave out addr, which the detail
        // call below returns as address.
        mockMvc.perform(get("/memberCase/queryCaseList").param("memberCode", "M0003").param("brandId", "2"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].id").value("501"))
                .andExpect(jsonPath("$.data[0].visitDate").value("2024-03-02"))
                .andExpect(jsonPath("$.data[0].addr").doesNotExist());
        // Brand 1 cases carry userCardNo and template fields instead.
        mockMvc.perform(get("/memberCase/queryCaseList").param("memberCode", "M0001").param("brandId", "1"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].userCardNo").value("B-1001"))
                .andExpect(jsonPath("$.data[0].template").value("dental"));
        // An unknown member still gets code 0, together with the no-case-found message and no
        // data.
        mockMvc.perform(get("/memberCase/queryCaseList").param("memberCode", "NOBODY").param("brandId", "2"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.message").value("未查询到病例信息"))
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void caseDetailByIdAndPhoneOrByCardNo() throws Exception {
        // A brand 2 detail needs both the case id and the owner's phone; the detail carries
        // follow-up dates fcDate1 through fcDate12.
        mockMvc.perform(get("/memberCase/queryCaseDetail").param("id", "501").param("phone", "13800000003"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.id").value("501"))
                .andExpect(jsonPath("$.data.address").value("1 Garden Road"))
                .andExpect(jsonPath("$.data.fcDate1").value("2024-03-09"))
                .andExpect(jsonPath("$.data.fcDate12").value("2024-03-23"));
        // The same id with another member's phone is refused with code -1, so the phone acts as an
        // ownership check.
        mockMvc.perform(get("/memberCase/queryCaseDetail").param("id", "501").param("phone", "13800000001"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.data").doesNotExist());
        // A brand 1 case is fetched by card number alone, without id or phone.
        mockMvc.perform(get("/memberCase/queryCaseDetail").param("userCardNo", "B-1001"))
                .andExpect(jsonPath("$.data.template").value("dental"));
        // An id without a phone gives code 0 with no data, not an error.
        mockMvc.perform(get("/memberCase/queryCaseDetail").param("id", "501"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}
