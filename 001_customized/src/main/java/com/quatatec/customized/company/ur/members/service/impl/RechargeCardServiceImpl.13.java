package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.util.MD5Util;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPassVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageReqVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageVo;
import com.quatatec.customized.facade.models.vo.SendSmsAuthCodeVo;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagefacade.interfaces.StandardMessageSmsFeign;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);
    @Autowired
    private CusUrRechargeCardStylePOMapper cusUrRechargeCardStylePOMapper;
    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private RedisTemplateService<String,String> redisTemplateService;
    @Autowired
    private StandardMessageSmsFeign standardMessageSmsFeign;


    @Value("${ur.brandCode}")
    private String brandCode;
    private void noRechargeCardReceive(CusUrReceiveTransferVo vo, CusUrRechargeCardRecordPO recordPO, CusUrRechargeCardRecordPO receiveRecord, CusUrRechargeCardPO transferCard, CusUrRechargeCardPO rechargeCardPo) {
        //没有绑定 有效储值卡 需要创建一张会员储值卡
        // 生成充值卡号
        ResponseData<List<String>> responseData = generateCardNum(recordPO.getSysCompanyId(), recordPO.getSysBrandId());
        if (responseData.getCode() == SysResponseEnum.FAILED.getCode() || responseData.getData() == null) {
            throw new CustomizedException("生成卡号失败");
        }
        String brandCode = this.getBrandCodeByBrandId(vo.getSysBrandId());
        String urRechargeCardNo = brandCode+"G"+responseData.getData().get(0);
        //获取会员信息查询手机进行截取作为储值卡密码
        receiveRecord.setCardNo(urRechargeCardNo);
        receiveRecord.setSurplusAmount(recordPO.getAmount());
        receiveRecord.setSurplusGiveAmount(recordPO.getGiveAmount());
        MemberInfoModel memberInfo = getMemberInfo(recordPO.getSysCompanyId(), recordPO.getSysBrandId(), vo.getMemberCode());
        String phone = memberInfo.getPhone();
        String rechargeCardPass = phone.substring(phone.length() - 6);
        // 创建储值卡账号
        rechargeCardPo.setCardNo(urRechargeCardNo);
        rechargeCardPo.setCreateDate(DateUtil.date());
        rechargeCardPo.setMemberCode(vo.getMemberCode());
        rechargeCardPo.setRechargeBalanceTotal(recordPO.getAmount());
        rechargeCardPo.setGiveBalanceTotal(recordPO.getGiveAmount());
        rechargeCardPo.setCardStyleCode(recordPO.getGivecardStylecode());
        rechargeCardPo.setCardStyleCodes(recordPO.getGivecardStylecode());
        rechargeCardPo.setConsumerPassword(rechargeCardPass);
        rechargeCardPo.setSysCompanyId(recordPO.getSysCompanyId());
        rechargeCardPo.setSysBrandId(recordPO.getSysBrandId());
        rechargeCardPo.setValidDate(transferCard.getValidDate());
        rechargeCardPo.setValid(true);
        cusUrRechargeCardPOMapper.insertSelective(rechargeCardPo);

        // 变更会员余额
        if(recordPO.getAmount() != null){
            updateMemberBalance(rechargeCardPo.getSysBrandId(), rechargeCardPo.getMemberCode(), recordPO.getAmount().add(recordPO.getGiveAmount()));
        }
    }

    private List<CusUrRechargeCardPO> getCusUrRechargeCard(String memberCode, Long sysCompanyId, Long sysBrandId) {
        CusUrRechargeCardPOExample rechargeCardExample = new CusUrRechargeCardPOExample();
        rechargeCardExample.createCriteria().andMemberCodeEqualTo(memberCode).andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
        return cusUrRechargeCardPOMapper.selectByExample(rechargeCardExample);
    }

    private MemberInfoModel getMemberInfo(Long sysCompanyId, Long sysBrandId, String memberCode) throws CustomizedException {
        //获取会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setSysCompanyId(sysCompanyId);
        memberInfoModel.setBrandId(sysBrandId);
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> memberInfoResp = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        if (memberInfoResp.getData() == null || memberInfoResp.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("会员不存在");
        }
        return memberInfoResp.getData();
    }

    @Override
    public ResponseData<CusUrTransferPageVo> getTransferPageInfo(CusUrTransferPageReqVo vo) throws CustomizedException {
        //获取配置信息
        CusUrRechargeCardConfigPOWithBLOBs configPo = getCusUrRechargeCardConfigPO(vo.getSysCompanyId(), vo.getSysBrandId());
        //查询会员储值卡
        CusUrRechargeCardPO urRechargeCardPO = getCusUrRechargeCardPO(vo.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        //获取所有有效卡面
        List<CusUrRechargeCardStylePO> stylePos = getCusUrRechargeCardStylePOS(vo.getSysCompanyId(), vo.getSysBrandId());

        CusUrTransferPageVo respVo = getTransferPageRespVo(configPo, urRechargeCardPO, stylePos);
        return ResponseDataUtil.getSuccessData(respVo);
    }

    private List<CusUrRechargeCardStylePO> getCusUrRechargeCardStylePOS(Long sysCompanyId, Long sysBrandId) throws CustomizedException {
        CusUrRechargeCardStylePOExample rechargeCardStyleExample = new CusUrRechargeCardStylePOExample();
        rechargeCardStyleExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
        List<CusUrRechargeCardStylePO> stylePos = cusUrRechargeCardStylePOMapper.selectByExample(rechargeCardStyleExample);
        if (CollectionUtils.isEmpty(stylePos)) {
            throw new CustomizedException("储值卡卡面暂无配置");
        }
        return stylePos;
    }


    private CusUrTransferPageVo getTransferPageRespVo(CusUrRechargeCardConfigPOWithBLOBs configPo, CusUrRechargeCardPO urRechargeCardPO, List<CusUrRechargeCardStylePO> stylePos) {
        String[] cardCodes = urRechargeCardPO.getCardStyleCodes().split(",");
        List<String> existCodes = Arrays.asList(cardCodes);
        List<CusUrRechargeCardStylePO> respList = stylePos.stream().filter(stylePo -> {
            if (existCodes.contains(stylePo.getStyleCode())) {
                stylePo.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePo.getImgUrl()));
            }
            return existCodes.contains(stylePo.getStyleCode());
        }).collect(Collectors.toList());
        BigDecimal totalMoney = urRechargeCardPO.getRechargeBalanceTotal().add(urRechargeCardPO.getGiveBalanceTotal());
        return CusUrTransferPageVo.builder().sharePic(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", configPo.getSharePic())).shareDescription(configPo.getShareDescription()).cardStyleList(respList).giveMessage(configPo.getGiveMessage()).giveDescription(configPo.getGiveDescription()).money(totalMoney).build();
    }

    /**
     * 发送短信验证码
     */
    @Override
    public ResponseData sendSmsAuthCode(SendSmsAuthCodeVo vo) {

        log.info("RechargeCardServiceImpl sendSmsAuthCode param{}", JSONObject.toJSONString(vo));
        ResponseData responseData = new ResponseData();

        //验签
        String sysCompanyId = (String) redisTemplateService.stringGetStringByKey(vo.getSign().toUpperCase());
        if (!"YOUR_SIGN_SECRET".equals(sysCompanyId)) {
            responseData.setCode(101);
            responseData.setMessage("签名异常");
            return responseData;
        }
        redisTemplateService.deleteFromRedis(vo.getSign().toUpperCase());

        //redis 是否已经 发送过验证码
        String key = vo.getPhone()+"UR_RECHARGE";
        String redisVerificationCode = (String) redisTemplateService.stringGetStringByKey(key);
        //没有发送过验证码，产生新的验证码
        String authcode = "";
        if (StringUtils.isBlank(redisVerificationCode)) {
            Random random = new SecureRandom();
            Double randomValue = random.nextDouble();
            authcode = randomValue.toString().substring(3, 9);
            String text = "您的验证码为：";
            text += authcode + "。验证码60秒内有效";
            //发送验证码
            //1.设置消息发送的公司和品牌信息
            //2.内容
            //3.接收人手机号
            //4.会员在线客服编码
            StandardMessageVo messageVo = new StandardMessageVo();
            messageVo.setSysCompanyId(vo.getSysCompanyId());
            messageVo.setSysBrandId(vo.getSysBrandId());
            messageVo.setMsgContent(text);
            messageVo.setPhone(vo.getPhone());
            messageVo.setMemberOnlineServiceStoreCode("发送验证码");

            ResponseData sendMessageResp = standardMessageSmsFeign.sendSingleMessageImmediately(messageVo);
            if (SysResponseEnum.SUCCESS.getCode() == sendMessageResp.getCode()) {
                redisTemplateService.stringSetValueAndExpireTime(key, authcode, 2L * 30L * 1000L);
            } else {
                responseData.setData("-1");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(sendMessageResp.getMessage());
            }
        } else {
            responseData.setData("-1");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("60秒内无法再次发送");
        }

        return responseData;
    }

    @Override
    public ResponseData<CusUrRechargeCardPassVo> queryRechargeCardPass(CusUrRechargeCardPassVo vo) throws CustomizedException {

        log.info("RechargeCardServiceImpl queryRechargeCardPass param:{}", JSONObject.toJSONString(vo));
        //1.获取储值卡信息
        CusUrRechargeCardPOExample rechargeCardPOExample = new CusUrRechargeCardPOExample();
        rechargeCardPOExample.createCriteria().andCardNoEqualTo(vo.getRechargeCardNo()).andSysCompanyIdEqualTo(vo.getSysCompanyId()).andSysBrandIdEqualTo(vo.getSysBrandId()).andValidEqualTo(true);
        List<CusUrRechargeCardPO> rechargeCards = cusUrRechargeCardPOMapper.selectByExample(rechargeCardPOExample);
        if (CollectionUtils.isEmpty(rechargeCards)) {
            throw new CustomizedException("储值卡不存在");
        } else {
            CusUrRechargeCardPO rechargeCardPO = rechargeCards.get(0);
            // 如果储值卡状态为不可用   则提示"正在申请退款中，暂不支持赠送/领取"
            if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(rechargeCardPO.getCardStatus())) {
                throw new CustomizedException("正在申请退款中，暂不支持赠送/领取");
            }
            // 如果储值卡已冻结  则提示 "储值卡已冻结"
            if (SysConstants.RECHARGE_CARD_FREEZE.equals(rechargeCardPO.getCardStatus())) {
                throw new CustomizedException("储值卡已冻结");
            }

            if (!rechargeCardPO.getConsumerPassword().equals(vo.getRechargeCardPass())) {
                throw new CustomizedException("储值卡消费密码不正确");
            }

            CusUrRechargeCardPassVo resp = CusUrRechargeCardPassVo.builder().rechargeCardNo(vo.getRechargeCardNo()).rechargeCardPass(rechargeCardPO.getConsumerPassword()).build();
            return ResponseDataUtil.getSuccessData(resp);
        }
    }

    @Override
    public ResponseData<CusUrRechargeCardRecordPO> getRechargeCardPayRecord(String orderNo, Long sysCompanyId, Long sysBrandId) {
        CusUrRechargeCardRecordPOExample recordExample = new CusUrRechargeCardRecordPOExample();
        recordExample.createCriteria().andOrderNoEqualTo(orderNo).andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
        List<CusUrRechargeCardRecordPO> records = cusUrRechargeCardRecordPOMapper.selectByExample(recordExample);
        return ResponseDataUtil.getSuccessData(CollectionUtils.isEmpty(records) ? null : records.get(0));
    }

    @Override
    public ResponseData<String> getSign() {
        ResponseData responseData = new ResponseData();
        String uuid = UUIDUtil.getUUID();

        String sign = MD5Util.md5Encode("YOUR_SIGN_SECRET" + uuid);
        log.info("调用验签生成的uuid串={}", uuid);
        redisTemplateService.stringSetValueAndExpireTime(sign.toUpperCase(), "YOUR_SIGN_SECRET", 60L * 60L * 1000L);

        responseData.setData(uuid);
        return responseData;
    }



    /**
     * 储值卡有效期到期job
     * 有效期满三年的储值卡标记为已过期
     */
    @Override
    public void rechargeCardExpired(String param) {
        DateTime now = DateUtil.date();
        DateTime threeYearsAgoDate = DateUtil.offset(now, DateField.YEAR, -3);
        String threeYearsAgo = DateUtil.format(threeYearsAgoDate,"yyyy-MM-dd");
        String threeDayAgo = DateUtil.format(DateUtil.offset(threeYearsAgoDate,DateField.DAY_OF_YEAR,-3),"yyyy-MM-dd");
        String sevenDayAgo = DateUtil.format(DateUtil.offset(threeYearsAgoDate,DateField.DAY_OF_YEAR,-7),"yyyy-MM-dd");
        String oneMonthAgo = DateUtil.format(DateUtil.offset(threeYearsAgoDate,DateField.MONTH,-1),"yyyy-MM-dd");
        long rechargeCardId = 0L;
        int pageSize = 1000;
        for (int i = 1; i < 10000; i++) {
            PageHelper.startPage(1, pageSize);
            CusUrRechargeCardPOExample rechargeCardExample = new CusUrRechargeCardPOExample();
            rechargeCardExample.createCriteria().andRechargeCardIdGreaterThan(rechargeCardId).andCardExpiredEqualTo(SysConstants.CARD_AVAILBLE).andValidEqualTo(true);
            List<CusUrRechargeCardPO> cusUrRechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(rechargeCardExample);
            if (CollectionUtils.isEmpty(cusUrRechargeCardPOS)) {
                log.info("RechargeCardExpiredJobHandler_not_data");
                return;
            }
            log.info("RechargeCardExpiredJobHandler_data_size:" + cusUrRechargeCardPOS.size());
            rechargeCardId = cusUrRechargeCardPOS.get(cusUrRechargeCardPOS.size() - 1).getRechargeCardId();
            List<CusUrRechargeCardPO> expiredCards = cusUrRechargeCardPOS.stream().filter(card -> isRechargeCardExpired(threeYearsAgoDate, threeDayAgo, sevenDayAgo, oneMonthAgo, card)).collect(Collectors.toList());


            for (CusUrRechargeCardPO rechargeCard : expiredCards) {
                try {
                    if (threeYearsAgoDate.isAfterOrEquals(rechargeCard.getValidDate())) {
                        //处理过期的储值卡
                        rechargeCard.setCardExpired(SysConstants.CARD_EXPIRED);
                        cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(rechargeCard);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
