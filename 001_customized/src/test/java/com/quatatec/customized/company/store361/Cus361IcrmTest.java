/*
 * The first test seeds one mapping row with JdbcTemplate and three iCRM stores through
 * standInData. It then triggers /store/getIcrmCode and checks the mapping table row by row. The
 * second test reads prepaid cards and their change records by pet card. A nanoTime suffix keeps
 * each run's codes apart.
 */
package com.quatatec.customized.company.store361;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The iCRM side of 361: store code mapping sync and prepaid card look-ups. */
@ServiceTest
class Cus361IcrmTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;

    private ResultActions call(String path, String json) throws Exception {
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    @Test
    void icrmSyncFillsTheCodeOfKnownMappingsAndAddsNewOnes() throws Exception {
        String n = String.valueOf(System.nanoTime());
        // This mapping is keyed by zip Z+n and origin store O+n, with a sap code but no icrm_code
        // yet.
        jdbc.update("insert into cus361_store_code_mapping (sys_company_id, sap_code, zip_code, origin_store_code, valid) values (361, ?, ?, ?, 1)",
                "SAP" + n, "Z" + n, "O" + n);
        // The first two stores are under brand 63: one matches the seeded mapping by zip and store
        // code, the other matches no mapping. The third store belongs to brand 64.
        standInData.add("icrmStores", Map.of("brandId", 63, "distributor_code", "D" + n, "zipcode", "Z" + n, "store_code", "O" + n));
        standInData.add("icrmStores", Map.of("brandId", 63, "distributor_code", "E" + n, "zipcode", "Y" + n, "store_code", "P" + n));
        standInData.add("icrmStores", Map.of("brandId", 64, "distributor_code", "F" + n, "zipcode", "X" + n, "store_code", "Q" + n));
        // The response is not checked; the sync's effect is read back from the table below.
        mockMvc.perform(post("/store/getIcrmCode"));
        String icrm = "select icrm_code from cus361_store_code_mapping where zip_code = ? and origin_store_code = ?";
        // The matched mapping takes the store's distributor_code as its icrm_code and keeps its
        // original sap_code.
        assertEquals("D" + n, jdbc.queryForObject(icrm, String.class, "Z" + n, "O" + n));
        assertEquals("SAP" + n, jdbc.queryForObject("select sap_code from cus361_store_code_mapping where icrm_code = ?", String.class, "D" + n));
        // The unmatched brand 63 store is added as a new mapping under its own zip and store code.
        assertEquals("E" + n, jdbc.queryForObject(icrm, String.class, "Y" + n, "P" + n));
        // The brand 64 store is left out, so no mapping row exists for its zip.
        assertEquals(0, jdbc.queryForObject("select count(*) from cus361_store_code_mapping where zip_code = ?", Integer.class, "X" + n));
    }

    @Test
    void prepaidCardsAndTheirRecordsAreLookedUp() throws Exception {
        // The known pet card returns balance 88.5 and integral 20 in its first entry.
        call("/store/getCardNoRechargeList", "{\"petCard\":\"PC3610001\",\"brandId\":63,\"pageNum\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.cus361RechargeCardVOList[0].balance").value(88.5))
                .andExpect(jsonPath("$.data.cus361RechargeCardVOList[0].integral").value(20));
        // An unknown card number is reported with code 1001 and no data.
        call("/store/getCardNoRechargeList", "{\"cardNo\":\"NOBODY\",\"brandId\":63}")
                .andExpect(jsonPath("$.code").value(1001)).andExpect(jsonPath("$.data").doesNotExist());
        // With two records and num 1, countPage is 2, and pageNum 2 returns the record with change
        // -11.5; the card's current balance is included alongside.
        call("/store/getRechargeRecordListByPetCard", "{\"petCard\":\"PC3610001\",\"brandId\":63,\"num\":1,\"pageNum\":2}")
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data.count").value(2))
                .andExpect(jsonPath("$.data.countPage").value(2))
                .andExpect(jsonPath("$.data.cus361RechargeRecordResponseVoList[0].changeBalance").value(-11.5))
                .andExpect(jsonPath("$.data.balance").value(88.5));
        // An unknown pet card on this endpoint yields code 1, not the 1001 of the card list.
        call("/store/getRechargeRecordListByPetCard", "{\"petCard\":\"NONE\",\"brandId\":63}").andExpect(jsonPath("$.code").value(1));
    }
}
