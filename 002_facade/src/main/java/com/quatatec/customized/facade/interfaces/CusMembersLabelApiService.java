/*
 * Feign client whose service name and base path are resolved from the feign.client.customized
 * properties; each method becomes an HTTP call under /membersLabel.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusMembersLabelPO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 会员标签（环境图）
 */
@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}")
@Api(tags = "会员标签接口")
public interface CusMembersLabelApiService {

    /**
     * POSTs the label as the JSON body; the raw ResponseData carries no typed payload.
     */
    @PostMapping("/membersLabel/save")
    ResponseData save(@RequestBody CusMembersLabelPO cusMembersLabelPO);

    /**
     * GET with memberCode as a query parameter; the reply wraps one label.
     */
    @GetMapping("/membersLabel/findByMemberCode")
    ResponseData<CusMembersLabelPO> findByMemberCode(@RequestParam("memberCode") String memberCode);
}
