/*
 * Admin endpoints under /storeCode that maintain mappings from an original store code to a SAP
 * code, a company zip code and an ICRM code. Each call resolves the logged-in back-office user
 * from the request through TokenUtils. It then passes that user and the form-bound object to
 * Cus361StoreCodeMappingService. Save/update, delete and export catch any exception, log it and
 * return FAILED with the exception message. Paging has no such handling.
 */
package com.quatatec.customized.company.store361.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.store361.service.Cus361StoreCodeMappingService;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import com.quatatec.customized.facade.models.vo.Cus361StoreCodeMappingVO;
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

/**
 * 361定制-门店编码映射Controller
 **/
@Api(tags = "361定制-门店编码映射Controller")
@RestController
@RequestMapping("/storeCode")
public class Cus361StoreCodeMappingController {

    private static final Logger log = LoggerFactory.getLogger(Cus361StoreCodeMappingController.class);

    /**
     * The single service behind all four endpoints; the user argument is passed to it on every
     * call.
     */
    @Autowired
    private Cus361StoreCodeMappingService storeCodeMappingService;

    @ApiOperation(value = "新增/修改接口",notes = "新增/修改接口",tags = "新增/修改接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "sysStoreCodeMappingId",value ="主键id,修改时传入",required = false,dataType = "Long"),
            @ApiImplicitParam(name = "sapCode",value = "中台编码",required = true,dataType = "String"),
            @ApiImplicitParam(name = "originStoreCode",value = "原店铺code",required = true,dataType = "String"),
            @ApiImplicitParam(name = "zipCode",value = "所属公司code",required = true,dataType = "String"),
            @ApiImplicitParam(name = "icrmCode",value = "中台附加属性ICRM编码",required = true,dataType = "String")

    })
    @PostMapping("/saveOrUpdate")
    public ResponseData saveOrUpdate(Cus361StoreCodeMappingPO cus361StoreCodeMappingPO, HttpServletRequest request){
        // The user lookup sits outside the try, so a failure here is not turned into a FAILED
        // response.
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            // A present primary key means update, for example id 12. An absent key means insert,
            // so a new mapping must not carry an id.
            if (cus361StoreCodeMappingPO.getSysStoreCodeMappingId() != null) {
                return storeCodeMappingService.update(cus361StoreCodeMappingPO, stageUser);
            } else {
                return storeCodeMappingService.save(cus361StoreCodeMappingPO, stageUser);
            }
        }catch (Exception e){
            // Logs the full stack trace and the bound PO as JSON at info level. The caller
            // receives only e.getMessage(), which may be null.
            log.info("Cus361StoreCodeMappingController#saveOrUpdate异常,异常信息:{},请求参数:{}",
                    ExceptionUtils.getStackTrace(e), JSONObject.toJSONString(cus361StoreCodeMappingPO));
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(),e.getMessage());
        }
    }

    /**
     * Paging parameters and filters bind from the form into the VO.
     */
    @ApiOperation(value = "分页查询接口",notes = "分页查询接口",tags = "分页查询接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageNumber",value = "当前页数",required = false,dataType = "Integer"),
            @ApiImplicitParam(name = "pageSize", value = "页面大小",required = false, dataType = "Integer"),
    })
    @PostMapping("/pageByVo")
    public ResponseData<PageInfo<Cus361StoreCodeMappingVO>> pageByVo(Cus361StoreCodeMappingVO cus361StoreCodeMappingVO,HttpServletRequest request){
        // There is no try/catch, so exceptions from the token lookup or the service leave this
        // method to Spring's error handling.
        return storeCodeMappingService.pageByVo(cus361StoreCodeMappingVO,TokenUtils.getStageUser(request));
    }

    /**
     * The Swagger tag matches the save/update tag, so this endpoint is grouped with that one in
     * the API docs.
     */
    @ApiOperation(value = "逻辑删除接口",notes = "逻辑删除接口",tags = "新增/修改接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "sysStoreCodeMappingId",value = "主键id",required = true,dataType = "Long")
    })
    @GetMapping("/deleteById")
    public ResponseData deleteById(@RequestParam("sysStoreCodeMappingId") Long sysStoreCodeMappingId, HttpServletRequest request){
        // The user is resolved before the try, as in saveOrUpdate.
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            return storeCodeMappingService.deleteById(sysStoreCodeMappingId,stageUser);
        }catch (Exception e){
            // Unlike saveOrUpdate, the exception object is serialized with fastjson instead of
            // logged as a stack trace.
            log.info("Cus361StoreCodeMappingController#deleteById异常,异常信息:{},请求参数:{}", JSONObject.toJSONString(e),sysStoreCodeMappingId);
            return new ResponseData(SysResponseEnum.FAILED.getCode(),e.getMessage());
        }
    }

    /**
     * The filters bind from the form into the same VO used for paging.
     */
    @ApiOperation(value = "导出",notes = "导出",tags = "导出")
    @PostMapping("/exportExcel")
    public ResponseData exportExcel(Cus361StoreCodeMappingVO cus361StoreCodeMappingVO,HttpServletRequest request){
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            // Returns whatever ResponseData the service builds for the export; the controller adds
            // nothing to it.
            return storeCodeMappingService.exportExcel(cus361StoreCodeMappingVO, stageUser);
        }catch (Exception exception){
            // A caught failure is logged with its stack trace and reported as FAILED with the
            // message.
            log.info("导出异常:{}",ExceptionUtils.getStackTrace(exception));
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(),exception.getMessage());
        }
    }
}
