/*
 * Declares a Spring Cloud OpenFeign client for member activities: each method becomes an HTTP call
 * to the service named by the feign.client.customized.name property, at the configured base path
 * plus /goldlionMemberActivityFeign plus the method's mapping.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "goldlionMeberActivity", description = "")
@FeignClient(value = "${feign.client.customized.name}",
        path = "${feign.client.customized.path}/goldlionMemberActivityFeign")
public interface CusGoldLionMemberActivityFeign {

    /**
     * Sends the request serialized as the JSON body; the raw ResponseData carries no declared
     * payload type.
     */
    @PostMapping("takeEquity")
    ResponseData takeEquity(@RequestBody TakeEquityReqVo request);

    @PostMapping("memberActivityList")
    ResponseData<List<MemberActivityListResVo>> memberActivityList(@RequestBody MemberActivityListReqVo request);

    /**
     * The id travels as the query parameter cusGoldlionMemberActivityId, so that exact name must
     * match the server side.
     */
    @GetMapping("getById")
    ResponseData<BizGoldLionMemberActivityVo> getById(@RequestParam("cusGoldlionMemberActivityId")Long cusGoldlionMemberActivityId);



}
