package com.quatatec.customized.company.ur.members.service.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.CardGenerateApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private CardGenerateApiService cardGenerateApiService;

    @Autowired
    private RedissonTemplate redissonTemplate;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Value("${ur.brandCode}")
    private String brandCode;

    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    /**
     * 充值，添加充值记录并推送到线下
     *
     * @param vo
     * @return ResponseData
     */
    @Override
    public ResponseData addDebitCardRechargeRecord(@RequestBody UrRechargeCardVo vo) {
        ResponseData responseData = new ResponseData();
        //幂等键
        String key = "UR_RECHARGE_" + vo.getSysBrandId() + vo.getMerchantNo();
        try {
            //设置锁
            redissonTemplate.getRLock(vo.getSysBrandId() + vo.getMerchantNo(), 2 * 60L, TimeUnit.SECONDS);
            //根据merchantNo判断是否存在充值事件，存在就返回
            String value = redisTemplate.opsForValue().get(key);
            if (StringUtils.isNotEmpty(value)) {
                //存在就返回
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("Redis充值记录已存在");
                return responseData;
            }
            //根据merchantNo + 品牌 + 企业 查询充值记录
            CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
            CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
            criteria.andMerchantNoEqualTo(vo.getMerchantNo()).andSysBrandIdEqualTo(vo.getSysBrandId()).andSysCompanyIdEqualTo(vo.getSysCompanyId()).andValidEqualTo(true);
            //如果sys_ur_recharge_card_record表不存在记录，需要新增记录
            String serialNumber = null;
            List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
            if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS) && Integer.valueOf(1).equals(cusUrRechargeCardRecordPOS.get(0).getStatus())) {
                //已存在且已到账，直接返回
                responseData.setMessage("充值记录已存在,且已到账,直接返回成功!");
                return responseData;
            } else if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS) && !Integer.valueOf(0).equals(cusUrRechargeCardRecordPOS.get(0).getStatus())) {
                //已存在，直接返回
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("充值记录已存在");
                return responseData;
            } else if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)) {
                serialNumber = cusUrRechargeCardRecordPOS.get(0).getRecordNo();
                log.info("获得的RecordNo为:" + serialNumber);
            }
            //获取卡信息
            CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
            cusUrRechargeCardPOExample.createCriteria().andValidEqualTo(true).andMemberCodeEqualTo(vo.getMemberCode()).andSysCompanyIdEqualTo(vo.getSysCompanyId());
            List<CusUrRechargeCardPO> cusUrRechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample);
            RechargeRecordRequestVO rechargeRecordRequestVO = new RechargeRecordRequestVO();
            CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = new CusUrRechargeCardRecordPO();
            BeanUtils.copyProperties(vo, cusUrRechargeCardRecordPO);
            //不存在则创建充值卡
            if (CollectionUtils.isEmpty(cusUrRechargeCardPOS)) {
                //生成卡号
                ResponseData<List<String>> cardRes = generateCardNum(vo.getSysCompanyId(), vo.getSysBrandId());
                if (cardRes.getData() == null || cardRes.getCode() == com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode()) {
                    return ResponseDataUtil.getFailedData(null, "生成卡号失败");
                }
                //初始化UR充值卡
                String brandCode = getBrandCodeByBrandId(vo.getSysBrandId());
                String urRechargeCardNo = brandCode + "G" + cardRes.getData().get(0);
                initRechargeCard(vo, rechargeRecordRequestVO, urRechargeCardNo);
                cusUrRechargeCardRecordPO.setSurplusAmount(vo.getAmount());
                cusUrRechargeCardRecordPO.setSurplusGiveAmount(vo.getGiveAmount());
                cusUrRechargeCardRecordPO.setCardNo(urRechargeCardNo);
            }
            //更新充值卡
            else {
                updateRechargeCard(vo, cusUrRechargeCardPOS, rechargeRecordRequestVO, cusUrRechargeCardRecordPO);
            }
            if (CollectionUtils.isEmpty(cusUrRechargeCardRecordPOS)) {
                serialNumber = getSerialNumber();
                log.info("新的RecordNo为:" + serialNumber);
                cusUrRechargeCardRecordPO.setRecordNo(serialNumber);
                cusUrRechargeCardRecordPO.setStatus(0);
                cusUrRechargeCardRecordPO.setType(SysConstants.RECHARGE);
                cusUrRechargeCardRecordPO.setSysStoreId(vo.getSysStoreId());
                cusUrRechargeCardRecordPOMapper.insertSelective(cusUrRechargeCardRecordPO);
            }
            //写缓存
            redisTemplate.opsForValue().set(key, "1", 2 * 60L, TimeUnit.SECONDS);
            //查询会员信息
            ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getMemberCode());
            if(memberInfo.getData() == null || memberInfo.getCode() == SysResponseEnum.FAILED.getCode()){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("查询会员信息错误");
                redisTemplate.delete(key);
                return responseData;
            }
            //推到离线
            addRechargeRecordToOffline(vo, serialNumber, rechargeRecordRequestVO, memberInfo.getData());
        } catch (Exception e) {
            log.info(ExceptionUtils.getStackTrace(e));
            redisTemplate.delete(key);
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } finally {
            //释放分布式锁
            redissonTemplate.getRUnLook(vo.getSysBrandId() + vo.getMerchantNo());
        }
        return responseData;
    }

    private String getBrandCodeByBrandId(Long sysBrandId) {
        String redisKey = "getBrandCodeByBrandId:" + sysBrandId;
        String brandCode = redisTemplate.opsForValue().get(redisKey);
        if (StringUtils.isNotBlank(brandCode)) {
            return brandCode;
        }

        ResponseData<SysBrandPo> sysBrandPoRes = brandServiceRpc.getBrandByID(sysBrandId);
        if (sysBrandPoRes == null || sysBrandPoRes.getData() == null) {
            log.info("getBrandCodeByBrandId method sysBrandPoRes:{}", JacksonUtil.bean2Json(sysBrandPoRes));
            return "";
        }
        brandCode = sysBrandPoRes.getData().getBrandCode();
        if (StringUtils.isBlank(brandCode)) {
            return "";
        }
        redisTemplate.opsForValue().set(redisKey, brandCode);
        return brandCode;
    }

    private void initRechargeCard(@RequestBody UrRechargeCardVo vo, RechargeRecordRequestVO rechargeRecordRequestVO, String urRechargeCardNo) throws CustomizedException {
        //卡效期增加三年
        DateTime threeYearsLater = DateUtil.offset(vo.getCreateDate(), DateField.YEAR, 3);
        MemberInfoModel memberInfo = getMemberInfo(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getMemberCode());
        String phone = memberInfo.getPhone();
        String rechargeCardPass = phone.substring(phone.length() - 6);
        //创建充值卡信息
        CusUrRechargeCardPO rechargeCardAddPo = CusUrRechargeCardPO.builder()
                .cardNo(urRechargeCardNo)
                .cardStyleCode(vo.getCardStyleCode())
                .rechargeBalanceTotal(BigDecimal.valueOf(0))
                .onDayRechargeAmount(BigDecimal.valueOf(0))
                .giveBalanceTotal(BigDecimal.valueOf(0))
                .memberCode(vo.getMemberCode())
                .sysCompanyId(vo.getSysCompanyId())
                .sysBrandId(vo.getSysBrandId())
                .validDate(threeYearsLater)
                .consumerPassword(rechargeCardPass)
                .cardStyleCodes(vo.getCardStyleCode())
                .createDate(vo.getCreateDate())
                .build();
        rechargeRecordRequestVO.setValidDate(threeYearsLater);
        rechargeRecordRequestVO.setPetCard(urRechargeCardNo);
        rechargeRecordRequestVO.setBalance(vo.getGiveAmount().doubleValue() + vo.getAmount().doubleValue());
        cusUrRechargeCardPOMapper.insertSelective(rechargeCardAddPo);
    }

    private ResponseData<List<String>> generateCardNum(Long sysCompanyId, Long sysBrandId) {
        CardGenerateVO cardGenerateVO = new CardGenerateVO();
        cardGenerateVO.setSysCompanyId(sysCompanyId);
        cardGenerateVO.setBrandId(sysBrandId);
        cardGenerateVO.setCode("urRechargeCardNo");
        cardGenerateVO.setPrecision(8l);
        return cardGenerateApiService.generateCardNo(cardGenerateVO);
    }

    private void updateRechargeCard(@RequestBody UrRechargeCardVo vo, List<CusUrRechargeCardPO> cusUrRechargeCardPOS,
                                    RechargeRecordRequestVO rechargeRecordRequestVO, CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO) {
        //计算充值后的卡余额
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCardPOS.get(0);
        log.info("updateRechargeCard cusUrRechargeCardPO: {}", JacksonUtil.bean2Json(cusUrRechargeCardPO));
        cusUrRechargeCardRecordPO.setSurplusAmount(vo.getAmount().add(cusUrRechargeCardPO.getRechargeBalanceTotal()));
        cusUrRechargeCardRecordPO.setSurplusGiveAmount(vo.getGiveAmount().add(cusUrRechargeCardPO.getGiveBalanceTotal()));
        cusUrRechargeCardRecordPO.setCardNo(cusUrRechargeCardPO.getCardNo());
        rechargeRecordRequestVO.setPetCard(cusUrRechargeCardPO.getCardNo());
        rechargeRecordRequestVO.setBalance(vo.getAmount().add(vo.getGiveAmount()).add(cusUrRechargeCardPO.getRechargeBalanceTotal()).add(cusUrRechargeCardPO.getGiveBalanceTotal()).doubleValue());
        // 更新卡面的code
        if (StringUtils.isNotBlank(vo.getCardStyleCode())) {
            String cardStyleCodes = cusUrRechargeCardPO.getCardStyleCodes();
            if (!cardStyleCodes.contains(vo.getCardStyleCode())) {
                String newCardStyleCodes = cardStyleCodes + "," + vo.getCardStyleCode();
                cusUrRechargeCardPO.setCardStyleCodes(newCardStyleCodes);
            }
            cusUrRechargeCardPO.setCardStyleCode(vo.getCardStyleCode());
        }

        //卡效期自当前时间起增加3年
        DateTime threeYearsLater = DateUtil.offset(new Date(), DateField.YEAR, 3);
        cusUrRechargeCardPO.setValidDate(threeYearsLater);
        rechargeRecordRequestVO.setValidDate(threeYearsLater);
        cusUrRechargeCardPO.setCardExpired(SysConstants.CARD_AVAILBLE);
        int updateCount = cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(cusUrRechargeCardPO);
        if (updateCount == 0) {
            log.info("更新卡面code失败");
        }
    }

    private String getSerialNumber() {
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String nowTime = df.format(now);
        return "HYCXK" + nowTime + UUIDUtil.getUUID();
    }

    /**
     * 推到离线
     *
     * @param vo
     * @param serialNumber
     * @param rechargeRecordRequestVO
     * @param memberInfo
     */
    @Override
    public void addRechargeRecordToOffline(UrRechargeCardVo vo, String serialNumber, RechargeRecordRequestVO rechargeRecordRequestVO, MemberInfoModel memberInfo) {

        log.info("addRechargeRecordToOffline memberInfo:{}", JacksonUtil.bean2Json(memberInfo));
        rechargeRecordRequestVO.setUnionId(memberInfo.getWxUnionId());
        rechargeRecordRequestVO.setOpenId(memberInfo.getWxOpenId());
        //封装对象
        rechargeRecordRequestVO.setSerialNumber(serialNumber);
        rechargeRecordRequestVO.setSysCompanyId(vo.getSysCompanyId());
        rechargeRecordRequestVO.setBrandId(vo.getSysBrandId());
        rechargeRecordRequestVO.setWxSerialNumber(vo.getMerchantNo());
        rechargeRecordRequestVO.setRechargeMoney(vo.getAmount().doubleValue());
        rechargeRecordRequestVO.setRewardMoney(vo.getGiveAmount().doubleValue());
        rechargeRecordRequestVO.setMemberCode(vo.getMemberCode());
        rechargeRecordRequestVO.setVipName(memberInfo.getName());
        rechargeRecordRequestVO.setVipNo(memberInfo.getCardNo());
        rechargeRecordRequestVO.setVipPhone(memberInfo.getPhone());
        rechargeRecordRequestVO.setVipId(memberInfo.getErpId());
        rechargeRecordRequestVO.setOfflineCardNo(memberInfo.getOfflineCardNo());
        rechargeRecordRequestVO.setOutTradeNo(vo.getBizTradeNo());
        //发送mq消息
        try {
            log.info("addRechargeRecordToOffline mq send param:{}", JacksonUtil.bean2Json(JSONObject.toJSONString(rechargeRecordRequestVO)));
            SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("UR_MEMBER_RECHARGE_RECORD_TOPIC").tag("UR_MEMBER_RECHARGE_RECORD_ADD_TAG").build(), JSONObject.toJSONString(rechargeRecordRequestVO));
            log.info("addRechargeRecordToOffline mq sendResult param:{}", JacksonUtil.bean2Json(sendResult));
        } catch (Exception e) {
            log.error("addRechargeRecordToOffline mq error:{}", ExceptionUtils.getStackTrace(e));
            throw e;
        }

    }

    @Override
    public ResponseData<List<CusUrRechargeCardPO>> queryDebitCardInfo(@RequestBody CusUrRechargeCardPO po) {
        ResponseData<List<CusUrRechargeCardPO>> responseData = new ResponseData<>();
        if (StringUtils.isBlank(po.getMemberCode()) || po.getSysBrandId() == null || po.getSysCompanyId() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填参数为空");
            return responseData;
        }
        CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
        CusUrRechargeCardPOExample.Criteria criteria = cusUrRechargeCardPOExample.createCriteria();
        criteria.andMemberCodeEqualTo(po.getMemberCode()).andSysBrandIdEqualTo(po.getSysBrandId())
                .andSysCompanyIdEqualTo(po.getSysCompanyId())
                .andValidEqualTo(true);
        List<CusUrRechargeCardPO> cusUrRechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample);
        responseData.setData(cusUrRechargeCardPOS);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }
}
