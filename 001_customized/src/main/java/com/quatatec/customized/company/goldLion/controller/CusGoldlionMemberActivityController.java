/*
 * Exposes the admin HTTP endpoints under /goldlionMemberActivity for creating, paging, viewing and
 * switching member-benefit activities, and each one hands its work to
 * BizCusGoldlionMemberActivityService. The add, getPageList and activitySwitch handlers first
 * resolve the logged-in account from the request through TokenUtils.getStageUser. When that yields
 * null, they return a failed response without calling the service. Successful calls are wrapped in
 * a ResponseData with code 200. Exceptions thrown by the service are not caught here, so they
 * propagate to Spring.
 */
package com.quatatec.customized.company.goldLion.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.goldLion.service.biz.BizCusGoldlionMemberActivityService;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.GoldLionMemberActivityReqVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/goldlionMemberActivity")
@Api(value = "CusGoldlionMemberActivityController")
public class CusGoldlionMemberActivityController {
    private static final Logger logger = LoggerFactory.getLogger(CusGoldlionMemberActivityController.class);

    /**
     * Every endpoint in this controller passes its request to this service.
     */
    @Autowired
    private BizCusGoldlionMemberActivityService bizCusGoldlionMemberActivityService;

    /**
     * 新增-会员权益
     */
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "会员权益活动新增",notes ="会员权益活动新增")
    @PostMapping(value = "add")
    public ResponseData add(CusGoldlionMemberActivityVo cusGoldlionMemberActivityVo, HttpServletRequest request) {
        // The VO has no @RequestBody, so it is bound from form or query parameters rather than a
        // JSON body; it is logged as JSON before any check runs.
        logger.info("会员权益活动新增CusGoldlionMemberActivityController.add-->入参cusGoldlionMemberActivityVo:{}", JSONObject.toJSONString(cusGoldlionMemberActivityVo));

        // The logged-in account is passed to addActivity with the VO. A null account stops the
        // request before anything is written.
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        if (stageUser == null) {
            return ResponseDataUtil.getFailedData("获取登陆人信息为空");
        }
        logger.info("stageUser：{}", JSON.toJSONString(stageUser));
        // The response is only filled in after the service returns; if addActivity throws, this
        // method produces no response of its own.
        ResponseData responseData = new ResponseData();
        bizCusGoldlionMemberActivityService.addActivity(cusGoldlionMemberActivityVo, stageUser);

        responseData.setCode(200);
        responseData.setMessage("操作成功！");
        return responseData;
    }

    /**
     * 列表
     */
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "会员权益活动列表",notes ="会员权益活动列表")
    @PostMapping(value = "getPageList")
    public ResponseData<PageInfo<BizGoldLionMemberActivityVo>> getPageList(GoldLionMemberActivityReqVo goldLionMemberActivityReqVo, HttpServletRequest request) {
        logger.info("会员权益活动列表CusGoldlionMemberActivityController.getPageList-->goldLionMemberActivityReqVo:{}", JSONObject.toJSONString(goldLionMemberActivityReqVo));
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        if (stageUser == null) {
            return ResponseDataUtil.getFailedData("获取登陆人信息为空");
        }

        // The brand filter is overwritten with the caller's brand, so any brandId sent by the
        // client is ignored and a user pages only activities of their own brand.
        goldLionMemberActivityReqVo.setBrandId(stageUser.getBrandId());
        ResponseData responseData = new ResponseData();
        // Paging parameters travel inside the request VO, and the PageInfo the service returns is
        // sent unchanged as the data.
        PageInfo<BizGoldLionMemberActivityVo> pageList = bizCusGoldlionMemberActivityService.getPageList(goldLionMemberActivityReqVo);
        responseData.setCode(200);
        responseData.setData(pageList);
        return responseData;
    }

    /**
     * 详细
     */
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "会员权益活动详细",notes ="会员权益活动详细")
    @GetMapping(value = "getById")
    public ResponseData<BizGoldLionMemberActivityVo> getById(@RequestParam Long cusGoldlionMemberActivityId) {
        // No login lookup is made here, so the result depends only on the id. Because
        // @RequestParam is required by default, Spring rejects a request that omits the id.
        logger.info("会员权益活动列表CusGoldlionMemberActivityController.getPageList-->cusGoldlionMemberActivityId:{}", cusGoldlionMemberActivityId);
        ResponseData responseData = new ResponseData();
        // Whatever the service returns is set as data with code 200; no not-found case is handled
        // in this method.
        BizGoldLionMemberActivityVo bizGoldLionMemberActivityVo = bizCusGoldlionMemberActivityService.getById(cusGoldlionMemberActivityId);
        responseData.setCode(200);
        responseData.setData(bizGoldLionMemberActivityVo);
        return responseData;
    }

    /**
     * 开关
     */
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "会员权益活动开关",notes ="关闭会员权益活动开关")
    @PostMapping(value = "activitySwitch")
    public ResponseData activitySwitch(@RequestParam Long cusGoldlionMemberActivityId, @RequestParam Boolean isOpenFlag, HttpServletRequest request) {
        // isOpenFlag chooses the direction, so this one endpoint either opens or closes the
        // activity; both values are passed straight to the service along with the account.
        logger.info("关闭会员权益活动CusGoldlionMemberActivityController.close-->cusGoldlionMemberActivityId:{}", cusGoldlionMemberActivityId);
        ResponseData responseData = new ResponseData();
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        if (stageUser == null) {
            return ResponseDataUtil.getFailedData("获取登陆人信息为空");
        }
        // Reached only with a resolved account, so a missing login leaves the activity untouched.
        bizCusGoldlionMemberActivityService.activitySwitch(cusGoldlionMemberActivityId, isOpenFlag, stageUser);
        responseData.setCode(200);
        responseData.setMessage("操作成功！");
        return responseData;
    }

}
