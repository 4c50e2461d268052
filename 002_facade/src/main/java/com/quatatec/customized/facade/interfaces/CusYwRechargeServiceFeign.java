/*
 * Contract of recharge operations: computing a bonus amount, fetching a member's recharge rule,
 * paging and reading cards, and sending a message. Every method returns a ResponseData wrapper,
 * and the interface has no Feign or request-mapping annotations of its own.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Recharge operations of the yiwen brand, served by RechargeFeignController under /yw/rechargeCardRpc.
 */
public interface CusYwRechargeServiceFeign {

    ResponseData<Double> judgeAndGetGiveAmount(YwRechargeQueryVo ywRechargeQueryVo);

    ResponseData<CusYwRechargeRuleVo> getMbrRechargeRule(CusYwRechargeExplainPo po);

    /**
     * Returns one page of cards wrapped in PageInfo, while getCardInfo takes the same query type
     * and returns a single card.
     */
    ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(RechargeCardYwQueryVo rechargeCardYwQueryVo);

    ResponseData<RechargeCardYwResponseVo> getCardInfo(RechargeCardYwQueryVo rechargeCardYwQueryVo);

    ResponseData<String> sendMq(YwRechargeRecordVo vo);
}
