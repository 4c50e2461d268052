/*
 * Exposes two GET endpoints under /memberCase that pass their request parameters straight to
 * CusMembersCaseService and return its ResponseData unchanged. The list call needs a member code
 * and a brand id. The detail call accepts an id, a phone number or a card number, and any of them
 * may be missing. The controller holds no state beyond the injected service.
 */
package com.quatatec.customized.company.standard.controller.rpc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.standard.service.CusMembersCaseService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "会员病例")
@RestController
@RequestMapping("/memberCase")
public class CusMembersCaseController {
    private static final Logger log = LoggerFactory.getLogger(CusMembersCaseController.class);
    @Autowired
    private CusMembersCaseService cusMembersCaseService;

    @ApiOperation("查询病人病例列表")
    @GetMapping(value = "/queryCaseList")
    ResponseData<JSONArray> queryCaseList(@RequestParam String memberCode, @RequestParam Long brandId){
        ResponseData<JSONArray> caseList = cusMembersCaseService.queryCaseList(memberCode, brandId);
        return caseList;
    }

    @ApiOperation("查询病人病例详情")
    @GetMapping(value = "/queryCaseDetail")
    ResponseData<JSONObject> queryCaseDetail(@RequestParam(required = false) String id, @RequestParam(required = false) String phone, @RequestParam(required = false) String userCardNo ){
        ResponseData<JSONObject> caseDetail = cusMembersCaseService.queryCaseDetail(id, phone, userCardNo);
        return caseDetail;
    }
}
