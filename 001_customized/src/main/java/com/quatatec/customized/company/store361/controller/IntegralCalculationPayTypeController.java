/*
 * Manages the pay-type entries used in integral calculation, under /integralcalculationpaytype.
 * Bodies bind from JSON. Every endpoint resolves the logged-in user through TokenUtils and uses
 * that user's brand and company ids, overwriting any values sent in the body. Save and update also
 * stamp the creator and modifier ids and names from the user. Delete passes the raw JSON of ids,
 * together with the user's company and brand, to the service.
 */
package com.quatatec.customized.company.store361.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.service.Cus361IntegralCalculationPayTypeService;
import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayType;
import com.quatatec.customized.facade.models.vo.PayTypeParamVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 积分计算支付类型使用Controller
 */
@RestController
@RequestMapping("/integralcalculationpaytype")
public class IntegralCalculationPayTypeController {

    private static final Logger log = LoggerFactory.getLogger(IntegralCalculationPayTypeController.class);

    /**
     * The one service behind the paging, save, update and delete endpoints.
     */
    @Autowired
    private Cus361IntegralCalculationPayTypeService cus361IntegralCalculationPayTypeService;

    @ApiOperation("查询支付类型")
    @PostMapping(value = "/queryPayTypeByParam")
    public ResponseData<PageInfo<Cus361PointsCalculationPayType>> queryPayTypeByParam(@RequestBody PayTypeParamVo payTypeParamVo,
                                                                                      HttpServletRequest request) {
        // The account is used without a null check, so the token must resolve for any endpoint
        // here.
        SysAccountPO accountPO =  TokenUtils.getStageUser(request);
        // Brand and company come from the token and replace whatever the body carried, before the
        // paged query runs.
        payTypeParamVo.setSysBrandId(accountPO.getBrandId());
        payTypeParamVo.setSysCompanyId(accountPO.getSysCompanyId());
        return cus361IntegralCalculationPayTypeService.queryPayTypePageInfoByParam(payTypeParamVo);
    }

    @ApiOperation("保存积分计算规则")
    @PostMapping(value = "/savePayType")
    public ResponseData save(@RequestBody Cus361PointsCalculationPayType payType, HttpServletRequest request) {
        // Logged before the user lookup, so the body appears in the log even when the token fails.
        log.info("saveIntegralCalculationRule save param:{}", JacksonUtil.bean2Json(payType));
        SysAccountPO accountPO =  TokenUtils.getStageUser(request);
        payType.setBrandId(accountPO.getBrandId());
        payType.setSysCompanyId(accountPO.getSysCompanyId());
        // Creator and modifier are both set to the current account at save time.
        payType.setCreateUserId(accountPO.getSysAccountId());
        payType.setCreateUserName(accountPO.getName());
        payType.setModifiedUserId(accountPO.getSysAccountId());
        payType.setModifiedUserName(accountPO.getName());
        return cus361IntegralCalculationPayTypeService.save(payType);
    }

    @ApiOperation("根据ID或者payCode修改数据")
    @PostMapping(value = "/updateById")
    public ResponseData updateById(@RequestBody Cus361PointsCalculationPayType payType, HttpServletRequest request) {
        SysAccountPO accountPO =  TokenUtils.getStageUser(request);
        payType.setBrandId(accountPO.getBrandId());
        payType.setSysCompanyId(accountPO.getSysCompanyId());
        // Create-user fields are stamped with the current account just as in save, not only the
        // modified ones.
        payType.setCreateUserId(accountPO.getSysAccountId());
        payType.setCreateUserName(accountPO.getName());
        payType.setModifiedUserId(accountPO.getSysAccountId());
        payType.setModifiedUserName(accountPO.getName());
        // The service chooses the row from the body's id or pay code, per the endpoint's label.
        return cus361IntegralCalculationPayTypeService.updateById(payType);
    }

    /**
     * A delete endpoint whose Swagger summary repeats the savePayType text.
     */
    @ApiOperation("保存积分计算规则")
    @PostMapping(value = "/delByPayCodeAndId")
    public ResponseData delByPayCodeAndId(@RequestBody JSONObject ids, HttpServletRequest request) {
        SysAccountPO accountPO =  TokenUtils.getStageUser(request);
        // The ids stay an untyped JSONObject whose keys the service reads. The company and brand
        // come from the token, not the body.
        return cus361IntegralCalculationPayTypeService.delByPayCodeAndId(accountPO.getSysCompanyId(), accountPO.getBrandId(), ids);
    }
}
