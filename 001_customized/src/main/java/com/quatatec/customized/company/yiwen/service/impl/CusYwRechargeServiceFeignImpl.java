/*
 * Serves the recharge features of the Yiwen customized module by combining local recharge settings
 * with remote card and member services. Per brand and card type, the valid explain row, recharge
 * rules and quick-recharge rows read through the MyBatis mappers drive the bonus calculation and
 * the rule view. The card list comes from the offline stored-card RPC and is then restyled from
 * the member's highest historical recharge rule or from a configured card style. Recharge records
 * are not written here; sendMq only publishes the request as JSON to RocketMQ. Every endpoint
 * returns a ResponseData whose code tells success or the failure kind, instead of throwing.
 */
package com.quatatec.customized.company.yiwen.service.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoRequestVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.baisonBase.facade.rpc.YwRechargeCardServiceRpc;
import com.quatatec.customized.facade.interfaces.CusYwRechargeServiceFeign;
import com.quatatec.customized.facade.models.po.CusYwQuickRechargePO;
import com.quatatec.customized.facade.models.po.CusYwQuickRechargePOExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPoExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePOExample;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.customized.mappers.CusYwQuickRechargePOMapper;
import com.quatatec.customized.mappers.CusYwRechargeCardStylePOMapper;
import com.quatatec.customized.mappers.CusYwRechargeExplainPoMapper;
import com.quatatec.customized.mappers.CusYwRechargeRecordPoMapper;
import com.quatatec.customized.mappers.CusYwRechargeRulePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Each public method validates its input, queries by brand id and card type, and returns a
 * ResponseData. No state is kept between calls apart from the injected collaborators.
 */
@Service
public class CusYwRechargeServiceFeignImpl implements CusYwRechargeServiceFeign {
    private static final Logger log = LoggerFactory.getLogger(CusYwRechargeServiceFeignImpl.class);
    @Autowired
    private CusYwRechargeCardStylePOMapper cusYwRechargeCardStylePOMapper;
    @Autowired
    private CusYwQuickRechargePOMapper cusYwQuickRechargePOMapper;
    @Autowired
    private CusYwRechargeRulePOMapper cusYwRechargeRulePOMapper;
    @Autowired
    private CusYwRechargeExplainPoMapper cusYwRechargeExplainPoMapper;
    /**
     * Producer used only by sendMq to publish recharge records.
     */
    @Autowired
    RocketMQTemplate rocketMQTemplate;
    /**
     * Remote offline card service; getCardList relies on it for the card page that it restyles.
     */
    @Autowired
    private YwRechargeCardServiceRpc ywRechargeCardServiceRpc;
    /**
     * Resolves a member by brand and phone so that the member's card number can be used to look up
     * recharge history.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Supplies the history query that returns the record linked to the member's highest recharge
     * level rule.
     */
    @Autowired
    private CusYwRechargeRecordPoMapper cusYwRechargeRecordPoMapper;
    @Override
    public ResponseData<Double> judgeAndGetGiveAmount(YwRechargeQueryVo ywRechargeQueryVo) {
        // The code starts as FAILED so every validation return below only needs to set a message.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysBrandId = ywRechargeQueryVo.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        Long cardType = ywRechargeQueryVo.getCardType();
        if (cardType == null) {
            responseData.setMessage("cardType不能为空!");
            return responseData;
        }
        Double rechargeMoney = ywRechargeQueryVo.getRechargeMoney();
        if (rechargeMoney == null) {
            responseData.setMessage("rechargeMoney不能为空!");
            return responseData;
        }
        //查询是否有自定义金额
        CusYwRechargeExplainPoExample cusYwRechargeExplainPoExample=new CusYwRechargeExplainPoExample();
        cusYwRechargeExplainPoExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
                .andValidEqualTo(Boolean.TRUE);
        List<CusYwRechargeExplainPo> cusYwRechargeExplainPoList = cusYwRechargeExplainPoMapper.selectByExample(cusYwRechargeExplainPoExample);
        // Only the first valid explain row is used. Without one, no range check is made and the
        // amount goes straight to rule matching.
        if (CollectionUtils.isNotEmpty(cusYwRechargeExplainPoList)){
            CusYwRechargeExplainPo cusYwRechargeExplainPo = cusYwRechargeExplainPoList.get(0);
            //是否允许自定义金额
            Integer customLimit = cusYwRechargeExplainPo.getCustomLimit();
            //允许
            if (customLimit==2){
                Double customStartMoney = cusYwRechargeExplainPo.getCustomStartMoney();
                Double customEndMoney = cusYwRechargeExplainPo.getCustomEndMoney();
                //校验输入的金额是否在自定义的范围内
                if (rechargeMoney<customStartMoney || rechargeMoney>customEndMoney){
                    responseData.setMessage("充值金额不在不在限制范围内");
                    responseData.setCode(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode());
                    return responseData;
                }
            }

        }
        CusYwRechargeRulePOExample cusYwRechargeRulePOExample=new CusYwRechargeRulePOExample();
        cusYwRechargeRulePOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
                .andValidEqualTo(Boolean.TRUE);
        // All valid rules for the brand and card type, in whatever order the mapper returns them.
        List<CusYwRechargeRulePO> cusYwRechargeRulePOList = cusYwRechargeRulePOMapper.selectByExample(cusYwRechargeRulePOExample);
        //根据起始金额升序
        cusYwRechargeRulePOList.sort(Comparator.comparing(CusYwRechargeRulePO::getStartMoney));
        // A throwaway holder, because the lambda cannot assign a local variable. Its giveMoney
        // stays null unless a rule matches.
        YwRechargeQueryVo queryVo=new YwRechargeQueryVo();
        cusYwRechargeRulePOList.stream().anyMatch(rechargeRulePO -> {
            // Both ends of a rule range are inclusive. For example, an amount of 500 with a rule
            // of 300 to 800 at proportion 10 gives 500 * 10 / 100 = 50.
            if (rechargeMoney>=rechargeRulePO.getStartMoney() && rechargeMoney<=rechargeRulePO.getEndMoney()){
                queryVo.setGiveMoney(rechargeMoney*rechargeRulePO.getGiveProportion()/100);
                return true;
            }
            return false;
        });
        // When no rule covers the amount, the response is still SUCCESS but its data is null.
        // Callers must treat null as no bonus.
        responseData.setData(queryVo.getGiveMoney());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    @Override
    public ResponseData<CusYwRechargeRuleVo> getMbrRechargeRule(CusYwRechargeExplainPo po) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysBrandId = po.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id为空!");
            return responseData;
        }
        Long cardType = po.getCardType();
        if (cardType == null) {
            responseData.setMessage("cardType为空!");
            return responseData;
        }
        CusYwRechargeExplainPoExample cusYwRechargeExplainPoExample=new CusYwRechargeExplainPoExample();
        cusYwRechargeExplainPoExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
        .andValidEqualTo(Boolean.TRUE);
        List<CusYwRechargeExplainPo> cusYwRechargeExplainPoList = cusYwRechargeExplainPoMapper.selectByExample(cusYwRechargeExplainPoExample);
        // Without an explain row the whole view is refused with FAILED, even if rules or
        // quick-recharge rows exist.
        if (CollectionUtils.isEmpty(cusYwRechargeExplainPoList)){
            log.info("品牌:{},下没有充值设置", sysBrandId);
            responseData.setMessage("该品牌没有充值设置");
            return responseData;
        }
        CusYwRechargeExplainPo cusYwRechargeExplainPo = cusYwRechargeExplainPoList.get(0);
        CusYwRechargeRuleVo cusYwRechargeRuleVo=new CusYwRechargeRuleVo();
        cusYwRechargeRuleVo.setExplainContent(cusYwRechargeExplainPo.getExplainContent());//充值说明
        cusYwRechargeRuleVo.setCustomLimit(cusYwRechargeExplainPo.getCustomLimit());//是否自定义
        cusYwRechargeRuleVo.setGiveSet(cusYwRechargeExplainPo.getGiveSet());//是否允许预估算赠送
        Double customStartMoney = cusYwRechargeExplainPo.getCustomStartMoney();
        Double customEndMoney = cusYwRechargeExplainPo.getCustomEndMoney();
        cusYwRechargeRuleVo.setCustomStartMoney(customStartMoney);
        cusYwRechargeRuleVo.setCustomEndMoney(customEndMoney);
        CusYwRechargeRulePOExample cusYwRechargeRulePOExample=new CusYwRechargeRulePOExample();
        cusYwRechargeRulePOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
                .andValidEqualTo(Boolean.TRUE);
        // Unlike the bonus calculation, the rules are passed on unsorted, in the mapper's order.
        List<CusYwRechargeRulePO> cusYwRechargeRulePOList = cusYwRechargeRulePOMapper.selectByExample(cusYwRechargeRulePOExample);
        cusYwRechargeRuleVo.setRuleList(cusYwRechargeRulePOList);
        CusYwQuickRechargePOExample cusYwQuickRechargePOExample=new CusYwQuickRechargePOExample();
        cusYwQuickRechargePOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(Boolean.TRUE);
        // An empty quick-recharge list still yields SUCCESS, with an empty list in the view.
        List<CusYwQuickRechargePO> cusYwQuickRechargePOList = cusYwQuickRechargePOMapper.selectByExample(cusYwQuickRechargePOExample);
        cusYwRechargeRuleVo.setQuickList(cusYwQuickRechargePOList);

        responseData.setData(cusYwRechargeRuleVo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    @Override
    public ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(RechargeCardYwQueryVo rechargeCardYwQueryVo) {
        // No default code is set here; each exit path sets its own.
        ResponseData responseData=new ResponseData();
        //卡类型
        Long cardType = rechargeCardYwQueryVo.getCardType();
        //品牌id
        Long sysBrandId = rechargeCardYwQueryVo.getSysBrandId();
        YwRechargeCardInfoRequestVo ywRechargeCardInfoRequestVo=new YwRechargeCardInfoRequestVo();
        // Without a card type, no category filter is sent and cards of all categories are
        // requested.
        if (cardType!=null){
            ywRechargeCardInfoRequestVo.setCategoryCode(String.valueOf(cardType));
        }
        ywRechargeCardInfoRequestVo.setPage(rechargeCardYwQueryVo.getPageNum());
        ywRechargeCardInfoRequestVo.setLimit(rechargeCardYwQueryVo.getPageSize());
        ywRechargeCardInfoRequestVo.setPhone(rechargeCardYwQueryVo.getPhone());
        // The binding and status filters are fixed values and are not taken from the caller.
        ywRechargeCardInfoRequestVo.setBindStatus(1);
        ywRechargeCardInfoRequestVo.setStatus(-1);
        log.info("调用线下卡列接口入参::{}",JSON.toJSONString(ywRechargeCardInfoRequestVo));
        ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> storedCardList = ywRechargeCardServiceRpc.getStoredCardList(ywRechargeCardInfoRequestVo);
        // Any non-success code from the remote call is reported as a generic FAILED, and only the
        // remote message is logged.
        if (storedCardList.getCode()!= SysResponseEnum.SUCCESS.getCode()){
            log.info("调用线下卡列接口失败:{}",storedCardList.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调用线下接口失败");
            return responseData;
        }
        //判断卡是否存在
        if (CollectionUtils.isEmpty(storedCardList.getData().getList())){
            log.info("线下储值卡不存在:{}",rechargeCardYwQueryVo.getPhone());
            responseData.setCode(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode());
            responseData.setMessage("线下储值卡不存在");
            return responseData;
        }
        log.info("调用线下卡列表接口返回:{}",JSON.toJSONString(storedCardList));
        //查询卡样式
        CusYwRechargeCardStylePOExample example=new CusYwRechargeCardStylePOExample();
        // The style query narrows by card type only when one was given; otherwise it takes all
        // valid styles of the brand.
        if (cardType!=null){
            example.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).andValidEqualTo(Boolean.TRUE);
        } else {
            example.createCriteria().andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(Boolean.TRUE);
        }
        List<CusYwRechargeCardStylePO> cardStylePOList = cusYwRechargeCardStylePOMapper.selectByExample(example);
        MemberInfoModel memberInfoModel=new MemberInfoModel();
        memberInfoModel.setBrandId(sysBrandId);
        memberInfoModel.setPhone(rechargeCardYwQueryVo.getPhone());
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        // The member is resolved by brand and phone. Without a member, the cards already fetched
        // are dropped and FAILED is returned.
        if (memberInfoModelResponseData==null || memberInfoModelResponseData.getData()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("会员信息不存在");
            return responseData;
        }
        memberInfoModel = memberInfoModelResponseData.getData();
        //查询会员等级规则
        YwRechargeRecordVo ywRechargeRecordVo=new YwRechargeRecordVo();
        ywRechargeRecordVo.setSysBrandId(sysBrandId);
        ywRechargeRecordVo.setCardType(cardType);
        ywRechargeRecordVo.setCardNo(memberInfoModel.getCardNo());
        // Uses the member's card number, not the phone, to find the history record that points to
        // the highest recharge level rule.
        CusYwRechargeRecordPo historyMaxRechargeLevelRule = cusYwRechargeRecordPoMapper.queryHistoryMaxRechargeLevelRule(ywRechargeRecordVo);
        //历史最大充值金额的等级规则
        CusYwRechargeRulePO cusYwRechargeRulePO=null;
        // With no history record, no rule is loaded and the cards fall back to the configured
        // style.
        if (historyMaxRechargeLevelRule!=null){
            cusYwRechargeRulePO = cusYwRechargeRulePOMapper.selectByPrimaryKey(historyMaxRechargeLevelRule.getCusYiwenMbrRechargeRuleId());
        }
        // The lambda below needs an effectively final variable, and cusYwRechargeRulePO is
        // assigned twice, so a single-assignment copy is taken.
        CusYwRechargeRulePO rechargeRulePO=cusYwRechargeRulePO;
        PageInfo<YwRechargeCardInfoResponseVo> page=null;
        List<YwRechargeCardInfoResponseVo> list=null;
        //调用线下接口获取卡列成功
        if (storedCardList.getCode()==SysResponseEnum.SUCCESS.getCode() && storedCardList.getData()!=null){
            page = storedCardList.getData();
            list = page.getList();
            list = list.stream()
                    .map((YwRechargeCardInfoResponseVo ywRechargeCardInfoResponseVo) -> {
                        //历史充值金额等级规则不为空
                        if (rechargeRulePO!=null && rechargeRulePO.getValid()){
                            ywRechargeCardInfoResponseVo.setStyleUrl(rechargeRulePO.getLevelImg());
                            ywRechargeCardInfoResponseVo.setCategoryName(rechargeRulePO.getLevelName());
                        }else {
                            // Otherwise the first configured style is applied to every card and
                            // the category name is cleared. With no style either, the card keeps
                            // what the remote service returned.
                            if (CollectionUtils.isNotEmpty(cardStylePOList)){
                                //全部设置样式
                                ywRechargeCardInfoResponseVo.setStyleUrl(cardStylePOList.get(0).getStyleUrl());
                                ywRechargeCardInfoResponseVo.setCategoryName(null);
                            }
                        }
                        log.info("ywRechargeCardInfoResponseVo:{}",JSON.toJSONString(ywRechargeCardInfoResponseVo));
                        return ywRechargeCardInfoResponseVo;
                    }).collect(Collectors.toList());
        }
        // The decorated list replaces the remote list on the same page object, so the remote
        // paging totals are returned unchanged.
        page.setList(list);
        log.info("list:{}",JSON.toJSONString(list));
        responseData.setData(page);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    @Override
    public ResponseData<RechargeCardYwResponseVo> getCardInfo(RechargeCardYwQueryVo rechargeCardYwQueryVo) {

        return null;
    }

    @Override
    public ResponseData<String> sendMq(YwRechargeRecordVo vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        Long sysBrandId = vo.getSysBrandId();
        if (sysBrandId == null) {
            responseData.setMessage("品牌id不能为空");
            return responseData;
        }
        String cardNo = vo.getCardNo();
        // A blank card number, meaning only whitespace, is rejected just like a null one.
        if (StringUtils.isBlank(cardNo)){
            responseData.setMessage("会员卡号不能为空!");
            return responseData;
        }
        Double rechargeMoney = vo.getRechargeMoney();
        if (rechargeMoney==null){
            responseData.setMessage("充值金额不能为空!");
            return responseData;
        }
        Long cardType = vo.getCardType();
        if (cardType == null) {
            responseData.setMessage("卡类型不能为空");
            return responseData;
        }

        // The whole vo is serialized, so any extra fields the caller set are also published, not
        // only the four that were checked.
        SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("public_yiwen_recharge_record").build(), JSON.toJSONString(vo));
        // The id is taken from the send result and returned to the caller so the message can be
        // traced.
        String messageId = sendResult.getMsgId();
        responseData.setData(messageId);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        log.info("RechargeServiceImpl sendMq 消息发送完成mq返回的msgId:{},",messageId,sendResult);

        return responseData;
    }
}
