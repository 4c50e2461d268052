/*
 * Serves the back-office member distribution endpoints under /memberDistribution: distribution
 * rules, distributor and subordinate member lists, commission records and exchanges, their
 * exports, enabling or disabling distribution, unbinding, a manual commission task trigger and an
 * Excel import. Every handler except runCommissionTask reads the logged-in account from the
 * request with TokenUtils. It then either stamps company, brand or operator fields onto the
 * incoming VO or wraps the account in an Optional, and delegates to MemberDistributionService.
 * Three list queries then mask card and phone fields in place when StorageCardService reports
 * desensitization enabled for the account. The import is handed to ThreadPool, and the endpoint
 * answers before the work finishes.
 */
package com.quatatec.customized.company.standard.controller;

import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.standard.service.MemberDistributionService;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.po.CusDistributionRegxPO;
import com.quatatec.customized.facade.models.vo.DistributionMemeberResVo;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionRegxVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.customized.facade.models.vo.SubordinateMemeberResVo;
import com.quatatec.members.facade.exception.MemberException;
import com.quatatec.members.facade.utils.DesensitizeUtil;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "会员分销")
@RestController
@RequestMapping("/memberDistribution")
public class MemberDistributionController {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemberDistributionController.class);

    /**
     * Does all the business work for every endpoint in this controller.
     */
    @Autowired
    private MemberDistributionService memberDistributionService;

    /**
     * Used here only to look up whether the current account has member data desensitization turned
     * on.
     */
    @Autowired
    private StorageCardService storageCardService;

    @ApiOperation(value = "查询会员分销规则")
    @PostMapping(value = "/findDistributionRegx")
    public ResponseData<CusDistributionRegxPO> findDistributionRegx(MemberDistributionRegxVo memberDistributionRegxVo, HttpServletRequest request) {
        LOGGER.info("enter addAndUpdateDistributionRegx method param: memberDistributionRegxVo:{}", JacksonUtil.bean2Json(memberDistributionRegxVo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Company and brand from the token replace whatever the client sent, so the rule lookup is
        // scoped to the caller's own company and brand.
        memberDistributionRegxVo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        memberDistributionRegxVo.setBrandId(sysAccountPO.getBrandId());
        return memberDistributionService.findDistributionRegx(memberDistributionRegxVo);
    }

    @ApiOperation(value = "保存会员分销规则")
    @PostMapping(value = "/addAndUpdateDistributionRegx")
    public ResponseData addAndUpdateDistributionRegx(MemberDistributionRegxVo memberDistributionRegxVo, HttpServletRequest request) {
        LOGGER.info("enter addAndUpdateDistributionRegx method  param: memberDistributionRegxVo:{}", JacksonUtil.bean2Json(memberDistributionRegxVo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        memberDistributionRegxVo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        memberDistributionRegxVo.setBrandId(sysAccountPO.getBrandId());
        // Operator id and name come from the token, so the saved rule records who changed it
        // regardless of what the request claims.
        memberDistributionRegxVo.setOperatorId(sysAccountPO.getSysAccountId());
        memberDistributionRegxVo.setOperatorName(sysAccountPO.getName());
        return memberDistributionService.addAndUpdateDistributionRegx(memberDistributionRegxVo);
    }

    @ApiOperation(value = "查询分销员列表")
    @PostMapping("/queryDistributionMemberList")
    public ResponseData queryDistributionMemberList(DistributionVo distributionVo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController queryDistributionMemberList param:{}", JacksonUtil.bean2Json(distributionVo));
        // This response is built directly with only its data set, unlike
        // querySubordinateMemberList, which uses ResponseDataUtil.getSuccessData.
        ResponseData<PageInfo<DistributionMemeberResVo>> responseData = new ResponseData();
        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        // The account is passed as an Optional, so a request without a resolvable account reaches
        // the service as Optional.empty and the service decides how to scope the query.
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        // Spring Data page numbers are zero-based: pageNumber 0 with pageSize 20 asks for rows 1
        // to 20, and PageRequest.of throws IllegalArgumentException for a negative page number or
        // a page size below 1.
        Pageable pageable = PageRequest.of(distributionVo.getPageNumber(), distributionVo.getPageSize());
        PageInfo<DistributionMemeberResVo> pageInfo = this.memberDistributionService.queryDistributionMemberList(distributionVo, currentUser, pageable);
        responseData.setData(pageInfo);
        return responseData;
    }

    @ApiOperation(value = "查询分销下级会员列表")
    @PostMapping("/querySubordinateMemberList")
    public ResponseData querySubordinateMemberList(DistributionVo vo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController querySubordinateMemberList param:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        Pageable pageable = PageRequest.of(vo.getPageNumber(), vo.getPageSize());
        PageInfo<SubordinateMemeberResVo> pageInfo = this.memberDistributionService.querySubordinateMemberList(vo, currentUser, pageable);

        // 查询是否开启手机号码部分脱敏
        Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(accountPO.getSysAccountId());
        // 脱敏数据处理
        if(isDesensitize && null != pageInfo && CollectionUtils.isNotEmpty(pageInfo.getList())){
           for(SubordinateMemeberResVo resVo : pageInfo.getList()){
               resVo.setCardNo(DesensitizeUtil.encrypt(resVo.getCardNo()));
               resVo.setPhone(DesensitizeUtil.encrypt(resVo.getPhone()));
               resVo.setCPhone(DesensitizeUtil.encrypt(resVo.getCPhone()));
           }
        }
        return ResponseDataUtil.getSuccessData(pageInfo);
    }

    @ApiOperation(value = "导出分销下级会员列表")
    @PostMapping("/exportSubordinateMemberList")
    public ResponseData exportSubordinateMemberList(DistributionVo vo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController exportSubordinateMemberList param:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        // Exports go straight to the service; this controller applies no masking to exported data.
        return this.memberDistributionService.exportSubordinateMemberList(vo, currentUser);
    }

    @ApiOperation(value = "导出分销员列表")
    @PostMapping("/exportDistributionMemberList")
    public ResponseData exportDistributionMemberList(DistributionVo memberDistributionVo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController exportDistributionMemberList param:{}", JacksonUtil.bean2Json(memberDistributionVo));

        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        return this.memberDistributionService.exportDistributionMemberList(memberDistributionVo, currentUser);
    }

    @ApiOperation(value = "禁用或者启用分销")
    @PostMapping("/updateDistributionState")
    public ResponseData updateDistributionState(DistributionMemeberResVo vo, HttpServletRequest request) {
        // The VO is logged through its toString rather than through JacksonUtil as in the other
        // handlers.
        LOGGER.info("enter MemberDistributionController updateDistributionState param:{}", vo);
        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        vo.setOperater(accountPO.getName());
        vo.setOperaterId(accountPO.getSysAccountId());
        // The operate time is the server clock at the moment of the request, not a client-supplied
        // value.
        Date date = new Date();
        vo.setOperateTime(date);
        vo.setSysCompanyId(accountPO.getSysCompanyId());
        // Company and brand are set after the operator fields, and they all come from the token,
        // so the service only receives the caller's own scope.
        vo.setBrandId(accountPO.getBrandId());
        try {
            return this.memberDistributionService.updateDistributionState(vo);
        }catch (MemberException me){
            ResponseData responseData = new ResponseData();
            responseData.setData(0);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(me.getMessage());
            return responseData;
        }
    }

    @ApiOperation(value = "查询佣金流水")
    @PostMapping("/queryCommissionRecord")
    public ResponseData<PageInfo<CusDistributionRecordPO>> queryCommissionRecord(MemberDistributionVo vo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController queryCommissionRecord param:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        vo.setSysCompanyId(accountPO.getSysCompanyId()); // 企业编号
        vo.setBrandId(accountPO.getBrandId()); // 品牌编号
        // The service builds the full response here, and masking is applied afterwards to its
        // data.
        ResponseData<PageInfo<CusDistributionRecordPO>> responseData = this.memberDistributionService.queryCommissionRecord(vo);

        // 查询是否开启手机号码部分脱敏
        Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(accountPO.getSysAccountId());
        // 脱敏数据处理
        if(isDesensitize && null != responseData && CollectionUtils.isNotEmpty(responseData.getData().getList())){
            for(CusDistributionRecordPO responsePo : responseData.getData().getList()){
                responsePo.setCardNo(DesensitizeUtil.encrypt(responsePo.getCardNo()));
                responsePo.setcPhone(DesensitizeUtil.encrypt(responsePo.getcPhone()));
                responsePo.setpPhone(DesensitizeUtil.encrypt(responsePo.getpPhone()));
            }
        }
        return responseData;
    }

    @ApiOperation(value = "查询佣金流水导出")
    @PostMapping("/commissionRecordExport")
    public ResponseData commissionRecordExport(MemberDistributionVo memberDistributionVo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController commissionRecordExport param:{}", JacksonUtil.bean2Json(memberDistributionVo));

        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        // Unlike queryCommissionRecord, this passes the account as an Optional and leaves company
        // and brand scoping to the service.
        return this.memberDistributionService.commissionRecordExport(memberDistributionVo, currentUser);
    }

    @ApiOperation(value = "查询佣金兑换记录")
    @PostMapping("/findDistributionExchange")
    public ResponseData<PageInfo<CusDistributionExchangePO>> findDistributionExchange(MemberDistributionVo memberDistributionVo, HttpServletRequest request) {
        LOGGER.info("enter findDistributionExchange method param: memberDistributionVo:{}", JacksonUtil.bean2Json(memberDistributionVo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        memberDistributionVo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        memberDistributionVo.setBrandId(sysAccountPO.getBrandId());
        // Company and brand were stamped from the token above, so only the caller's exchange
        // records are returned.
        ResponseData<PageInfo<CusDistributionExchangePO>> responseData = this.memberDistributionService.findDistributionExchange(memberDistributionVo);

        // 查询是否开启手机号码部分脱敏
        Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(sysAccountPO.getSysAccountId());
        // 脱敏数据处理
        if(isDesensitize && null != responseData && CollectionUtils.isNotEmpty(responseData.getData().getList())){
            for(CusDistributionExchangePO responsePo : responseData.getData().getList()){
               responsePo.setPhone(DesensitizeUtil.encrypt(responsePo.getPhone()));
            }
        }
        return responseData;
    }

    @ApiOperation(value = "佣金兑换记录导出")
    @PostMapping("/commissionExchangeExport")
    public ResponseData commissionExchangeExport(MemberDistributionVo memberDistributionVo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController commissionExchangeExport param:{}", JacksonUtil.bean2Json(memberDistributionVo));

        SysAccountPO accountPO = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        return this.memberDistributionService.commissionExchangeExport(memberDistributionVo, currentUser);
    }

    @ApiOperation(value = "启动计算佣金定时任务")
    @PostMapping(value = "/runCommissionTask")
    public ResponseData runCommissionTask(String param) {
        // The string is serialized through JacksonUtil only for the log line.
        LOGGER.info("enter MemberDistributionController runCommissionTask:{}", JacksonUtil.bean2Json(param));
        return this.memberDistributionService.runCommissionTask(param);
    }

    @ApiOperation(value = "解绑，批量解绑")
    @PostMapping(value = "/cancelBind")
    public ResponseData cancelBind(MemberDistributionVo vo, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController cancelBind params:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> currentUser = Optional.ofNullable(sysAccountPO);
        // Single and batch unbinding share this endpoint; the service reads the targets from the
        // VO.
        return memberDistributionService.cancelBind(vo, currentUser);
    }

    /**
     * 导入数据总入口
     */
    @PostMapping("/importDistributionExcel")
    public ResponseData<String> importDistributionExcel(String url, HttpServletRequest request) {
        LOGGER.info("enter MemberDistributionController importDistributionExcel param {}",url);
        ResponseData<String> responseData = new ResponseData();
        // The account is resolved here on the request thread, before the task is queued, because
        // the lambda runs after this method has returned.
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        Runnable runnable = () -> memberDistributionService.importDistributionExcel(url,optional);
        // The response is sent right after submission with only the in-progress message, so it
        // never carries the import result.
        ThreadPool.run(runnable);
        responseData.setMessage("导入中！");
        return responseData;
    }

}
