/*
 * Checks that saving a member label inserts a row the first time and updates the same row
 * afterwards, keyed by memberCode; a nanoTime-based code keeps each run on a new member.
 */
package com.quatatec.customized.company.standard;

import com.quatatec.customized.ServiceTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class CusMembersLabelApiServiceImplTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Sends valid false, yet the reads below expect valid true, so save sets the flag itself. Both
     * the insert and the update must answer data 1.
     */
    private void save(String memberCode, String img) throws Exception {
        mockMvc.perform(post("/membersLabel/save").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"memberCode\":\"" + memberCode + "\",\"environmentImg\":\"" + img + "\",\"valid\":false}"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data").value(1));
    }

    @Test
    void saveInsertsThenUpdatesTheMembersImage() throws Exception {
        String memberCode = "LBL" + System.nanoTime();
        mockMvc.perform(get("/membersLabel/findByMemberCode").param("memberCode", memberCode))
                .andExpect(jsonPath("$.data").doesNotExist());
        save(memberCode, "a.png");
        // Reads the new id out of the raw response with JsonPath; toString lets it be parsed as a
        // Long later, whether the JSON holds it as a number or a string.
        String id = com.jayway.jsonpath.JsonPath.read(mockMvc.perform(get("/membersLabel/findByMemberCode").param("memberCode", memberCode))
                .andExpect(jsonPath("$.data.environmentImg").value("a.png"))
                .andExpect(jsonPath("$.data.valid").value(true))
                .andReturn().getResponse().getContentAsString(), "$.data.id").toString();
        // A second save for the same member code must keep the id, replace the image and set
        // modifiedDate.
        save(memberCode, "b.png");
        mockMvc.perform(get("/membersLabel/findByMemberCode").param("memberCode", memberCode))
                .andExpect(jsonPath("$.data.id").value(Long.valueOf(id)))
                .andExpect(jsonPath("$.data.environmentImg").value("b.png"))
                .andExpect(jsonPath("$.data.modifiedDate").isNotEmpty());
    }
}
