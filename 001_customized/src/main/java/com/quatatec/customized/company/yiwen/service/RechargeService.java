/*
 * Declares the service contract for recharge categories, rules and explanations, with each
 * operation returning a ResponseData result.
 */
package com.quatatec.customized.company.yiwen.service;

import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface RechargeService {

    /**
     * 创建/更新 会员充值分类表
     * @param mbrPointStylePo
     */
    ResponseData saveMbrRechargeStyle(CusYwRechargeCardStylePO mbrPointStylePo);

    /**
     * Queries recharge categories, using the given object as the filter and returning the matching
     * categories as a list.
     */
    ResponseData<List<CusYwRechargeCardStylePO>> getMbrRechargeStyle(CusYwRechargeCardStylePO mbrPointStylePo);

    /**
     * Saves one recharge rule from the view object.
     */
    ResponseData saveMbrRechargeRule(CusYwRechargeRuleVo mbrPointRuleVo);

    ResponseData saveRechargeExplain(CusYwRechargeExplainPo mbrRechargeExplainPo);

    ResponseData getRechargeExplain(CusYwRechargeExplainPo mbrRechargeExplainPo);
}
