/*
 * Feign client for querying points-reset plans on the customized service. The service name and
 * base path come from the feign.client.customized properties, with /ur/integralResetRpc appended.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Api(value = "积分清零计划feign", tags = "积分清零计划feign")
@FeignClient(value = "${feign.client.customized.name}"
        , path = "${feign.client.customized.path}/ur/integralResetRpc")
public interface IntegralResetServiceFeign {

    /**
     * Posts the VO as the request body and gets back a list of reset-plan records wrapped in
     * ResponseData.
     */
    @ApiOperation(value = "积分清零计划查询", notes = "积分清零计划查询")
    @PostMapping(value = "/selectByVo")
    public ResponseData<List<CusUrMbrIntegralResetPO>> selectByVo(@RequestBody CusUrMbrIntegralResetVO vo);

}
