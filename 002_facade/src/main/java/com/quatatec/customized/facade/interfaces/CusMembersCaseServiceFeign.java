package com.quatatec.customized.facade.interfaces;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 病人病例信息
 */
@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}/memberCase")
@Api(tags = "启衡病人病例接口")
public interface CusMembersCaseServiceFeign {

    /**
     * 查询病例列表信息
     * @param memberCode
     * @param brandId
     * @return
     */
    @GetMapping("/queryCaseList")
    ResponseData<JSONArray> queryCaseList(@RequestParam("memberCode") String memberCode, @RequestParam("brandId") Long brandId);

    /**
     * 查询病例详情
     * @param id
     * @return
     */
    @GetMapping("/queryCaseDetail")
    ResponseData<JSONObject> queryCaseDetail(@RequestParam(value = "id", required = false) String id, @RequestParam(value = "phone", required = false) String phone, @RequestParam(value = "userCardNo", required = false) String userCardNo);

}
