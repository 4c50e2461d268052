/*
 * Spring REST controller under /ur/rechargeCard for recharge cards: saving and reading a recharge
 * config, checking whether a card style is deleted, listing cards and refund records, applying for
 * and auditing refunds, and paged detail and summary queries with Excel exports. Most handlers
 * read the logged-in account with TokenUtils.getStageUser and pass its company, brand or user data
 * to RechargeCardService, either set on the value object or as arguments. Handlers differ in
 * failure handling: some let exceptions propagate, others turn them into a failed ResponseData.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.vo.CusUrCardRefundRecordVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespListVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticRespVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCountReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRequestVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRespVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotEmpty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no state of its own beyond the logger and the injected service, so each request is handled
 * independently.
 */
@Api(tags = "UR充值卡 中台接口", description = "中台对储值卡操作，不包含外部调用")
@RestController
@RequestMapping("/ur/rechargeCard")
public class RechargeCardController {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardController.class);

    @Autowired
    private RechargeCardService rechargeCardService;

    /**
     * Company, brand, creator id and creator name are overwritten from the token account, so any
     * values the client sent for them are discarded. The config is therefore saved under the
     * caller's own company and brand.
     */
    @PostMapping("/addRechargeConfig")
    public ResponseData addRechargeConfig(CusUrRechargeConfigVO vo, HttpServletRequest request) {
        log.info("RechargeCardController addRechargeConfig params:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        vo.setCreateUserId(sysAccountPO.getSysAccountId());
        vo.setCreateUserName(sysAccountPO.getName());
        return rechargeCardService.addRechargeConfig(vo);
    }

    /**
     * Takes no request parameters; the config is looked up only by the caller's company and brand
     * from the token.
     */
    @PostMapping("/getRechargeConfig")
    public ResponseData<CusUrRechargeConfigVO> getRechargeConfig(HttpServletRequest request) {
        log.info("RechargeCardController getRechargeConfig !");
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        return rechargeCardService.getRechargeConfig(sysAccountPO.getSysCompanyId(), sysAccountPO.getBrandId());
    }

    /**
     * styleCode is bound as a plain request parameter, and the check is scoped to the caller's
     * company and brand.
     */
    @PostMapping("/getCardStyleIsDel")
    public ResponseData<Boolean> getCardStyleIsDel(HttpServletRequest request, String styleCode) {
        log.info("RechargeCardController getCardStyleIsDel styleCode:{}", styleCode);
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        return rechargeCardService.getCardStyleIsDel(sysAccountPO.getSysCompanyId(), sysAccountPO.getBrandId(), styleCode);
    }

    /**
     * No token lookup here: the value object goes to the service as sent, so any scoping depends
     * on fields the client fills in.
     */
    @PostMapping("/getRechargeCardList")
    public ResponseData<PageInfo<CusUrRechargeCardVO>> getRechargeCardList(CusUrRechargeCardVO vo) {
        log.info("RechargeCardController getRechargeCardList params:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.getRechargeCardList(vo);
    }

    /**
     * Like the card list, this passes the client's value object straight through and returns an
     * unpaged list.
     */
    @PostMapping("/getCardRefundList")
    public ResponseData<List<CusUrCardRefundRecordVO>> getCardRefundList(CusUrCardRefundRecordVO vo) {
        log.info("RechargeCardController getCardRefundList params:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.getCardRefundList(vo);
    }

    @PostMapping("/applyRefund")
    public ResponseData applyRefund(HttpServletRequest request, CusUrCardRefundRecordVO vo) {
        log.info("RechargeCardController applyRefund params:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Only the applicant id and name come from the token. The refund details are taken from
        // the client's value object.
        vo.setApplyUserId(sysAccountPO.getSysAccountId());
        vo.setApplyUserName(sysAccountPO.getName());
        // Created before the try so the catch block has an object to fill. Any exception from the
        // service becomes code FAILED with the exception message. The token lookup above runs
        // outside the try, so its exceptions still propagate.
        ResponseData responseData = new ResponseData();
        try {
            responseData = rechargeCardService.applyRefund(vo);
        }catch (Exception e){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            log.error("RechargeCardController applyRefund error:"+e);
        }
        return responseData;
    }

    @PostMapping("/queryUrRefundAuditInfo")
    public ResponseData<CusUrRefundAuditRespVo> queryUrRefundAuditInfo(@RequestParam("businessId") @NotEmpty Long businessId) {
        log.info("queryUrRefundAuditInfo param:{}",businessId);
        return rechargeCardService.queryUrRefundAuditInfo(businessId);
    }

    @PostMapping("/urRefundAudit")
    public ResponseData urRefundAudit(@RequestBody CusUrRefundAuditRequestVo vo,HttpServletRequest request) {
        log.info("RechargeCardController urRefundAudit param:{}",JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        // Here the token lookup sits inside the try, so failures while reading the account also
        // become failed responses.
        try{
            SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
            responseData = rechargeCardService.urRefundAudit(vo,sysAccountPO);
        }catch (CustomizedException e){
            return ResponseDataUtil.getFailedData(null,e.getMessage());
        }catch (Exception e){
            log.error("urRefundAudit error");
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null,e.getMessage());
        }
        return responseData;
    }

    @ApiOperation(value = "查询UR储蓄卡明细", notes = "限定cookie中取公司、品牌", produces = "application/json", position = 0)
    @PostMapping(value = "/queryUrRechargeDetail")
    public ResponseData<PageInfo<CusUrRechargeCardStatisticRespVo>> queryUrRechargeDetail(CusUrRechargeCardStatisticReqVo vo, HttpServletRequest request) {
        log.info("enter RechargeCardController queryUrRechargeDetail param {}:", JacksonUtil.bean2Json((vo)));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        ResponseData<PageInfo<CusUrRechargeCardStatisticRespVo>> pageInfoResponseDataRes = new ResponseData<>();
        // A missing account gives FAILED code and message from SysResponseEnum with no data,
        // before any paging or query work is done.
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        if (!optional.isPresent()){
            pageInfoResponseDataRes.setCode(SysResponseEnum.FAILED.getCode());
            pageInfoResponseDataRes.setMessage(SysResponseEnum.FAILED.getMessage());
            return pageInfoResponseDataRes;
        }
        // PageRequest page indexes start at zero; pageNumber 0 with pageSize 20 asks for rows 1 to
        // 20. PageRequest.of rejects a negative page or a size below 1 with
        // IllegalArgumentException. It runs outside the try, so that exception propagates.
        Pageable pageable = PageRequest.of(vo.getPageNumber(), vo.getPageSize());
        try {
            PageInfo<CusUrRechargeCardStatisticRespVo> pageInfoResponseData = rechargeCardService.queryUrRechargeDetail(vo,optional,pageable);
            pageInfoResponseDataRes.setData(pageInfoResponseData);
        } catch (Exception e) {
            pageInfoResponseDataRes.setMessage(e.getMessage());
        }
        return pageInfoResponseDataRes;
    }

    /**
     * A null account returns a failed response with a fixed message. Otherwise the service gets
     * the account wrapped in an Optional that is present at that point.
     */
    @ApiOperation(value = "明细导出", produces = "application/json", position = 2)
    @PostMapping(value = "/exportRechargeDetailToExcel")
    public ResponseData<String> exportRechargeDetailToExcel(CusUrRechargeCardStatisticReqVo vo, HttpServletRequest request) {
        log.info("enter RechargeCardController exportRechargeDetailToExcel param {}", JacksonUtil.bean2Json((vo)));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if (currentUser == null) {
            return ResponseDataUtil.getFailedData(null, "暂无登陆人员信息");
        }
        // Always present here because of the null check above. The Optional form matches what the
        // service export methods take.
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        return rechargeCardService.exportRechargeDetailToExcel(vo,optional);
    }

    /**
     * Same flow as the detail query: null-account check, zero-based PageRequest from the value
     * object, then a service call whose exceptions only set the message.
     */
    @ApiOperation(value = "查询UR汇总表", notes = "限定cookie中取公司、品牌", produces = "application/json")
    @PostMapping(value = "/queryUrRechargeCount")
    public ResponseData<PageInfo<CusUrRechargeCardCountRespListVo>> queryUrRechargeCount(CusUrRechargeCountReqVo vo, HttpServletRequest request) {
        log.info("enter RechargeCardController queryUrRechargeCount param {}:", JacksonUtil.bean2Json((vo)));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        ResponseData<PageInfo<CusUrRechargeCardCountRespListVo>> pageInfoResponseDataRes = new ResponseData<>();
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        if (!optional.isPresent()){
            pageInfoResponseDataRes.setCode(SysResponseEnum.FAILED.getCode());
            pageInfoResponseDataRes.setMessage(SysResponseEnum.FAILED.getMessage());
            return pageInfoResponseDataRes;
        }
        // Same paging rule as the detail query: a negative page or a size below 1 throws here,
        // outside the try.
        Pageable pageable = PageRequest.of(vo.getPageNumber(), vo.getPageSize());
        try {
            PageInfo<CusUrRechargeCardCountRespListVo> pageInfoResponseData = rechargeCardService.queryUrRechargeCount(vo,optional,pageable);
            pageInfoResponseDataRes.setData(pageInfoResponseData);
        } catch (Exception e) {
            pageInfoResponseDataRes.setMessage(e.getMessage());
        }
        return pageInfoResponseDataRes;
    }

    /**
     * Same guard and delegation as the detail export, applied to the summary query's request
     * object.
     */
    @ApiOperation(value = "汇总表导出", produces = "application/json", position = 2)
    @PostMapping(value = "/exportRechargeCountToExcel")
    public ResponseData<String> exportRechargeCountToExcel(CusUrRechargeCountReqVo vo, HttpServletRequest request) {
        log.info("enter RechargeCardController exportRechargeCountToExcel param {}", JacksonUtil.bean2Json((vo)));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if (currentUser == null) {
            return ResponseDataUtil.getFailedData(null, "暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        return rechargeCardService.exportRechargeCountToExcel(vo,optional);
    }

}
