/*
 * Stores and reads recharge settings for each brand and card type: the card face image, the
 * recharge explanation, gift rules keyed by amount ranges, and quick recharge amounts. Most saves
 * use an upsert: a selective update filtered by company, brand, card type and valid flag, then an
 * insert only when no row matched. saveMbrRechargeRule runs in one transaction. It validates the
 * input and asks the remote marketing service whether a recharge gift activity is running. It then
 * upserts the explanation, checks the rule ranges for overlaps and duplicates, and retires stale
 * rules before writing new ones. Last, it replaces the quick recharge rows. Validation failures
 * mark the transaction rollback-only and return a FAILED response instead of throwing, so every
 * write already made in the call is undone.
 */
package com.quatatec.customized.company.yiwen.service.impl;

import com.quatatec.centerstageservice.utils.TimeUtils;
import com.quatatec.customized.company.yiwen.service.RechargeService;
import com.quatatec.customized.facade.models.po.CusYwQuickRechargePO;
import com.quatatec.customized.facade.models.po.CusYwQuickRechargePOExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPoExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePOExample;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeJudgeVo;
import com.quatatec.customized.mappers.CusYwQuickRechargePOMapper;
import com.quatatec.customized.mappers.CusYwRechargeCardStylePOMapper;
import com.quatatec.customized.mappers.CusYwRechargeExplainPoMapper;
import com.quatatec.customized.mappers.CusYwRechargeRulePOMapper;
import com.quatatec.mktcenterservice.rpc.ActivityPayServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class RechargeServiceImpl implements RechargeService {

    private static final Logger log = LoggerFactory.getLogger(RechargeServiceImpl.class);

    @Autowired
    private CusYwRechargeCardStylePOMapper cusYwRechargeCardStylePOMapper;

    /**
     * Called only by saveMbrRechargeRule, which refuses to save rules while the brand has a
     * recharge gift activity.
     */
    @Autowired
    private ActivityPayServiceRpc activityPayServiceRpc;

    @Autowired
    private CusYwRechargeExplainPoMapper cusYwRechargeExplainPoMapper;

    @Autowired
    private CusYwQuickRechargePOMapper cusYwQuickRechargePOMapper;

    @Autowired
    private CusYwRechargeRulePOMapper cusYwRechargeRulePOMapper;

    @Override
    public ResponseData saveMbrRechargeStyle(CusYwRechargeCardStylePO po) {
        // The response starts as FAILED. Each required-field check returns early with its own
        // message, and only reaching the end switches the code to SUCCESS.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysCompanyId = po.getSysCompanyId();
        if (sysCompanyId == null) {
            responseData.setMessage("企业id为空!");
            return responseData;
        }
        Long sysBrandId = po.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id为空!");
            return responseData;
        }
        String url = po.getStyleUrl();
        if (StringUtils.isEmpty(url)) {
            responseData.setMessage("卡面url为空!");
            return responseData;
        }
        Long cardType = po.getCardType();
        if (cardType == null) {
            responseData.setMessage("卡类型不能为空!!");
            return responseData;
        }


        // The update record carries only the URL and modification audit fields. Because the update
        // is selective and skips nulls, the company, brand, card type and valid columns of matched
        // rows keep their stored values.
        CusYwRechargeCardStylePO cusYwRechargeCardStylePO = new CusYwRechargeCardStylePO();
        cusYwRechargeCardStylePO.setStyleUrl(url);
        cusYwRechargeCardStylePO.setModifiedDate(new Date());
        cusYwRechargeCardStylePO.setModifiedUserId(po.getCreateUserId());
        cusYwRechargeCardStylePO.setModifiedUserName(po.getCreateUserName());

        CusYwRechargeCardStylePOExample example = new CusYwRechargeCardStylePOExample();
        example.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        // The return value counts the valid rows matched by company, brand and card type. If
        // several valid rows share that key, all of them get the new URL.
        int i = cusYwRechargeCardStylePOMapper.updateByExampleSelective(cusYwRechargeCardStylePO, example);
        //更新为0，没有更新到数据，则是新增
        if (i == 0) {
            // The insert writes the incoming po, not the update record, so whatever non-null
            // fields the caller sent are persisted along with the create date set here.
            po.setCreateDate(new Date());
            po.setCreateUserId(po.getCreateUserId());
            cusYwRechargeCardStylePO.setModifiedDate(null);
            cusYwRechargeCardStylePO.setModifiedUserId(null);
            cusYwRechargeCardStylePO.setModifiedUserName(null);
            cusYwRechargeCardStylePOMapper.insertSelective(po);
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    @Override
    public ResponseData<List<CusYwRechargeCardStylePO>> getMbrRechargeStyle(CusYwRechargeCardStylePO po) {
        // The brand is required, but the company is not part of the filter. A null card type
        // widens the query to every card type of the brand. The card_type ordering keeps the types
        // grouped, and an empty result still reports SUCCESS.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysBrandId = po.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id为空!");
            return responseData;
        }
        Long cardType = po.getCardType();
        CusYwRechargeCardStylePOExample example = new CusYwRechargeCardStylePOExample();
        example.setOrderByClause("card_type asc");
        if (cardType != null) {
            example.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        } else {
            example.createCriteria().andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
        }

        List<CusYwRechargeCardStylePO> list = cusYwRechargeCardStylePOMapper.selectByExample(example);
        responseData.setData(list);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    @Transactional
    @Override
    public ResponseData saveMbrRechargeRule(CusYwRechargeRuleVo vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysCompanyId = vo.getSysCompanyId();
        if (sysCompanyId == null) {
            responseData.setMessage("企业id为空!");
            return responseData;
        }
        Long sysBrandId = vo.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id为空!");
            return responseData;
        }
        Long cardType = vo.getCardType();
        if (cardType == null) {
            responseData.setMessage("cardType为空!");
            return responseData;
        }
        String explainContent = vo.getExplainContent();
        if (StringUtils.isBlank(explainContent)) {
            responseData.setMessage("充值说明为空!");
            return responseData;
        }
        Integer giveSet = vo.getGiveSet();
        if (giveSet == null) {
            responseData.setMessage("赠送设置不能为空!");
            return responseData;
        }
        List<CusYwRechargeRulePO> ruleList = vo.getRuleList();
        if (CollectionUtils.isEmpty(ruleList)) {
            responseData.setMessage("请至少有一个赠送设置!");
            return responseData;
        }
        List<CusYwQuickRechargePO> quickList = vo.getQuickList();
        if (CollectionUtils.isEmpty(quickList)) {
            responseData.setMessage("请至少有一个快捷充值!");
            return responseData;
        }

        //判断是否有充值赠送活动
        ResponseData<Boolean> holdRecharge = activityPayServiceRpc.judgeIsOrNoActiviryPay(vo.getSysBrandId());
        // The Boolean is unboxed, so the remote response must carry non-null data. The check runs
        // before any write, and setting data to true lets the caller tell this refusal apart from
        // a validation failure.
        boolean holdRechargeActivity = holdRecharge.getData();
        if (holdRechargeActivity) {
            responseData.setData(holdRechargeActivity);
            responseData.setMessage("当前存在储值送礼活动，请前往储值送礼活动修改!");
            return responseData;
        }


        // 如果修改自定义规则，结束金额需要大于等于开始金额
        Integer customLimit = vo.getCustomLimit();
        // A custom limit of 2 makes the custom range mandatory. Both amounts are unboxed, so
        // neither may be null here. For example, start 100 and end 50 are rejected, while start
        // 100 and end 100 pass.
        if (customLimit != null && customLimit == 2) {
            Double customStartMoney = vo.getCustomStartMoney();
            Double customEndMoney = vo.getCustomEndMoney();
            if (customEndMoney < customStartMoney) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                responseData.setMessage("自定义结束金额必须大于等于开始金额!");
                return responseData;
            }
        }
        //插入充值说明
        CusYwRechargeExplainPo cusYwRechargeExplainPo = new CusYwRechargeExplainPo();
        // Copies the same-named properties of the request into the explanation row, including
        // customLimit, giveSet and the custom amounts that getRechargeExplain later reads back
        // from this table.
        BeanUtils.copyProperties(vo, cusYwRechargeExplainPo);
        cusYwRechargeExplainPo.setModifiedUserId(vo.getCreateUserId());
        cusYwRechargeExplainPo.setModifiedUserName(vo.getCreateUserName());
        cusYwRechargeExplainPo.setModifiedDate(new Date());
        CusYwRechargeExplainPoExample example = new CusYwRechargeExplainPoExample();
        example.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        // On the update path only modification audit fields are added. On the insert path the
        // create fields are filled and the modification fields are nulled, so the selective insert
        // leaves them unset.
        int i = cusYwRechargeExplainPoMapper.updateByExampleSelective(cusYwRechargeExplainPo, example);
        //更新为0，没有更新到数据，则是新增
        if (i == 0) {
            cusYwRechargeExplainPo.setCreateDate(new Date());
            cusYwRechargeExplainPo.setCreateUserId(vo.getCreateUserId());
            cusYwRechargeExplainPo.setCreateUserName(vo.getCreateUserName());
            cusYwRechargeExplainPo.setCreateDate(new Date());
            cusYwRechargeExplainPo.setModifiedUserId(null);
            cusYwRechargeExplainPo.setModifiedUserName(null);
            cusYwRechargeExplainPo.setModifiedDate(null);
            cusYwRechargeExplainPoMapper.insertSelective(cusYwRechargeExplainPo);
        }
        //判断重叠
        LinkedList<RechargeJudgeVo> linkedList = new LinkedList<>();
        // Checks each rule in list order and returns at the first bad one. Start and end must be
        // non-null because they are unboxed for the comparison. These failures come after the
        // explanation write, so setRollbackOnly is what undoes it.
        for (int m = 0; m < ruleList.size(); m++) {
            RechargeJudgeVo rechargeJudgeVo = new RechargeJudgeVo();
            CusYwRechargeRulePO cusYwRechargeRulePO = ruleList.get(m);
            Double startMoney = cusYwRechargeRulePO.getStartMoney();
            Double endMoney = cusYwRechargeRulePO.getEndMoney();
            if (startMoney > endMoney) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                responseData.setMessage("起始金额startMoney:" + startMoney + "大于endMoney:" + endMoney);
                return responseData;
            }
            if (cusYwRechargeRulePO.getLevelSort() == null) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                responseData.setMessage("等级排序不允许为空!");
                return responseData;
            }
            if (StringUtils.isEmpty(cusYwRechargeRulePO.getLevelName())) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                responseData.setMessage("卡等级名称不允许为空!");
                return responseData;
            }
            if (StringUtils.isEmpty(cusYwRechargeRulePO.getLevelImg())) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                responseData.setMessage("卡等级背景图不允许为空!");
                return responseData;
            }
            // Amounts are truncated to int for the overlap test, so a rule from 0.5 to 99.9
            // becomes the interval 0 to 99.
            rechargeJudgeVo.setMin(startMoney.intValue());
            rechargeJudgeVo.setMax(endMoney.intValue());
            linkedList.add(rechargeJudgeVo);
        }
        //如果出现区间重叠，则返回错误提示
        Boolean isOverLap = isOverLap(linkedList);
        if (isOverLap) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            responseData.setMessage("赠送设置区间重复!");
            return responseData;
        }

        //判断等级排序是否重复
        List<Integer> levelSort = ruleList.stream().collect(Collectors.groupingBy(rule -> rule.getLevelSort(), Collectors.counting())).entrySet().stream().filter(entry -> entry.getValue() > 1).map(entry -> entry.getKey()).collect(Collectors.toList());
        // Groups the rules by sort value and keeps the keys counted more than once. For example,
        // sorts 1, 2, 2 yield [2]. Null keys were rejected above, and groupingBy would throw on
        // them.
        if (CollectionUtils.isNotEmpty(levelSort)) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            responseData.setMessage("等级排序重复!");
            return responseData;
        }

        //判断卡等级名称是否重复
        List<String> levelName = ruleList.stream().collect(Collectors.groupingBy(rule -> rule.getLevelName(), Collectors.counting())).entrySet().stream().filter(entry -> entry.getValue() > 1).map(entry -> entry.getKey()).collect(Collectors.toList());
        // Names are compared as exact strings. Empty names were already rejected in the loop, so
        // each key here is non-null.
        if (CollectionUtils.isNotEmpty(levelName)) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            responseData.setMessage("卡等级名称重复!");
            return responseData;
        }

        // Only rules that carry an id are existing rows. Every other valid rule for this brand and
        // card type is marked invalid. If no submitted rule has an id, all existing valid rules
        // for this brand and card type are marked invalid before the new inserts.
        List<Long> collect = ruleList.stream().map(rule -> rule.getMbrRechargeRuleId()).filter(x -> x != null).collect(Collectors.toList());
        // 将没有提交的id的数据使之无效
        CusYwRechargeRulePOExample cusYwRechargeRulePOExample = new CusYwRechargeRulePOExample();
        if (CollectionUtils.isNotEmpty(collect)) {
            cusYwRechargeRulePOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true).andMbrRechargeRuleIdNotIn(collect);
        } else {
            cusYwRechargeRulePOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        }
        // The record sets only valid to false, so the selective update retires the matched rows
        // without touching their other columns. Company is not part of this filter.
        CusYwRechargeRulePO cusYwRechargeRulePO = new CusYwRechargeRulePO();
        cusYwRechargeRulePO.setValid(false);
        cusYwRechargeRulePOMapper.updateByExampleSelective(cusYwRechargeRulePO, cusYwRechargeRulePOExample);


        // 插入赠送设置项
        ruleList.stream().forEach(rule -> {
            // Rules with an id are updated by primary key, and their null fields keep the stored
            // values. These rows were excluded from the invalidation above, so rows that were
            // valid stay valid. New rules get the company, brand and a true valid flag. Card type
            // is always taken from the request.
            if (rule.getMbrRechargeRuleId() != null) {
                rule.setCardType(cardType);
                rule.setModifiedDate(new Date());
                rule.setModifiedUserId(vo.getCreateUserId());
                rule.setModifiedUserName(vo.getCreateUserName());
                cusYwRechargeRulePOMapper.updateByPrimaryKeySelective(rule);
            } else {
                rule.setCardType(cardType);
                rule.setCreateDate(new Date());
                rule.setCreateUserId(vo.getCreateUserId());
                rule.setCreateUserName(vo.getCreateUserName());
                rule.setValid(true);
                rule.setSysCompanyId(sysCompanyId);
                rule.setSysBrandId(sysBrandId);
                cusYwRechargeRulePOMapper.insertSelective(rule);
            }
        });

        //快捷充值一一对应赠送设置
        for (int k = 0; k < quickList.size(); k++) {
            CusYwQuickRechargePO cusYwQuickRechargePO = quickList.get(k);
            cusYwQuickRechargePO.setCardType(cardType);
            cusYwQuickRechargePO.setGiveSet(giveSet);
            Double rechargeMoney = cusYwQuickRechargePO.getRechargeMoney();

            ruleList.sort(Comparator.comparing(CusYwRechargeRulePO::getStartMoney));
            Boolean flag = ruleList.stream().anyMatch(rulePO -> {
                Double start = rulePO.getStartMoney();
                Double end = rulePO.getEndMoney();
                Boolean inSection = inSection(start.intValue(), end.intValue(), rechargeMoney.intValue());
                return inSection;
            });
            if (!flag) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                responseData.setMessage("快捷支付不在赠送设置区间内!");
                return responseData;
            }
        }
        //插入快捷充值数据
        CusYwQuickRechargePOExample cusYwQuickRechargePOExample = new CusYwQuickRechargePOExample();
        // Quick recharge entries are replaced as a whole: every valid row for this brand and card
        // type is retired, and each submitted entry is inserted as a new valid row.
        cusYwQuickRechargePOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        CusYwQuickRechargePO record = new CusYwQuickRechargePO();
        record.setValid(false);
        cusYwQuickRechargePOMapper.updateByExampleSelective(record, cusYwQuickRechargePOExample);
        quickList.stream().forEach(cusYwQuickRechargePO1 -> {
            // Card type and giveSet were set on these same objects in the range-check loop above,
            // so that loop must run before these inserts.
            cusYwQuickRechargePO1.setCreateUserId(vo.getCreateUserId());
            cusYwQuickRechargePO1.setCreateUserName(vo.getCreateUserName());
            cusYwQuickRechargePO1.setCreateDate(TimeUtils.getNowTime());
            cusYwQuickRechargePO1.setValid(true);
            cusYwQuickRechargePO1.setSysCompanyId(sysCompanyId);
            cusYwQuickRechargePO1.setSysBrandId(sysBrandId);
            cusYwQuickRechargePOMapper.insertSelective(cusYwQuickRechargePO1);
        });

        // SUCCESS is reached only after every check has passed, so the transaction commits all
        // writes.
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    @Override
    public ResponseData saveRechargeExplain(CusYwRechargeExplainPo po) {
        // This upsert is standalone and not transactional. The incoming po itself is the update
        // record, so any non-null field it carries is written to the matched valid rows. On
        // insert, only the create date is added before the selective insert.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysCompanyId = po.getSysCompanyId();
        if (sysCompanyId == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        Long sysBrandId = po.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        String explainContent = po.getExplainContent();
        if (StringUtils.isBlank(explainContent)) {
            responseData.setMessage("会员充值说明不能为空!");
            return responseData;
        }
        Long cardType = po.getCardType();
        if (cardType == null) {
            responseData.setMessage("cardType不能为空!");
            return responseData;
        }

        CusYwRechargeExplainPoExample example = new CusYwRechargeExplainPoExample();
        example.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        int i = cusYwRechargeExplainPoMapper.updateByExampleSelective(po, example);
        //更新为0，没有更新到数据，则是新增
        if (i == 0) {
            po.setCreateDate(new Date());
            cusYwRechargeExplainPoMapper.insertSelective(po);
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    @Override
    public ResponseData getRechargeExplain(CusYwRechargeExplainPo po) {
        // Returns a CusYwRechargeRuleVo holding only the explanation's fields and the valid quick
        // recharge rows for the same company, brand and card type.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysCompanyId = po.getSysCompanyId();
        if (sysCompanyId == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        Long sysBrandId = po.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        Long cardType = po.getCardType();
        if (cardType == null) {
            responseData.setMessage("cardType不能为空!");
            return responseData;
        }

        CusYwRechargeExplainPoExample cusYwRechargeExplainPoExample = new CusYwRechargeExplainPoExample();
        cusYwRechargeExplainPoExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        List<CusYwRechargeExplainPo> cusYwRechargeExplainPoList = cusYwRechargeExplainPoMapper.selectByExample(cusYwRechargeExplainPoExample);
        // With no valid explanation, the call ends as FAILED, and no quick recharge rows are
        // looked up.
        if (CollectionUtils.isEmpty(cusYwRechargeExplainPoList)) {
            log.info("品牌:{},下没有充值设置", sysBrandId);
            responseData.setMessage("该品牌没有充值设置");
            return responseData;
        }
        // There is no order clause, so if several valid explanation rows exist, whichever the
        // database returns first is used.
        CusYwRechargeExplainPo cusYwRechargeExplainPo = cusYwRechargeExplainPoList.get(0);
        CusYwRechargeRuleVo cusYwRechargeRuleVo = new CusYwRechargeRuleVo();
        cusYwRechargeRuleVo.setExplainContent(cusYwRechargeExplainPo.getExplainContent());
        cusYwRechargeRuleVo.setCustomLimit(cusYwRechargeExplainPo.getCustomLimit());
        cusYwRechargeRuleVo.setGiveSet(cusYwRechargeExplainPo.getGiveSet());
        cusYwRechargeRuleVo.setCustomStartMoney(cusYwRechargeExplainPo.getCustomStartMoney());
        cusYwRechargeRuleVo.setCustomEndMoney(cusYwRechargeExplainPo.getCustomEndMoney());
        //查询快捷支付
        CusYwQuickRechargePOExample cusYwQuickRechargePOExample = new CusYwQuickRechargePOExample();
        cusYwQuickRechargePOExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(true);
        cusYwRechargeRuleVo.setQuickList(cusYwQuickRechargePOMapper.selectByExample(cusYwQuickRechargePOExample));
        responseData.setData(cusYwRechargeRuleVo);

        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Both bounds are inclusive. For start 100 and end 499, the values 100 and 499 are in range
     * and 500 is not. All three arguments are unboxed, so none may be null.
     */
    public static Boolean inSection(Integer start, Integer end, Integer current) {
        if (current >= start && current <= end) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 按最小金额升序排列后，判断相邻区间是否重叠
     */
    private static Boolean isOverLap(LinkedList<RechargeJudgeVo> rechargeJudgeVoLinkedList) {
        rechargeJudgeVoLinkedList.sort(Comparator.comparing(RechargeJudgeVo::getMin));
        // poll removes the lowest interval from the caller's list and keeps its max. The caller
        // always passes at least one interval because the rule list was checked non-empty. Since
        // bounds are inclusive, 0 to 100 followed by 100 to 200 counts as overlapping, while 0 to
        // 99 followed by 100 to 200 does not.
        Integer temp = rechargeJudgeVoLinkedList.poll().getMax();
        for (RechargeJudgeVo rechargeJudgeVo : rechargeJudgeVoLinkedList) {
            // Each interval is compared only with the max of the interval just before it in sorted
            // order. For example, 0 to 50, 60 to 80 and 70 to 90 trip on 70, because 70 is not
            // above 80.
            if (temp >= rechargeJudgeVo.getMin()) {
                log.info("赠送设置区间有重复");
                return true;
            }
            temp = rechargeJudgeVo.getMax();
        }
        return false;
    }
}
