package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    /**
     * Returns an empty ResponseData when the recharge may proceed, or code -1 with a message
     * naming the breached limit. money is the amount of this recharge and is added to the month's
     * history before comparing.
     */
    private ResponseData checkUrEveryMonthRechargeLimit(BigDecimal money, MemberInfoModel model, List<CusUrRechargeCardPO> cusUrRechargeCardPOList, CusUrRechargeConfigVO configData) {
        // 校验UR每人每月储值限制
        log.info("校验UR每人每月储值限制,会员memberCode:{}", model.getMemberCode());
        // A null type, or type 0, means no monthly limit. Any type value other than 1 or 2 also
        // falls through to the success return at the end.
        if (configData.getEveryMonthLimitType() == null) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},每人每月储值限制为空", model.getMemberCode());
            return new ResponseData<>();
        } else if (Integer.valueOf(0).equals(configData.getEveryMonthLimitType())) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},每人每月储值限制类型:{},为不限", model.getMemberCode(), configData.getEveryMonthLimitType());
            return new ResponseData<>();
        } else if (CollectionUtils.isEmpty(cusUrRechargeCardPOList)) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},会员无储值卡号,属首次购买,不限制", model.getMemberCode());
            return new ResponseData<>();
        }
        BigDecimal rechargeMoney = money;
        // Type 1 applies only when both the amount and the count limits are positive. If either is
        // null or not positive, no branch matches and the recharge is allowed.
        if (Integer.valueOf(1).equals(configData.getEveryMonthLimitType()) &&
                configData.getEveryMonthLimitAmount() != null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0
                && configData.getEveryMonthLimitCount() != null && configData.getEveryMonthLimitCount() > 0) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额和充值次数限制类型,每月限制金额:{},每月限制次数:{}", model.getMemberCode(), configData.getEveryMonthLimitAmount(), configData.getEveryMonthLimitCount());
            StatisticsMbrRechargeCardRecordReqVo statisticsMbrRechargeCardRecordReqVo = new StatisticsMbrRechargeCardRecordReqVo();
            statisticsMbrRechargeCardRecordReqVo.setSysCompanyId(model.getSysCompanyId());
            statisticsMbrRechargeCardRecordReqVo.setSysBrandId(model.getBrandId());
            statisticsMbrRechargeCardRecordReqVo.setMemberCode(model.getMemberCode());
            // The statistics window starts at the beginning of the current calendar month, so the
            // counts reset each month. If no start is produced, the current time is used instead.
            Date beginOfMonth = DateUtil.beginOfMonth(new Date());
            statisticsMbrRechargeCardRecordReqVo.setSearchBeginTime(beginOfMonth!=null?beginOfMonth:new Date());
            ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsMbrRechargeCardRecordVoRes = this.statisticsUrMemberRecharge(statisticsMbrRechargeCardRecordReqVo);
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额和充值次数限制类型,会员历史统计购买金额,购买次数结果:{}", model.getMemberCode(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(statisticsMbrRechargeCardRecordVoRes));
            Integer statisticRrechargeCount = 0;
            BigDecimal statisticRechargeAmount = new BigDecimal(0);
            // A missing response or missing data leaves the history at zero recharges and zero
            // amount, so only this recharge is compared with the limits.
            if (statisticsMbrRechargeCardRecordVoRes != null && statisticsMbrRechargeCardRecordVoRes.getData()!=null) {
                StatisticsMbrRechargeCardRecordVo statisticsMbrRechargeCardRecordVo = statisticsMbrRechargeCardRecordVoRes.getData();
                statisticRrechargeCount = statisticsMbrRechargeCardRecordVo.getRechargeCount();
                statisticRechargeAmount = statisticsMbrRechargeCardRecordVo.getRechargeAmount();
            }
            // Type 1 rejects only when both limits are exceeded together. With limits of 5000 and
            // 3, and a history of 4000 over 3 recharges, a recharge of 1500 (total 5500, 4th) is
            // rejected. A recharge of 500 (total 4500, 4th) passes, because only the count is
            // over.
            if (configData.getEveryMonthLimitAmount()!=null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0 && statisticRechargeAmount.add(rechargeMoney).compareTo(configData.getEveryMonthLimitAmount()) > 0
                    && configData.getEveryMonthLimitCount()!=null && configData.getEveryMonthLimitCount() > 0 && (statisticRrechargeCount+1) > configData.getEveryMonthLimitCount()) {
                log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额和充值次数限制类型,每月限制金额:{},每月限制次数:{},(会员历史累计+本次购买)累计金额:{},(会员历史累计+本次购买)次数:{},超过限制条件,不允许购买", model.getMemberCode(), configData.getEveryMonthLimitAmount(), configData.getEveryMonthLimitCount(), statisticRechargeAmount.add(rechargeMoney), statisticRrechargeCount+1);
                return new ResponseData<>(-1,"根据商务局备案管理，会员储值卡自2023年6月1日起，每个会员账户每月限充值"+configData.getEveryMonthLimitAmount()+"元，限充值"+configData.getEveryMonthLimitCount()+"次");
            }
        } else if (Integer.valueOf(2).equals(configData.getEveryMonthLimitType()) &&
                ((configData.getEveryMonthLimitAmount() != null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0) || (configData.getEveryMonthLimitCount() != null && configData.getEveryMonthLimitCount() > 0))) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,每月限制金额:{},每月限制次数:{}", model.getMemberCode(), configData.getEveryMonthLimitAmount(), configData.getEveryMonthLimitCount());
            StatisticsMbrRechargeCardRecordReqVo statisticsMbrRechargeCardRecordReqVo = new StatisticsMbrRechargeCardRecordReqVo();
            statisticsMbrRechargeCardRecordReqVo.setSysCompanyId(model.getSysCompanyId());
            statisticsMbrRechargeCardRecordReqVo.setSysBrandId(model.getBrandId());
            statisticsMbrRechargeCardRecordReqVo.setMemberCode(model.getMemberCode());
            Date beginOfMonth = DateUtil.beginOfMonth(new Date());
            statisticsMbrRechargeCardRecordReqVo.setSearchBeginTime(beginOfMonth!=null?beginOfMonth:new Date());
            ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsMbrRechargeCardRecordVoRes = this.statisticsUrMemberRecharge(statisticsMbrRechargeCardRecordReqVo);
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,会员历史统计购买金额,购买次数结果:{}", model.getMemberCode(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(statisticsMbrRechargeCardRecordVoRes));
            Integer statisticRrechargeCount = 0;
            BigDecimal statisticRechargeAmount = new BigDecimal(0);
            if (statisticsMbrRechargeCardRecordVoRes != null && statisticsMbrRechargeCardRecordVoRes.getData()!=null) {
                StatisticsMbrRechargeCardRecordVo statisticsMbrRechargeCardRecordVo = statisticsMbrRechargeCardRecordVoRes.getData();
                statisticRrechargeCount = statisticsMbrRechargeCardRecordVo.getRechargeCount();
                statisticRechargeAmount = statisticsMbrRechargeCardRecordVo.getRechargeAmount();
            }
            // Type 2 rejects when either limit is exceeded. The amount is checked first, so when
            // both are over, only the amount message is returned. The comparison is strict: with a
            // limit of 5000, history 4000 and a recharge of 1000, the total equals 5000 and is
            // allowed.
            if (configData.getEveryMonthLimitAmount()!=null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0 && statisticRechargeAmount.add(rechargeMoney).compareTo(configData.getEveryMonthLimitAmount()) > 0) {
                log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,每月限制金额:{},(会员历史累计+本次购买)总金额:{},超过限制条件,不允许购买", model.getMemberCode(), configData.getEveryMonthLimitAmount(), statisticRechargeAmount.add(rechargeMoney));
                return new ResponseData<>(-1,"根据商务局备案管理，会员储值卡自2023年6月1日起，每个会员账户每月限充值"+configData.getEveryMonthLimitAmount()+"元");
            } else if (configData.getEveryMonthLimitCount()!=null && configData.getEveryMonthLimitCount() > 0 && (statisticRrechargeCount+1) > configData.getEveryMonthLimitCount()) {
                log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,每月限制次数:{},(会员历史累计+本次购买)总次数:{},超过限制条件,不允许购买", model.getMemberCode(), configData.getEveryMonthLimitCount(), statisticRrechargeCount+1);
                return new ResponseData<>(-1,"根据商务局备案管理，会员储值卡自2023年6月1日起，每个会员账户每月限充值"+configData.getEveryMonthLimitCount()+"次");
            }
        }
        return new ResponseData<>();
    }

    /**
     * True when the card's valid date is at or before threeYearsAgoDate, or when its yyyy-MM-dd
     * day equals any of the three given day strings. The strings must therefore be formatted as
     * yyyy-MM-dd to match.
     */
    private boolean isRechargeCardExpired(final DateTime threeYearsAgoDate, final String threeDayAgo, final String sevenDayAgo, final String oneMonthAgo, CusUrRechargeCardPO rechargeCard) {
        return threeYearsAgoDate.isAfterOrEquals(rechargeCard.getValidDate()) || threeDayAgo.equals(DateUtil.format(rechargeCard.getValidDate(), "yyyy-MM-dd")) || sevenDayAgo.equals(DateUtil.format(rechargeCard.getValidDate(), "yyyy-MM-dd")) || oneMonthAgo.equals(DateUtil.format(rechargeCard.getValidDate(), "yyyy-MM-dd"));
    }
}
