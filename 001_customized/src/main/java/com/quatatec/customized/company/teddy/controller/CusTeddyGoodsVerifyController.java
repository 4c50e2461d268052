/*
 * Exposes HTTP endpoints under /teddy/goodsVerify for batches of goods verification codes: a paged
 * batch listing, creating a batch, exporting a batch, and regenerating a batch. Each handler first
 * takes the calling account from the injected request through TokenUtils.getStageUser and then
 * hands it to CusTeddyGoodsVerifyService with the request data. The create, export and regenerate
 * handlers catch any exception from the service and return it as a failed response carrying the
 * exception message. Only the paged query returns service data; the others return a message with
 * null data.
 */
package com.quatatec.customized.company.teddy.controller;

import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.teddy.service.CusTeddyGoodsVerifyService;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyBatchPO;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyBatchQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyPageQuery;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description:泰迪熊商品密码Controller
 */
@Api(tags = {"泰迪熊商品密码CusTeddyGoodsVerifyController"})
@RequestMapping("/teddy/goodsVerify")
@RestController
public class CusTeddyGoodsVerifyController {
    private static final Logger log = LoggerFactory.getLogger(CusTeddyGoodsVerifyController.class);
    @Autowired
    private CusTeddyGoodsVerifyService cusTeddyGoodsVerifyService;
    // Spring injects a proxy for this field that resolves to the request being handled, so the
    // shared field still yields each caller's own account.
    @Autowired
    private HttpServletRequest request;

    @ApiOperation(value = "密码批次分页查询")
    @PostMapping("/queryBatchPage")
    public ResponseData<PageInfo<CusTeddyGoodsVerifyBatchPO>> queryBatchPage(CusTeddyGoodsVerifyBatchQueryVo queryVo, CusTeddyPageQuery pageQuery) {
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        // This handler has no try/catch, so unlike the other handlers a service exception is not
        // turned into a failed ResponseData here.
        return new ResponseData(cusTeddyGoodsVerifyService.queryBatchPage(queryVo, pageQuery, currentUser));
    }

    @ApiOperation(value = "密码创建")
    @ApiImplicitParams({
            // The required flag only shapes the API documentation; add itself does not check
            // codeCount before calling the service.
            @ApiImplicitParam(name = "codeCount", value = "生成个数", required = true, dataType = "Integer"),
    })
    @PostMapping(value = "/add")
    public ResponseData add(CusTeddyGoodsVerifyBatchPO batchPO) {
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        try {
            // The PO is bound from the request parameters and passed on unchanged, so checks on
            // codeCount and other fields rest with the service.
            cusTeddyGoodsVerifyService.add(batchPO, currentUser);
        } catch (Exception e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        // Reaching this line means only that the service call returned; the reply says a creation
        // task was added and carries no generated codes.
        return new ResponseData("添加创建任务成功", null);
    }

    @ApiOperation(value = "密码导出-按批次号")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "batchNo", value = "批次号", required = true, dataType = "String"),
    })
    @PostMapping(value = "/export")
    public ResponseData export(@RequestParam String batchNo) {
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        try {
            // The export query is filtered by batch number alone; every other field of the detail
            // query stays at its default.
            CusTeddyGoodsVerifyDetailQueryVo queryVo = new CusTeddyGoodsVerifyDetailQueryVo();
            queryVo.setBatchNo(batchNo);
            cusTeddyGoodsVerifyService.exportVerifyDetailTxt(queryVo,currentUser);
        } catch (Exception e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return new ResponseData("添加导出任务成功", null);
    }

    @ApiOperation(value = "密码重新生成")
    @PostMapping(value = "/repeat")
    public ResponseData repeat(@RequestParam String batchNo) {
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        try {
            // Regeneration is keyed by batch number alone, just as export is.
            cusTeddyGoodsVerifyService.repeat(batchNo, currentUser);
        } catch (Exception e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return new ResponseData("添加重新生成任务成功", null);
    }
}
