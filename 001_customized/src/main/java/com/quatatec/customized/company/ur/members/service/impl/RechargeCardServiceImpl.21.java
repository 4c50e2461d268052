package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeGiveVO;
import com.quatatec.customized.facade.models.vo.ur.ChargeBaseReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyReqVo;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    /**
     * Looks up the member by card code, then phone, then recharge card number; each later lookup
     * that succeeds replaces the earlier result, so the recharge card's member wins. Returns null
     * when none match.
     */
    private MemberInfoModel getMemberInfoModel(ChargeBaseReqVo vo) {
        MemberInfoModel memberInfo = null;
        Long brandId = vo.getSysBrandId();
        Long companyId = vo.getSysCompanyId();
        String cardCode = vo.getCardCode();
        String rechargeCardNo = vo.getCardNo();
        String mobileTel = vo.getMobileTel();
        if (StrUtil.isNotBlank(cardCode)) {
            //1.根据cardCode获取会员信息
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(companyId);
            memberInfoModel.setBrandId(brandId);
            memberInfoModel.setCardNo(cardCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModelWithLevel(memberInfoModel);
            log.info("getMemberInfoModel获取会员信息:getSingleMemberModelWithLevel={}", JSON.toJSONString(singleMemberModel));
            // A lookup counts only when the response is present, its code is 0 and it carries
            // data; otherwise the earlier result is kept.
            if ((ObjectUtil.isNotNull(singleMemberModel)) && (singleMemberModel.getCode() == 0) && (singleMemberModel.getData() != null)) {
                memberInfo = singleMemberModel.getData();
            }
        }

        if (StrUtil.isNotBlank(mobileTel)) {
            //2、根据mobileTel获取会员
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(companyId);
            memberInfoModel.setBrandId(brandId);
            memberInfoModel.setPhone(mobileTel);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModelWithLevel(memberInfoModel);
            log.info("getMemberInfoModel获取会员信息:getSingleMemberModelWithLevel={}", JSON.toJSONString(singleMemberModel));
            if ((ObjectUtil.isNotNull(singleMemberModel)) && (singleMemberModel.getCode() == 0) && (singleMemberModel.getData() != null)) {
                memberInfo = singleMemberModel.getData();
            }
        }

        if (StrUtil.isNotBlank(rechargeCardNo)) {
            //3 查询储值卡 根据会员编码查询会员。
            CusUrRechargeCardPOExample cardExample = new CusUrRechargeCardPOExample();
            cardExample.createCriteria().andSysCompanyIdEqualTo(companyId).andSysBrandIdEqualTo(brandId).andValidEqualTo(true).andCardNoEqualTo(rechargeCardNo);
            List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(cardExample);
            // Only valid cards of the same company and brand are searched, and the first match's
            // member code is used.
            if (CollectionUtils.isNotEmpty(cardPOList)) {
                String memberCode = cardPOList.get(0).getMemberCode();
                MemberInfoModel memberInfoModel = new MemberInfoModel();
                memberInfoModel.setSysCompanyId(companyId);
                memberInfoModel.setBrandId(brandId);
                memberInfoModel.setMemberCode(memberCode);
                ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModelWithLevel(memberInfoModel);
                log.info("getMemberInfoModel获取会员信息:getSingleMemberModelWithLevel={}", JSON.toJSONString(singleMemberModel));
                if ((ObjectUtil.isNotNull(singleMemberModel)) && (singleMemberModel.getCode() == 0) && (singleMemberModel.getData() != null)) {
                    memberInfo = singleMemberModel.getData();
                }
            }
        }
        return memberInfo;
    }

    /**
     * 检测充值校验规则
     *
     * @param memberInfoModel 会员信息
     * @param vo              充值校验数据
     */
    private ResponseData checkChargeRule(MemberInfoModel memberInfoModel, ChargeVerifyReqVo vo) {
        log.info("checkChargeRule-memberInfoModel={},vo={}",JSON.toJSON(memberInfoModel),JSON.toJSON(vo));
        Long sysCompanyId = vo.getSysCompanyId();
        Long brandId = vo.getSysBrandId();
        ResponseData responseData = new ResponseData();
        String memberCode = memberInfoModel.getMemberCode();
        CusUrRechargeCardPO rechargeCardPO = CusUrRechargeCardPO.builder().sysBrandId(brandId).sysCompanyId(sysCompanyId).memberCode(memberCode).build();
        ResponseData<List<CusUrRechargeCardPO>> urRechargeCardRsp = queryDebitCardInfo(rechargeCardPO);
        List<CusUrRechargeCardPO> data = urRechargeCardRsp.getData();
        if (CollectionUtils.isNotEmpty(data)){
            CusUrRechargeCardPO cardPO = data.get(0);
            // A card status of 0 blocks any new recharge; only the first card found is checked.
            if (cardPO.getCardStatus()==(byte)0){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("您有一笔退款流程正在审核中");
                return responseData;
            }
        }
        ResponseData<CusUrRechargeConfigVO> rechargeConfig = getRechargeConfig(sysCompanyId, brandId);
        // A missing config or a failed lookup rejects the recharge outright in the final else
        // branch.
        if (rechargeConfig.getData() != null && rechargeConfig.getCode() != SysResponseEnum.FAILED.getCode()) {
            CusUrRechargeConfigVO configData = rechargeConfig.getData();
            // With no recharge rule JSON, any amount and gift are accepted and only the limit
            // checks below apply.
            if (StringUtils.isNotBlank(configData.getRechargeJson())){
                String rechargeJson = configData.getRechargeJson();
                List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(rechargeJson, CusUrRechargeGiveVO.class);
                // Amounts are compared as whole numbers: longValue drops any fraction, so a
                // request of 100.50 matches a rule of 100.
                Optional<CusUrRechargeGiveVO> first = giveList.stream().filter(x -> x.getAmount().equals(vo.getAmount().longValue())).findFirst();
                if (!first.isPresent()){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("充值金额不匹配当前充值规则");
                    return responseData;
                }
                for (CusUrRechargeGiveVO rechargeInfo : giveList) {
                    if (rechargeInfo.getAmount().equals(vo.getAmount().longValue())){
                        // Objects.equals is used here so a null configured gift amount fails the
                        // match instead of throwing.
                        if (!Objects.equals(rechargeInfo.getGiveAmount(), vo.getGiveAmount().longValue())){
                            responseData.setCode(SysResponseEnum.FAILED.getCode());
                            responseData.setMessage("赠送金额不匹配当前充值规则");
                            return responseData;
                        }
                        // Overwrites the caller's gift with the configured value so later limit
                        // checks use the rule's amount rather than the requested one.
                        vo.setGiveAmount(new BigDecimal(rechargeInfo.getGiveAmount()));
                        break;
                    }
                }
            }
            log.info("checkChargeRule-new-vo:{}",JSON.toJSON(vo));
            BigDecimal money = vo.getAmount();
            BigDecimal giveMoney = vo.getGiveAmount();
            //数据库单位为万元 要将其转为元
            //1、校验充值限额
            BigDecimal giveLimitAmount = configData.getGiveLimitAmount().multiply(new BigDecimal("10000"));
            // The configured give limit is stored in units of ten thousand, so 5 becomes 50000
            // before comparing; the check fails when the already-given total plus this gift would
            // exceed it, e.g. 49900 + 200 > 50000.
            if (configData.getGiveAmount().add(giveMoney).compareTo(giveLimitAmount) > 0) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("当前充值额度已超限额，暂不支持充值。如有疑问请联系客服4000-000-000");
                return responseData;
            }
            //3 校验按天充值限额
            if (configData.getEveryDayLimit().intValue() == 1 && CollectionUtils.isNotEmpty(data)) {
                CusUrRechargeCardPO cardInfo = data.get(0);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                // With no recorded recharge date the daily limit is not checked at all, so a
                // card's first recharge always passes this step.
                if (cardInfo.getLateRechargeDate() != null) {
                    // The stored daily total only counts for the day of the latest recharge; on
                    // any other calendar day it is treated as zero, e.g. 300 recharged yesterday
                    // does not count toward today's limit.
                    if (!fmt.format(cardInfo.getLateRechargeDate()).equals(fmt.format(new Date()))) {
                        cardInfo.setOnDayRechargeAmount(new BigDecimal("0"));
                    }
                    // The daily limit is compared directly in the configured amount's units,
                    // without the ten-thousand scaling applied to the give limit.
                    if (cardInfo.getOnDayRechargeAmount().add(money).compareTo(configData.getEveryDayLimitAmount()) > 0) {
                        responseData.setCode(SysResponseEnum.FAILED.getCode());
                        responseData.setMessage("为了您的资金安全，每人每天限充值" + configData.getEveryDayLimitAmount() + "，谢谢");
                        return responseData;
                    }
                }
            }
            //4 按月充值限额校验
            ResponseData checkUrEveryMonthRechargeLimitRes = checkUrEveryMonthRechargeLimit(vo.getAmount(), memberInfoModel, data, configData);
            if (!(checkUrEveryMonthRechargeLimitRes.getCode()==(SysResponseEnum.SUCCESS.getCode()))){
                responseData.setCode(checkUrEveryMonthRechargeLimitRes.getCode());
                responseData.setMessage(checkUrEveryMonthRechargeLimitRes.getMessage());
                return responseData;
            }
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询储蓄配置异常");
            return responseData;
        }
        // Reaching here means every check passed; the response keeps whatever default code a new
        // ResponseData carries.
        return responseData;
    }

}
