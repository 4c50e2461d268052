/*
 * Provides endpoints under /goldlionMemberActivityFeign to claim an activity's benefit, list
 * activities for a member request and show one activity; none of them reads a login token.
 * takeEquity takes a Redisson lock keyed by the activity id around the receive-record service call
 * and releases it in finally. It turns ServiceException and CustomizedException into failed
 * responses. The list and detail calls go straight to BizCusGoldlionMemberActivityService and wrap
 * its result with code 200.
 */
package com.quatatec.customized.company.goldLion.controller.feignController;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.goldLion.controller.CusGoldlionMemberActivityController;
import com.quatatec.customized.company.goldLion.service.biz.BizCusGoldlionMemberActivityService;
import com.quatatec.customized.company.goldLion.service.biz.BizCusGoldlionMemberReceiveRecordService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.exception.ServiceException;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/goldlionMemberActivityFeign")
@Api(value = "CusGoldlionMemberActivityController")
public class CusGoldLionMemberActivityFeignController {
    private static final Logger logger = LoggerFactory.getLogger(CusGoldlionMemberActivityController.class);

    /**
     * Prefix of the Redis lock key, joined with the activity id. For example, activity 42 gives
     * takeEquity_42, so all claims on one activity use the same key while different activities get
     * separate keys.
     */
    private static final String LOCK_KEY = "takeEquity_";

    @Autowired
    private BizCusGoldlionMemberReceiveRecordService bizCusGoldlionMemberReceiveRecordService;

    @Autowired
    private BizCusGoldlionMemberActivityService bizCusGoldlionMemberActivityService;

    /**
     * Wrapper over Redisson that supplies the lock and unlock calls used in takeEquity.
     */
    @Autowired
    private RedissonTemplate redissonTemplate;

    /**
     * 领取会员活动权益
     */
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "领取会员活动权益",notes ="领取会员活动权益")
    @PostMapping(value = "takeEquity")
    public ResponseData takeEquity(@RequestBody TakeEquityReqVo takeEquityReqVo) {
        // The request is read from a JSON body, unlike the admin controller, which binds form
        // parameters.
        logger.info("领取会员活动权益CusGoldLionMemberActivityFeignController.takeEquity-->takeEquityReqVo:{}", JSONObject.toJSONString(takeEquityReqVo));
        ResponseData responseData = new ResponseData();
        // The key is per activity, so concurrent claims for the same activity contend for one lock
        // even when they arrive at different application instances sharing Redis.
        String key=LOCK_KEY+takeEquityReqVo.getCusGoldlionMemberActivityId();
        // The lock is requested with 60 seconds before the try block, so the finally below runs
        // its unlock on every outcome of the claim.
        redissonTemplate.getRLock(key, 60L, TimeUnit.SECONDS);
        logger.info("key:{}",key);
        try {
            bizCusGoldlionMemberReceiveRecordService.takeEquity(takeEquityReqVo);
        } catch (ServiceException e) {
            // Both business exception types become a failed response that carries the exception
            // message with null data. Other exceptions still pass through finally and then
            // propagate.
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } finally {
            // The unlock runs on success, on the caught exceptions and on any other exception, so
            // a failed claim does not keep later claims on the same key waiting.
            redissonTemplate.getRUnLook(key);
        }

        // Reached only when takeEquity returned normally.
        responseData.setCode(200);
        responseData.setMessage("操作成功！");
        return responseData;
    }


    /**
     * 权益活动列表
     */
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "权益活动列表",notes ="权益活动列表")
    @PostMapping(value = "memberActivityList")
    public ResponseData<List<MemberActivityListResVo>> memberActivityList(@RequestBody MemberActivityListReqVo memberActivityListReqVo) {
        logger.info("领取会员活动权益CusGoldLionMemberActivityFeignController.memberActivityList-->memberActivityListReqVo:{}", JSONObject.toJSONString(memberActivityListReqVo));
        ResponseData responseData = new ResponseData();
        // Filtering is left to the service. The list is returned with a success message, and an
        // empty list still yields code 200.
        List<MemberActivityListResVo> memberActivityListResVos = bizCusGoldlionMemberActivityService.memberActivityList(memberActivityListReqVo);

        responseData.setCode(200);
        responseData.setMessage("操作成功！");
        responseData.setData(memberActivityListResVos);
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
        // Same lookup as the admin getById, exposed here so callers of this controller can fetch
        // an activity by id without a login.
        logger.info("会员权益活动列表CusGoldlionMemberActivityController.getPageList-->cusGoldlionMemberActivityId:{}", cusGoldlionMemberActivityId);
        ResponseData responseData = new ResponseData();
        BizGoldLionMemberActivityVo bizGoldLionMemberActivityVo = bizCusGoldlionMemberActivityService.getById(cusGoldlionMemberActivityId);
        responseData.setCode(200);
        responseData.setData(bizGoldLionMemberActivityVo);
        return responseData;
    }
}
