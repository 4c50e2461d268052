/*
 * Declares a Feign HTTP client for a remote integral use code service. Spring resolves the target
 * service name and base path from configuration. Both operations POST a JSON body and get back a
 * ResponseData wrapper.
 */
package com.quatatec.customized.facade.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.facade.models.vo.CusUrIntegralUseCodeVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Both placeholders must resolve at startup; the fixed suffix is appended to the configured base
 * path.
 */
@FeignClient(
        value = "${feign.client.customized.name}" ,
        path = "${feign.client.customized.path}" +
                "/ur/integralUseCodeRpc"
)
@Api(value = "校验积分使用码",tags = "积分使用码")
public interface IntegralUseCodeServiceFeign {

    /**
     * The VO is serialized as the JSON request body.
     */
    @ApiOperation(value = "校验积分使用码",notes = "给open-api调用")
    @PostMapping("/checkCode")
    ResponseData checkCode(@RequestBody CusUrIntegralUseCodeVO vo);

    @ApiOperation(value = "获取生成新的积分使用码",notes = "UR公众号、小程序使用此功能")
    @ApiImplicitParams({
            // offCardNo travels as a key inside the JSON body, since the method takes only a
            // JSONObject.
            @ApiImplicitParam(name = "offCardNo",value = "线下卡号",example = "UR1231512"  ,required = true),
    })
    @PostMapping(value = "/addNewCode")
    ResponseData addNewCode(@RequestBody JSONObject json);


}
