package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordQueryRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeBaseReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyRspVo;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.exception.BizException;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.redisson.api.RLock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private RedissonTemplate redissonTemplate;

    @Value("${ur.brandCode}")
    private String brandCode;

    @Autowired
    private CusUrRechargeCardStylePOMapper cusUrRechargeCardStylePOMapper;
    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<ChargeAddRecordRspVo> chargeRecordAdd(ChargeAddRecordReqVo vo) {
        log.info("chargeRecordAdd-储值卡充值入参,vo={}", JSON.toJSONString(vo));
        ResponseData<ChargeAddRecordRspVo> responseData = new ResponseData<>();
        ChargeAddRecordRspVo rspVo = new ChargeAddRecordRspVo();
        responseData.setData(rspVo);

        ChargeBaseReqVo baseReqVo = new ChargeBaseReqVo();
        BeanUtils.copyProperties(vo, baseReqVo);
        MemberInfoModel memberInfoModel = this.getMemberInfoModel(baseReqVo);

        if (memberInfoModel == null) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("用户未注册");
            return responseData;
        }

        String wxPayOrderNo = vo.getWxPayOrderNo();
        String memberCode = memberInfoModel.getMemberCode();

        // The lock key is built only from wxPayOrderNo, so concurrent recharges for the same
        // payment order are serialized across instances. Different orders for the same member do
        // not share this lock.
        String recordKey = "ur_recharge_add_lock:" + wxPayOrderNo;
        String urRechargeCardNo = StrUtil.EMPTY;
        RLock rLock = redissonTemplate.getRLock(recordKey);
        boolean b = false;

        try {
            try {
                // Waits at most 1 ms for the lock and holds it for at most 60000 ms. A second call
                // with the same wxPayOrderNo that arrives while the first still holds the lock
                // gets "充值处理中" instead of waiting, so duplicate payment callbacks are turned away
                // rather than queued.
                b = rLock.tryLock(1, 60000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Wrapping the InterruptedException as a RuntimeException rolls back the
                // transaction. The interrupt flag is not restored here.
                throw new RuntimeException(e);
            }
            if (!b) {
                responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
                responseData.setMessage("充值处理中,请稍后");
                return responseData;
            }

            ChargeVerifyReqVo verifyReqVo = new ChargeVerifyReqVo();
            BeanUtils.copyProperties(vo, verifyReqVo);
            ResponseData<ChargeVerifyRspVo> verifyRsp = this.chargeVerify(verifyReqVo);
            // A null response or null data from chargeVerify is treated as passing. Only an
            // explicit verify=false stops the recharge.
            if (null != verifyRsp && verifyRsp.getData() != null) {
                ChargeVerifyRspVo data = verifyRsp.getData();
                if (!data.getVerify()) {
                    responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
                    responseData.setMessage(data.getReason());
                    return responseData;
                }
            }

            log.info("chargeRecordAdd-储值卡充值充值规则校验通过,开始充值金额、记录充值流水，vo={}", JSON.toJSONString(vo));
            UrRechargeCardVo urRechargeCardVo = new UrRechargeCardVo();
            urRechargeCardVo.setCardStyleCode(vo.getCardStyleCode());
            urRechargeCardVo.setMemberCode(memberCode);
            urRechargeCardVo.setAmount(vo.getAmount());
            urRechargeCardVo.setGiveAmount(vo.getGiveAmount());
            urRechargeCardVo.setCreateDate(new Date());
            urRechargeCardVo.setMerchantNo(wxPayOrderNo);
            urRechargeCardVo.setSysBrandId(vo.getSysBrandId());
            urRechargeCardVo.setSysCompanyId(vo.getSysCompanyId());
            urRechargeCardVo.setName(null);
            urRechargeCardVo.setSysStoreId(null);
            urRechargeCardVo.setBizTradeNo(null);
            urRechargeCardVo.setChargeChannel(2);
            urRechargeCardVo.setStatus(1);

            //储值卡充值流水单号
            String serialNumber = null;

            CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
            CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
            criteria.andMerchantNoEqualTo(wxPayOrderNo)
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andValidEqualTo(Boolean.TRUE);
            List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);


            //充值记录已存在,且已到账,返回成功!!!!,保证接口幂等性
            if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS) && Integer.valueOf(1).equals(cusUrRechargeCardRecordPOS.get(0).getStatus())) {
                log.info("chargeRecordAdd-充值记录已存在,且已到账,直接返回成功!cusUrRechargeCardRecordPOS={}", JSON.toJSONString(cusUrRechargeCardRecordPOS));
                rspVo.setTradeSerialNumber(cusUrRechargeCardRecordPOS.get(0).getRecordNo());
                rspVo.setCardNo(cusUrRechargeCardRecordPOS.get(0).getCardNo());

                rspVo.setReason("充值记录已存在,且已到账!");
                rspVo.setResult(false);
                // The response code is 10001 and result is false, while the existing recordNo and
                // cardNo are still returned. Callers must treat 10001 as "already done" rather
                // than as a failure.
                responseData.setCode(10001);
                return responseData;
            }


            CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
            cusUrRechargeCardPOExample
                    .createCriteria()
                    .andValidEqualTo(Boolean.TRUE)
                    .andMemberCodeEqualTo(memberCode)
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId());
            List<CusUrRechargeCardPO> cusUrRechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample);
            RechargeRecordRequestVO rechargeRecordRequestVO = new RechargeRecordRequestVO();
            CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = new CusUrRechargeCardRecordPO();
            BeanUtils.copyProperties(urRechargeCardVo, cusUrRechargeCardRecordPO);
            // When the member has no valid card in this company, a new card is created. The card
            // number is the brand code, then "G", then the first generated number. For example,
            // brand code "UR" and generated "0001" give "URG0001".
            if (CollectionUtils.isEmpty(cusUrRechargeCardPOS)) {
                //默认发卡号
                ResponseData<List<String>> cardRes = generateCardNum(vo.getSysCompanyId(), vo.getSysBrandId());
                // This uses == on the response code, so it assumes getCode returns a primitive or
                // a cached value.
                if (cardRes.getData() == null || cardRes.getCode() == com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode()) {
                    return ResponseDataUtil.getFailedData(null, "生成卡号失败");
                }
                // This local brandCode hides the injected field of the same name.
                String brandCode = getBrandCodeByBrandId(vo.getSysBrandId());
                urRechargeCardNo = brandCode + "G" + cardRes.getData().get(0);
                //未指定卡样式时,取品牌的卡样式
                if (StrUtil.isBlank(vo.getCardStyleCode())) {
                    CusUrRechargeCardStylePO stylePO = new CusUrRechargeCardStylePO();
                    CusUrRechargeCardStylePOExample cusUrRechargeCardStylePOExample = new CusUrRechargeCardStylePOExample();
                    cusUrRechargeCardStylePOExample.createCriteria()
                            .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                            .andSysBrandIdEqualTo(vo.getSysBrandId())
                            .andValidEqualTo(true);
                    List<CusUrRechargeCardStylePO> stylePOS = cusUrRechargeCardStylePOMapper.selectByExample(cusUrRechargeCardStylePOExample);
                    if (CollectionUtils.isNotEmpty(stylePOS)) {
                        // getDefaultStyle() == 1 unboxes the value, so a style with a null
                        // defaultStyle throws a NullPointerException here.
                        List<CusUrRechargeCardStylePO> defaultStyle = stylePOS.stream().filter(x -> x.getDefaultStyle() == 1).collect(Collectors.toList());
                        if (CollectionUtils.isEmpty(defaultStyle)) {
                            //无默认卡样式时取第一个
                            stylePO = stylePOS.get(0);
                        } else {
                            stylePO = defaultStyle.get(0);
                        }
                    }
                    // If no valid style exists for the brand, stylePO stays a fresh object and the
                    // style code is set to its default (null).
                    urRechargeCardVo.setCardStyleCode(stylePO.getStyleCode());
                }

                //初始化卡内相关信息
                initRechargeCard(urRechargeCardVo, rechargeRecordRequestVO, urRechargeCardNo);
                //剩余金额
                cusUrRechargeCardRecordPO.setSurplusAmount(vo.getAmount());
                cusUrRechargeCardRecordPO.setSurplusGiveAmount(vo.getGiveAmount());
                cusUrRechargeCardRecordPO.setCardNo(urRechargeCardNo);
                log.info("chargeRecordAdd-首次充值，默认生成储值卡，卡号={},rechargeRecordRequestVO={}", urRechargeCardNo, JSON.toJSONString(rechargeRecordRequestVO));
            } else {
                //更新已有储值卡
                updateRechargeCard(urRechargeCardVo, cusUrRechargeCardPOS, rechargeRecordRequestVO, cusUrRechargeCardRecordPO);
                // Only the first valid card is used when a member has several in the company.
                urRechargeCardNo = cusUrRechargeCardPOS.get(0).getCardNo();
                log.info("chargeRecordAdd-更新卡面信息，卡号={},urRechargeCardVo={}", urRechargeCardNo, JSON.toJSONString(urRechargeCardVo));
            }

            //获取最新的信息
            CusUrRechargeCardPOExample cusUrRechargeCardPOExample1 = new CusUrRechargeCardPOExample();
            cusUrRechargeCardPOExample1
                    .createCriteria()
                    .andValidEqualTo(Boolean.TRUE)
                    .andMemberCodeEqualTo(memberCode)
                    .andCardNoEqualTo(urRechargeCardNo)
                    .andSysBrandIdEqualTo(vo.getSysBrandId());
            List<CusUrRechargeCardPO> rechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample1);
            log.info("chargeRecordAdd-获取最新的储值卡信息rechargeCardPOS:{}", JacksonUtil.bean2Json(rechargeCardPOS));
            if (CollectionUtils.isEmpty(rechargeCardPOS))
                throw new BizException(-1, "获取储值卡信息失败");

            //保存充值记录
            if (CollectionUtils.isEmpty(cusUrRechargeCardRecordPOS)) {
                serialNumber = this.getSerialNumber();
                cusUrRechargeCardRecordPO.setRecordNo(serialNumber);
                cusUrRechargeCardRecordPO.setStatus(0);
                cusUrRechargeCardRecordPO.setChargeChannel(2);
                cusUrRechargeCardRecordPO.setType(SysConstants.RECHARGE);
                cusUrRechargeCardRecordPO.setVerifyId(IdUtil.objectId());
                // 充值单号
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // The bill number is "RE", then a 17-digit millisecond timestamp, then a 4-digit
                // random number from 1000 to 9999. For example, RE20240101120000123 followed by
                // 4567. Two bills created in the same millisecond can collide.
                String billNumber = "RE" + sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000);
                cusUrRechargeCardRecordPO.setBizTradeNo(billNumber);
                cusUrRechargeCardRecordPOMapper.insertSelective(cusUrRechargeCardRecordPO);
                log.info("chargeRecordAdd-保存充值记录成功，流水号:{},cusUrRechargeCardRecordPO={}", serialNumber, JSON.toJSON(cusUrRechargeCardRecordPO));
            }

            rspVo.setCardNo(urRechargeCardNo);
            rspVo.setTradeSerialNumber(serialNumber);
            rspVo.setResult(true);

            //推送线下
            UrRechargeCardVo rechargeCardVo = new UrRechargeCardVo();
            rechargeCardVo.setSysCompanyId(vo.getSysCompanyId());
            rechargeCardVo.setSysBrandId(vo.getSysBrandId());
            rechargeCardVo.setMerchantNo(vo.getWxPayOrderNo());
            rechargeCardVo.setAmount(vo.getAmount());
            rechargeCardVo.setGiveAmount(vo.getGiveAmount());
            rechargeCardVo.setMemberCode(memberCode);
            rechargeCardVo.setBizTradeNo(cusUrRechargeCardRecordPO.getBizTradeNo());
            // The offline push runs inside the transaction and while the lock is held. An
            // exception thrown from it rolls back the card and record writes.
            addRechargeRecordToOffline(rechargeCardVo, serialNumber, rechargeRecordRequestVO, memberInfoModel);
        } finally {
            //只释放本线程持有的锁
            if (b) {
                rLock.unlock();
            }
        }


        return responseData;
    }

    @Override
    public ResponseData<ChargeAddRecordQueryRspVo> chargeRecordStatusQuery(ChargeAddRecordReqVo vo) {
        ResponseData<ChargeAddRecordQueryRspVo> responseData = new ResponseData<>();
        if (StringUtils.isBlank(vo.getWxPayOrderNo())) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("支付单号不能为空");
            return responseData;
        }
        ChargeBaseReqVo baseReqVo = new ChargeBaseReqVo();
        BeanUtils.copyProperties(vo, baseReqVo);
        MemberInfoModel memberInfoModel = this.getMemberInfoModel(baseReqVo);
        if (null == memberInfoModel) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("用户未注册");
            return responseData;
        }
        CusUrRechargeCardPO rechargeCard = getRechargeCard(baseReqVo);
        if (null == rechargeCard) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            // The card is looked up from the request fields, not from the record, so the returned
            // card number is the one getRechargeCard resolves.
            responseData.setMessage("储储值卡不存在");
            return responseData;
        }
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
        criteria.andMerchantNoEqualTo(vo.getWxPayOrderNo())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andMemberCodeEqualTo(memberInfoModel.getMemberCode())
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        // Records are sorted newest first by id, so the latest record for this payment order is
        // reported.
        cusUrRechargeCardRecordPOExample.setOrderByClause("recharge_record_id desc");
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
        if (CollectionUtils.isEmpty(cusUrRechargeCardRecordPOS)) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("充值记录不存在");
            return responseData;
        }
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOS.get(0);
        ChargeAddRecordQueryRspVo rspVo = new ChargeAddRecordQueryRspVo();
        // Status is true whenever any valid record exists, regardless of the record's own status
        // field.
        rspVo.setStatus(true);
        rspVo.setCardNo(rechargeCard.getCardNo());
        rspVo.setTradeSerialNumber(cusUrRechargeCardRecordPO.getRecordNo());
        responseData.setData(rspVo);
        return responseData;
    }

}
