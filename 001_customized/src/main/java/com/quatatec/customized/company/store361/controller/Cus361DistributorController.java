/*
 * Exposes distributor maintenance under /distributor: save-or-update, a paged query, deletion by
 * corp code and an Excel export. Each endpoint resolves the stage user from the request through
 * TokenUtils. It then delegates to Cus361DistributorService together with that user. The write,
 * delete and export endpoints catch exceptions, log them and return the FAILED code with the
 * exception message. The paged query lets exceptions propagate.
 */
package com.quatatec.customized.company.store361.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.store361.service.Cus361DistributorService;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.vo.Cus361DistributorDataVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "361定制-经销商信息controller")
@RestController
@RequestMapping("/distributor")
public class Cus361DistributorController {
    private static final Logger log = LoggerFactory.getLogger(Cus361DistributorController.class);
    @Autowired
    private Cus361DistributorService cus361DistributorService;
    @ApiOperation(value = "新增/修改接口",notes = "新增/修改接口", tags = {"新增/修改接口"})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "cus361DistributorDataId", value = "主键id,修改时传入", required = false, dataType = "Long"),
            @ApiImplicitParam(name = "distributorName", value = "经销商简称", required = true, dataType = "String"),
            @ApiImplicitParam(name = "corpName", value = "经销商全称", required = true, dataType = "String"),
            @ApiImplicitParam(name = "corpCode", value = "经销商code", required = true, dataType = "String"),
    })
    @PostMapping("/saveOrUpdate")
    public ResponseData saveOrUpdate(Cus361DistributorDataPo cus361DistributorDataPo,
                                     HttpServletRequest request) {
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            // A present cus361DistributorDataId selects update and a null one selects save.
            // Sending an id therefore never creates a new row through this endpoint.
            if(cus361DistributorDataPo.getCus361DistributorDataId()!=null){
                return cus361DistributorService.update(cus361DistributorDataPo, stageUser);
            }
            else {
                return cus361DistributorService.save(cus361DistributorDataPo, stageUser);
            }
        }
        catch (Exception e) {
            // The log includes the whole bound PO serialised as JSON, so failing input can be
            // reproduced from it.
            log.info("Cus361DistributorController#saveOrUpdate异常,异常信息:{},请求参数:{}", ExceptionUtils.getStackTrace(e),JSONObject.toJSONString(cus361DistributorDataPo));
            return new ResponseData(SysResponseEnum.FAILED.getCode(), e.getMessage());
        }
    }

    @ApiOperation(value = "分页查询接口",notes = "分页查询接口", tags = {"分页查询接口"})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageNumber", value = "当前页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(name = "pageSize", value = "页面大小", required = false, dataType = "Integer")
    })
    @PostMapping("/pageByVo")
    public ResponseData<PageInfo<Cus361DistributorDataVo>> pageByVo(Cus361DistributorDataVo cus361DistributorDataVo,
                                                                  HttpServletRequest request) {
        // Any exception from the service or the token lookup propagates, because this endpoint has
        // no try block.
        return cus361DistributorService.pageByVo(cus361DistributorDataVo,TokenUtils.getStageUser(request));

    }
    @ApiOperation(value = "逻辑删除接口",notes = "逻辑删除接口", tags = {"逻辑删除接口"})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "corpCode", value = "经销商code", required = true, dataType = "String"),
    })
    @GetMapping("/deleteByCorpCode")
    public ResponseData deleteByCorpCode(@RequestParam("corpCode") String corpCode,
                                         HttpServletRequest request){
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            return cus361DistributorService.deleteByCorpCode(corpCode, stageUser);
        } catch (Exception e) {
            // The failing corpCode is logged alongside the stack trace.
            log.info("Cus361DistributorController#deleteByCorpCode异常,异常信息:{},请求参数:{}", ExceptionUtils.getStackTrace(e),corpCode);
            return new ResponseData(SysResponseEnum.FAILED.getCode(), e.getMessage());
        }
    }

    @ApiOperation(value = "导出",notes = "导出", tags = {"导出"})
    @PostMapping("/exportExcel")
    public ResponseData exportExcel( HttpServletRequest request){
        // The user lookup happens before the try, so token failures are not turned into a FAILED
        // response.
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            return cus361DistributorService.exportExcel(stageUser);
        }
        catch (Exception exception) {
            log.info("导出异常:{}", ExceptionUtils.getStackTrace(exception));
            return new ResponseData(SysResponseEnum.FAILED.getCode(), exception.getMessage());
        }
    }
}
