/*
 * Exposes two POST endpoints for points-use codes: one checks a submitted code, and the other
 * creates a new code for an offline card number and brand. checkCode binds the body to a VO and
 * passes it on unchanged. addNewCode reads two fields from a raw JSON object, requires a non-empty
 * card number, and passes both to the service.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.ur.members.service.IntegralUseCodeService;
import com.quatatec.customized.facade.models.vo.CusUrIntegralUseCodeVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc: feign 接口
 */
@Api(tags = "积分使用码")
@RequestMapping("/ur/integralUseCodeRpc")
@RestController
public class IntegralUseCodeRpcController {
    private static final Logger log = LoggerFactory.getLogger(IntegralUseCodeRpcController.class);

    @Autowired
    private IntegralUseCodeService integralUseCodeService;


    /**
     * These annotations only document the parameters for Swagger. Nothing here enforces
     * required=true, and the VO reaches checkCode without bean validation.
     */
    @ApiOperation(value = "校验积分使用码", notes = "给open-api调用" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "offCardNo", value = "线下卡号", required = true, example = "UR1231512"),
            @ApiImplicitParam(name = "integralUseCode", value = "积分使用码", required = true, example = "9864157"),
            @ApiImplicitParam(name = "brandId", value = "品牌id", required = true, example = "44")
    } )
    @PostMapping( "/checkCode" )
    public ResponseData checkCode( @RequestBody CusUrIntegralUseCodeVO vo){

        return integralUseCodeService.checkCode( vo );
    }

    @ApiOperation(value = "获取生成新的积分使用码", notes = "UR公众号、小程序使用此功能" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "offCardNo", value = "线下卡号", required = true, example = "UR1231512"),
            @ApiImplicitParam(name = "brandId", value = "品牌id", required = true, example = "334")
    } )
    @PostMapping( "/addNewCode" )
    public ResponseData addNewCode( @RequestBody JSONObject params){
        final String offCardNo = params.getString( "offCardNo" );
        // brandId is not checked here. When the key is absent, fastjson's getLong yields null, and
        // that null reaches createNewCode.
        final Long brandId = params.getLong( "brandId" );

        // Assert.hasLength throws IllegalArgumentException for a null or zero-length card number,
        // which stops the request before a code is created. A string of only spaces has length and
        // passes.
        Assert.hasLength( offCardNo ,"offCardNo is empty !");

        return integralUseCodeService.createNewCode( offCardNo , brandId );
    }


}
