/*
 * Maps POST endpoints under /ur/mbrIntegralReset for listing, adding, disabling, re-running and
 * copying integral-reset records. Every method logs its input and returns the
 * MbrIntegralResetService result unchanged, with no logic of its own. Listing, adding and
 * disabling also pass the login user that HttpUtils derives from the servlet request, while the
 * other endpoints pass only an id or the bound object. Only the add endpoint reads a JSON body;
 * the rest bind from request parameters or form fields.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.HttpUtils;
import com.quatatec.customized.company.ur.members.service.MbrIntegralResetService;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrAddIntegralResetVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetResponseVo;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.annotations.Param;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "积分清零", description = "中台对积分清零操作，不包含外部调用")
@RestController
@RequestMapping("/ur/mbrIntegralReset")
public class MbrIntegralResetController {
    /**
     * Logger shared by all endpoints for their entry logs.
     */
    private static final Logger log= LoggerFactory.getLogger(MbrIntegralResetController.class);

    /**
     * Injected by Spring; it is the single collaborator, and all seven endpoints forward to it.
     */
    @Autowired
    private MbrIntegralResetService mbrIntegralResetService;

    /**
     * 查看积分清零
     */
    @ApiOperation(value = "查看积分清零", notes = "", tags = "", httpMethod = "POST")
    @PostMapping("/getMbrIntegralResetList")
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> getMbrIntegralResetList(CusUrMbrIntegralResetVO vo, HttpServletRequest request){
        log.info("enter mbrIntegralResetController getMbrIntegralResetList:{} "+ JSONObject.toJSONString(vo));
        return mbrIntegralResetService.getMbrIntegralResetList(vo, HttpUtils.getLoginUser(request));
    }

    /**
     * 启动补执行
     */
    @Deprecated
    @ApiOperation(value = "启动补执行", notes = "", tags = "", httpMethod = "POST")
    @PostMapping("/runFillToPerform")
    ResponseData<String> runFillToPerform(@RequestParam(value = "integralResetId", required = true) String integralResetId){
        // Spring rejects the request before this body runs when integralResetId is absent, because
        // the @RequestParam is required. The id reaches the service as a String, whereas the other
        // endpoints use Long.
        log.info("enter mbrIntegralResetController runFillToPerform:{} "+  integralResetId);
        return mbrIntegralResetService.runFillToPerform(integralResetId);
    }

    /**
     * 启动积分清零定时任务
     */
    @Deprecated
    @ApiOperation(value = "启动积分清零定时任务", notes = "", tags = "", httpMethod = "POST")
    @PostMapping("/runMbrIntegralReset")
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> runMbrIntegralReset(CusUrMbrIntegralResetPO vo){
        // The PO is bound straight from request parameters and passed on without a login user,
        // unlike the list, add and disable endpoints.
        log.info("enter mbrIntegralResetController runMbrIntegralReset:{} "+ JSONObject.toJSONString(vo));
        return mbrIntegralResetService.runMbrIntegralReset(vo);
    }
    /**
     * 新增积分清零
     */
    @ApiOperation(value = "新增积分清零", notes = "", tags = "", httpMethod = "POST")
    @PostMapping("/addMbrIntegralResetList")
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> addMbrIntegralResetList(@RequestBody CusUrMbrAddIntegralResetVO vo, HttpServletRequest request){
        // The body is deserialized from JSON and handed over together with the caller taken from
        // the request.
        log.info("enter mbrIntegralResetController addMbrIntegralResetList:{} ", JSONObject.toJSONString(vo));
        return mbrIntegralResetService.addMbrIntegralResetList(vo, HttpUtils.getLoginUser(request));
    }
    /**
     * 禁用积分清零
     */
    @ApiOperation(value = "禁用积分清零", notes = "", tags = "", httpMethod = "POST")
    @ApiImplicitParams({@ApiImplicitParam(name = "integralResetId", value = "主键ID", required = true, dataType = "Long"),})
    @PostMapping("/disableMbrIntegralReset")
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> disableMbrIntegralReset(Long integralResetId, HttpServletRequest request){
        // A request without integralResetId binds it as null; fastjson then logs the text null,
        // and the service receives null.
        log.info("enter mbrIntegralResetController disableMbrIntegralReset:{} ", JSONObject.toJSONString(integralResetId));
        return mbrIntegralResetService.disableMbrIntegralReset(integralResetId, HttpUtils.getLoginUser(request));
    }
    /**
     * 根据父清零ID 返回 子清零表列表
     */
    @PostMapping("/getMbrIntegralResetListByParentId")
    ResponseData<CusUrMbrIntegralResetResponseVo> getMbrIntegralResetListByParentId(@Param("integralResetId") Long integralResetId,@Param("executionType") Boolean executionType){
        // The @Param annotations come from MyBatis and Spring MVC does not read them, so both
        // values bind from request parameters named after the method parameters. An absent
        // executionType arrives as null.
        log.info("enter mbrIntegralResetController getMbrIntegralResetListByParentId{}:{} ", integralResetId,executionType);
        return mbrIntegralResetService.getMbrIntegralResetListByParentId(integralResetId, executionType);
    }
    /**
     * 将带参数的对象重置生成一个新的积分清零记录
     */
    @PostMapping("/createNewIntegralResetById")
    ResponseData createNewIntegralResetById(@Param("integralResetId") Long integralResetId){
        // Only the id is passed on, and the service's untyped ResponseData is returned as is.
        log.info("enter mbrIntegralResetController createNewIntegralResetById:{}", integralResetId);
        return mbrIntegralResetService.createNewIntegralResetById(integralResetId);
    }
}
