/*
 * Exercises the advertisement space endpoints through MockMvc. A save, authenticated by a signed
 * stageToken, replaces the spaces of the token's brand. getAdvertisementSpace then reads them back
 * grouped by region type, for the company and brand named in the body, and getList returns the
 * flat rows for the token's brand. Each test writes under its own brand id (11 or 12) of company
 * 1, so one test's saves never appear in the other's counts.
 */
package com.quatatec.customized.company.huairen;

import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;

import com.quatatec.customized.ServiceTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@ServiceTest
class AdvertisementSpaceRpcControllerTest {

    /**
     * Goes into every token and into each getAdvertisementSpace body, so the reads address the
     * rows that token-authenticated saves wrote.
     */
    private static final long COMPANY = 1L;

    @Autowired
    private MockMvc mockMvc;

    /**
     * Signs account 7 of COMPANY for the given brand, valid for 60_000 ms; getList later expects
     * createUserId 7 and sysCompanyId 1, which come from this account.
     */
    private String token(long brandId) {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(COMPANY);
        account.setBrandId(brandId);
        return JWTUtil.sign(account, 60_000L);
    }

    /**
     * The list argument is raw JSON text wrapped as {"list": ...}, so "[]" sends an empty list; a
     * successful save answers with the bare body true.
     */
    private void save(long brandId, String list) throws Exception {
        mockMvc.perform(post("/advertisementSpace/save").header("stageToken", token(brandId))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"list\":" + list + "}"))
                .andExpect(content().string("true"));
    }

    @Test
    void savedSpacesAreGroupedByRegion() throws Exception {
        // Seven rows: two of region 1, one each of regions 2 to 5, and one of region 9. Only the
        // first row carries appletType 2 with appletJumpRelatedId 1, and it is expected back with
        // an appId, while the second row (appletType 1) comes back without one.
        save(11L, "[{\"regionType\":1,\"appletType\":2,\"appletJumpRelatedId\":1,\"imageUrl\":\"a.png\"},"
                + "{\"regionType\":1,\"appletType\":1},"
                + "{\"regionType\":2,\"imageShare\":1,\"appletType\":1},"
                + "{\"regionType\":3,\"imageShare\":2,\"appletType\":1},"
                + "{\"regionType\":4,\"imageShare\":0,\"appletType\":1},"
                + "{\"regionType\":5,\"imageShare\":3,\"appletType\":1},"
                + "{\"regionType\":9,\"appletType\":1}]");
        // Region 1 yields a banner list of two in save order. The region 2 row becomes the
        // benefits topSpace, leaving its list empty. Region 3 fills the coupon list, region 4
        // becomes the mall viewMore entry, and region 5 goes to the points mall list.
        mockMvc.perform(post("/advertisementSpace/getAdvertisementSpace").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sysCompanyId\":1,\"sysBrandId\":11}"))
                .andExpect(jsonPath("$.data.bannerTegion.spacePoList", hasSize(2)))
                .andExpect(jsonPath("$.data.bannerTegion.spacePoList[0].appId").value("wx0000000000000001"))
                .andExpect(jsonPath("$.data.bannerTegion.spacePoList[0].imageUrl").value("a.png"))
                .andExpect(jsonPath("$.data.bannerTegion.spacePoList[1].appId").doesNotExist())
                .andExpect(jsonPath("$.data.benefitsTegion.topSpace.regionType").value(2))
                .andExpect(jsonPath("$.data.benefitsTegion.spacePoList", hasSize(0)))
                .andExpect(jsonPath("$.data.couponTegion.spacePoList", hasSize(1)))
                .andExpect(jsonPath("$.data.mallTegion.viewMore.regionType").value(4))
                .andExpect(jsonPath("$.data.pointsMallTegion.spacePoList", hasSize(1)));
        // getList is not grouped, so all seven saved rows come back, the region 9 row included.
        mockMvc.perform(post("/advertisementSpace/getList").header("stageToken", token(11L)))
                .andExpect(jsonPath("$", hasSize(7)))
                .andExpect(jsonPath("$[0].createUserId").value(7))
                .andExpect(jsonPath("$[0].sysCompanyId").value(1));
    }

    @Test
    void saveReplacesTheBrandsSpacesAndAnEmptyBrandHasNoData() throws Exception {
        save(12L, "[{\"regionType\":1,\"appletType\":1},{\"regionType\":3,\"appletType\":1}]");
        // The second save for brand 12 replaces the first rather than adding to it, which is why
        // getList then counts 1 row and not 3.
        save(12L, "[{\"regionType\":1,\"appletType\":1}]");
        mockMvc.perform(post("/advertisementSpace/getList").header("stageToken", token(12L)))
                .andExpect(jsonPath("$", hasSize(1)));
        // After an empty list is saved the brand has no rows; getAdvertisementSpace still answers
        // code 0, but omits data instead of returning empty groups.
        save(12L, "[]");
        mockMvc.perform(post("/advertisementSpace/getAdvertisementSpace").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sysCompanyId\":1,\"sysBrandId\":12}"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}
