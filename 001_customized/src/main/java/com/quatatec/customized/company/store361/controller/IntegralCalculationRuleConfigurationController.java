/*
 * Exposes two POST endpoints for the points-calculation rule configuration: one saves a rule sent
 * in the request body, and the other reads the stored rule back. Both endpoints take company and
 * brand from the staff account resolved from the request, so the scope of a rule follows the
 * caller's login rather than client input. The save path fills the owner and audit fields on the
 * body object before handing it to the service, which builds the response returned to the client.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.service.IntegralCalculationRuleConfigurationService;
import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api("361")
@RequestMapping(value = "/integralCalculationRule")
@RestController
public class IntegralCalculationRuleConfigurationController {

    private static final Logger log = LoggerFactory.getLogger(IntegralCalculationRuleConfigurationController.class);

    /**
     * Single service both endpoints delegate to; the controller adds only account data and passes
     * the service's ResponseData through unchanged.
     */
    @Autowired
    private IntegralCalculationRuleConfigurationService integralCalculationRuleConfigurationServicei ;

    @ApiOperation(value = "保存积分计算规则" )
    @PostMapping("/saveRule")
    public ResponseData saveIntegralCalculationRule(@RequestBody Cus361PonitsCalculationConfigurationPO cus361PonitsCalculationConfigurationPO ,
                                                    HttpServletRequest request){
        // Logged before the account fields are filled in, so this line records only what the
        // client actually sent.
        log.info("saveIntegralCalculationRule save param:{}", JacksonUtil.bean2Json(cus361PonitsCalculationConfigurationPO));
        SysAccountPO accountPO = TokenUtils.getStageUser(request);;
        // Brand and company come from the account and replace whatever ids the body carried.
        cus361PonitsCalculationConfigurationPO.setBrandId(accountPO.getBrandId());
        cus361PonitsCalculationConfigurationPO.setSysCompanyId(accountPO.getSysCompanyId());
        // Creator and modifier are both set to the current account on every save, whether or not
        // the body describes an existing rule.
        cus361PonitsCalculationConfigurationPO.setCreateUserId(accountPO.getSysAccountId());
        cus361PonitsCalculationConfigurationPO.setCreateUserName(accountPO.getName());
        cus361PonitsCalculationConfigurationPO.setModifiedUserId(accountPO.getSysAccountId());
        cus361PonitsCalculationConfigurationPO.setModifiedUserName(accountPO.getName());;
        return integralCalculationRuleConfigurationServicei.saveIntegralCalculationRuleConfiguration(cus361PonitsCalculationConfigurationPO);
    }


    @ApiOperation(value = "查询积分计算规则" )
    @PostMapping("/queryRule")
    public ResponseData queryIntegralCalculationRule( HttpServletRequest request){
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // The lookup is keyed by company first, then brand, so no request body is needed.
        return integralCalculationRuleConfigurationServicei.queryIntegralCalculationRuleConfiguration(sysAccountPO.getSysCompanyId(),sysAccountPO.getBrandId());
    }
}
