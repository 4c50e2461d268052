/*
 * Internal POST endpoints under yw/rechargeCardRpc take a JSON body, forward it unchanged to the
 * CusYwRechargeServiceFeign client and return that client's ResponseData as is. They cover
 * checking a recharge amount to get its gift amount, fetching the recharge explanation rule,
 * paging the cards that apply to a member, fetching one card, and submitting a recharge record for
 * asynchronous handling. The class keeps no state between calls. Its only local work is logging
 * the body as JSON on entry.
 */
package com.quatatec.customized.company.yiwen.controller;

import com.alibaba.fastjson.JSON;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.customized.facade.interfaces.CusYwRechargeServiceFeign;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("yw/rechargeCardRpc")
public class RechargeFeignController {

    private static final Logger log = LoggerFactory.getLogger(RechargeFeignController.class);

    @Autowired
    private CusYwRechargeServiceFeign cusYwRechargeServiceFeign;

    /**
     *描述:     判断充值金额并获取赠送金额
     *参数:    YwRechargeQueryVo
     */
    @RequestMapping(value = "/judgeAndGetGiveAmount", method = RequestMethod.POST)
    public ResponseData<Double> judgeAndGetGiveAmount(@RequestBody YwRechargeQueryVo ywRechargeQueryVo) {
        // The body is logged as JSON before forwarding, so the exact input sent to the remote
        // service can be traced.
        log.info("enter judgeAndGetGiveAmount params:{}", JSON.toJSONString(ywRechargeQueryVo));
        // Return values and exceptions from the feign call pass straight through to the caller.
        return cusYwRechargeServiceFeign.judgeAndGetGiveAmount(ywRechargeQueryVo);
    }

    /**
     *描述:     获取充值说明
     *参数:    CusYwRechargeExplainPo
     */
    @PostMapping("/getMbrRechargeRule")
    public ResponseData<CusYwRechargeRuleVo> getMbrRechargeRule(@RequestBody CusYwRechargeExplainPo po){
        // Same log-then-forward pattern: the PO body goes to the remote rule lookup, and the
        // result is a rule VO.
        log.info("enter getMbrRechargeRule params:{}", JSON.toJSONString(po));
        return  cusYwRechargeServiceFeign.getMbrRechargeRule(po);
    }

    /**
     *描述:     获取适用会员适用储值卡列表
     *参数:    RechargeCardYwQueryVo
     */
    @RequestMapping(value = "/getCardList", method = RequestMethod.POST)
    public ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(@RequestBody RechargeCardYwQueryVo rechargeCardYwQueryVo) {
        log.info("enter getCardList params:{}", JSON.toJSONString(rechargeCardYwQueryVo));
        return  cusYwRechargeServiceFeign.getCardList(rechargeCardYwQueryVo);
    }

    /**
     *描述:     获取储值卡信息
     *参数:    RechargeCardYwQueryVo
     */
    @RequestMapping(value = "/getCardInfo", method = RequestMethod.POST)
    public ResponseData<RechargeCardYwResponseVo> getCardInfo(@RequestBody RechargeCardYwQueryVo rechargeCardYwQueryVo) {
        // Unlike the other handlers, this one forwards without logging its input.
        return  cusYwRechargeServiceFeign.getCardInfo(rechargeCardYwQueryVo);
    }

    /**
     *描述:     MQ异步充值
     *参数:    YwRechargeRecordVo
     */
    @RequestMapping(value = "/sendMq", method = RequestMethod.POST)
    public ResponseData<String> sendMq(@RequestBody YwRechargeRecordVo vo) {
        log.info("enter sendMq params:{}", JSON.toJSONString(vo));
        // This handler only relays the remote String result and adds no handling of its own.
        return  cusYwRechargeServiceFeign.sendMq(vo);
    }
}
