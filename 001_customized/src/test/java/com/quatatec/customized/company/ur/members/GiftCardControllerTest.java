/*
 * Posts without a body to the gift-card list endpoint and to its test variant, and expects both to
 * put the same sum-aggregation text in the reply's data field.
 */
package com.quatatec.customized.company.ur.members;

import com.quatatec.customized.ServiceTest;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class GiftCardControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void pointsEarnedByTheTestMemberAreSummedFromTheSearchIndex() throws Exception {
        // Nothing in the request picks a member or brand, so the expected 400.0 comes from
        // whatever the search index holds. The match is on the aggregation's toString text, so a
        // change in number formatting fails the test even if the sum is the same.
        mockMvc.perform(post("/giftCard/getGiftCardList"))
                .andExpect(jsonPath("$.data").value("SumAggregationResult{value=400.0}"));
    }

    @Test
    void theTestVariantAnswersLikeTheList() throws Exception {
        mockMvc.perform(post("/giftCard/getGiftCardListTest"))
                .andExpect(jsonPath("$.data").value("SumAggregationResult{value=400.0}"));
    }
}
