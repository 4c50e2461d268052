/*
 * Outward-facing endpoints under /mengJieRpc that pass straight through to CusMengJieService. One
 * looks up a WashProtectVo by a required mobile query parameter. The other takes a JSON body and
 * returns a Long of soon-to-expire member points, logging the request as JSON before the call.
 * Neither endpoint adds checks of its own, so validation and error codes come from the service.
 */
package com.quatatec.customized.company.mj.controller;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.company.mj.service.CusMengJieService;
import com.quatatec.customized.facade.models.vo.mj.CurMjRequestVo;
import com.quatatec.customized.facade.models.vo.mj.WashProtectVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对外接口
 */
@RestController
@RequestMapping("/mengJieRpc")
public class CusMengJieRpcController {
    private static final Logger log = LoggerFactory.getLogger(CusMengJieRpcController.class);
    @Autowired
    private CusMengJieService cusMengJieService;

    @RequestMapping(value = "/getWashProtectVoByPhone", method = RequestMethod.GET)
    public ResponseData<WashProtectVo> getWashProtectVoByPhone(@RequestParam(value = "mobile", required = true) String mobile) {
        // Spring rejects the request before this line if mobile is absent, because the parameter
        // is marked required.
        return cusMengJieService.getWashProtectVoByPhone(mobile);
    }

    /**
        * @Description: 查询会员即将过期积分
        * @Param: CurMjRequestVo vo
        * @Return:
        */
    @ApiOperation(value = "查询会员即将过期积分", notes = "查询会员即将过期积分", tags = "mj", httpMethod = "POST")
    @RequestMapping(value = "queryExpireIntegral",method = RequestMethod.POST)
    @ResponseBody
    public ResponseData<Long> queryExpireIntegral(@RequestBody CurMjRequestVo requestVo){
        // Serialized with fastjson so the full request body appears in the log for tracing.
        log.info("CusMengJieRpcController queryExpireIntegral param:{}", JSON.toJSONString(requestVo));
        ResponseData<Long> result = cusMengJieService.queryExpireIntegral(requestVo);
        return result;
    }
}
