/*
 * Exposes member distribution operations as POST endpoints under /memberDistributionRpc. Each
 * takes a JSON body, logs it as JSON through JacksonUtil and delegates to
 * MemberDistributionService. Most handlers return the service's ResponseData directly.
 * queryMyMember instead builds an account object and a Pageable from the body and then wraps the
 * service's page itself. Bean Validation runs only on the seven bodies marked @Valid.
 */
package com.quatatec.customized.company.standard.controller.rpc;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.standard.service.MemberDistributionService;
import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionPageVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionShareVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Optional;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "会员分销")
@RestController
@RequestMapping("/memberDistributionRpc")
public class MemberDistributionRpcController  {
    private static final Logger log = LoggerFactory.getLogger(MemberDistributionRpcController.class);

    @Autowired
    private MemberDistributionService memberDistributionService;
    @PostMapping("/queryDistribution")
    ResponseData<MemberDistributionPageVo> queryDistribution(@RequestBody @Valid MemberDistributionPageVo vo){
        // The whole request body is serialized on every call, so every field it carries appears in
        // the info log.
        log.info("enter queryDistribution param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.queryDistribution(vo);
    }

    @PostMapping("/querycommissionRegular")
    ResponseData<String> queryCommissionRegular(@RequestBody @Valid MemberDistributionPageVo vo){
        log.info("enter querycommissionRegular param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.queryCommissionRegular(vo);
    }

    @PostMapping("/queryExchangeRate")
    ResponseData<MemberDistributionPageVo> queryExchangeRate(@RequestBody @Valid MemberDistributionPageVo vo){
        log.info("enter queryExchangeRate param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.queryExchangeRate(vo);
    }

    @PostMapping("/queryCommissionExchange")
    ResponseData<PageInfo<CusDistributionExchangePO>> queryCommissionExchange(@RequestBody @Valid MemberDistributionVo vo){
        log.info("enter queryCommissionExchange param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.findDistributionExchange(vo);
    }

    @PostMapping("/getCommissionRecord")
    ResponseData<PageInfo<CusDistributionRecordPO>> getCommissionRecord(@RequestBody @Valid MemberDistributionVo vo){
        log.info("MemberDistributionRpcController getCommissionRecord param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.queryCommissionRecord(vo);
    }

    @PostMapping("/getChooseFriends")
    ResponseData<MemberDistributionShareVo> getChooseFriends(@RequestBody @Valid MemberDistributionShareVo vo){
        log.info("MemberDistributionRpcController getChooseFriends param:{}", JacksonUtil.bean2Json(vo));
        return  memberDistributionService.getChooseFriends(vo);
    }

    @PostMapping("/getSharePosters")
    ResponseData<MemberDistributionShareVo> getSharePosters(@RequestBody @Valid MemberDistributionShareVo vo){
        log.info("MemberDistributionRpcController getSharePosters param:{}", JacksonUtil.bean2Json(vo));
        return  memberDistributionService.getSharePosters(vo);
    }

    @ApiOperation("佣金兑换积分")
    @PostMapping(value = "/commissionExchangeIntegral")
    public ResponseData commissionExchangeIntegral(@RequestBody MemberDistributionPageVo vo) {
        log.info("enter MemberDistributionRpcController commissionExchangeIntegral param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.commissionExchangeIntegral(vo);
    }

    @ApiOperation("小程序查询我的会员")
    @PostMapping(value = "/queryMyMember")
    public ResponseData queryMyMember(@RequestBody DistributionVo vo) {
        log.info("enter MemberDistributionRpcController queryMyMember param:{}", JacksonUtil.bean2Json(vo));
        // The account holds only the company and brand ids taken from the request, so the
        // service's current-user scope comes from those two client-sent values. All other account
        // fields stay unset.
        SysAccountPO accountPO = new SysAccountPO();
        accountPO.setSysCompanyId(vo.getSysCompanyId());
        accountPO.setBrandId(vo.getBrandId());
        // accountPO was just created and is never null here, so this Optional is always present.
        Optional<SysAccountPO> currentUser = Optional.ofNullable(accountPO);
        // PageRequest.of treats pageNumber as zero-based; for example, pageNumber 0 with pageSize
        // 10 asks for the first ten rows. It throws IllegalArgumentException when pageNumber is
        // negative or pageSize is below 1.
        Pageable pageable = PageRequest.of(vo.getPageNumber(), vo.getPageSize());
        PageInfo pageInfo = memberDistributionService.querySubordinateMemberList(vo, currentUser, pageable);
        // The service returns a bare PageInfo rather than a ResponseData, so it is wrapped here as
        // success data. Any exception from the service propagates instead.
        return ResponseDataUtil.getSuccessData(pageInfo);
    }

    @ApiOperation("小程序查询佣金积分兑换比例")
    @PostMapping(value = "/queryCommissionIntegral")
    public ResponseData<MemberDistributionPageVo> queryCommissionIntegral(@RequestBody MemberDistributionPageVo vo) {
        log.info("enter MemberDistributionRpcController queryCommissionIntegral param:{}", JacksonUtil.bean2Json(vo));
        return memberDistributionService.queryCommissionIntegral(vo);
    }


}
