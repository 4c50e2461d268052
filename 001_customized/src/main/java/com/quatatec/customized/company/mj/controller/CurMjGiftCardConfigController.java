/*
 * Exposes two endpoints under /mjGiftCardConfig for the gift card configuration of the caller's
 * own company and brand. Both read the account from the request token through
 * TokenUtils.getStageUser. The save path hands that account to the service, which stamps company,
 * brand and audit fields. The read path copies the account's company and brand onto the query
 * object itself, so any values the caller sent are overwritten before the service runs.
 */
package com.quatatec.customized.company.mj.controller;

import com.quatatec.customized.company.mj.service.CurMjGiftCardConfigService;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/mjGiftCardConfig")
@RestController
public class CurMjGiftCardConfigController {

    private static final Logger log = LoggerFactory.getLogger(CurMjGiftCardConfigController.class);
    @Autowired
    private CurMjGiftCardConfigService curMjGiftCardConfigService;

    @RequestMapping(value = "saveOrUpdateConfig",method = RequestMethod.POST)
    public ResponseData<String> saveOrUpdateConfig(@RequestBody CurMjGiftCardConfigVo vo, HttpServletRequest request){
        // The account supplies company, brand and the creating or modifying user; the service
        // replaces the body's own company and brand fields with these.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        ResponseData<String> responseData =  curMjGiftCardConfigService.saveOrUpdateGiftCardConfig(vo,sysAccountPO);
        return responseData;
    }

    @RequestMapping(value = "getGiftCardConfig",method = RequestMethod.GET)
    public ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(CurMjGiftCardConfigVo vo,HttpServletRequest request){
        if (vo == null){
            vo =new CurMjGiftCardConfigVo();
        }
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Overwriting these ties the lookup to the token's company and brand, whatever the query
        // string carried.
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        ResponseData<CurMjGiftCardConfigVo> responseData = curMjGiftCardConfigService.getGiftCardConfig(vo);
        return responseData;
    }
}
