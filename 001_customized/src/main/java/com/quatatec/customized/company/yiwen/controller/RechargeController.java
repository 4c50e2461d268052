/*
 * HTTP endpoints for stored-value card recharge settings: saving recharge amount options, listing
 * them, and saving gift rules. Each handler binds the request parameters into a PO or VO and reads
 * the logged-in account from the request token. It then overwrites the company and brand with that
 * account's values, and for saves also the creator id and name. Finally it passes the object to
 * RechargeService and returns that service's response unchanged.
 */
package com.quatatec.customized.company.yiwen.controller;

import com.quatatec.customized.company.yiwen.service.RechargeService;
import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePO;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/yw/rechargeCard")
public class RechargeController {

    @Autowired
    private RechargeService rechargeService;

    /**
     *描述:     储值卡新增充值设置
     *参数:    CusYwRechargeCardStylePO[rechargeMoney-充值金额]<br>
     */
    @RequestMapping(value = "/saveMbrRechargeStyle", method = RequestMethod.POST)
    public ResponseData saveMbrRechargeStyle(CusYwRechargeCardStylePO po, HttpServletRequest request) {
        // Company, brand and creator come from the token rather than the client, so any such
        // values sent as request parameters are replaced before saving.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        po.setSysCompanyId(sysAccountPO.getSysCompanyId());
        po.setSysBrandId(sysAccountPO.getBrandId());
        po.setCreateUserId(sysAccountPO.getSysAccountId());
        po.setCreateUserName(sysAccountPO.getName());
        return rechargeService.saveMbrRechargeStyle(po);
    }

    /**
     *描述:     获取储值卡新增充值设置列表数据
     *参数:    CusYwRechargeCardStylePO
     */
    @RequestMapping(value = "/getMbrRechargeStyle", method = RequestMethod.POST)
    public ResponseData<List<CusYwRechargeCardStylePO>> getMbrRechargeStyle(CusYwRechargeCardStylePO po, HttpServletRequest request) {
        // Only company and brand are stamped here, which scopes the listing to the caller's
        // company and brand; other bound fields are passed on as sent.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        po.setSysCompanyId(sysAccountPO.getSysCompanyId());
        po.setSysBrandId(sysAccountPO.getBrandId());
        return rechargeService.getMbrRechargeStyle(po);
    }

    /**
     *描述:     保存储值卡赠送规则
     *参数:    CusYwRechargeRuleVo
     */
    @RequestMapping(value = "/saveMbrRechargeRule", method = RequestMethod.POST)
    public ResponseData saveMbrRechargeRule(CusYwRechargeRuleVo vo, HttpServletRequest request) {
        // The rule VO gets the same token-based stamping as saveMbrRechargeStyle before it is
        // saved.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        vo.setCreateUserId(sysAccountPO.getSysAccountId());
        vo.setCreateUserName(sysAccountPO.getName());
        return rechargeService.saveMbrRechargeRule(vo);
    }

}
