package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.company.ur.notice.URNoticeService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRefundedRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeBaseReqVo;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeRechargeCardChangeRspVo;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.redisson.api.RLock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private RedissonTemplate redissonTemplate;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private URNoticeService urNoticeService;

    /**
     * Unbounded queue: threads beyond the 3 core threads are never created, because tasks queue
     * instead. Extra core threads are reclaimed only after 5 minutes idle.
     */
    private ExecutorService worker1 = new ThreadPoolExecutor(3, 8, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<>());

    /**
     * Refunds a WeChat recharge: it takes off that recharge's amount and gift amount from the
     * card. A refund record is written, and the member balance and the UR side are updated. The
     * steps run under a per-order distributed lock plus a DB transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<ChargeAddRecordRefundedRspVo> chargeRecordRefunded(ChargeAddRecordReqVo vo) {
        log.info("chargeRecordRefunded-储值卡退回退回入参,vo={}", JSON.toJSONString(vo));
        // 根据退款 微信支付订单号 去查询原始流水
        ResponseData<ChargeAddRecordRefundedRspVo> responseData = new ResponseData();
        // The pay order number is the lock key and the lookup key, so a blank one cannot be
        // processed.
        if (StringUtils.isBlank(vo.getWxPayOrderNo())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("支付单号不能为空");
            return responseData;
        }
        ChargeAddRecordRefundedRspVo rspVo = new ChargeAddRecordRefundedRspVo();
        responseData.setData(rspVo);
        ChargeBaseReqVo baseReqVo = new ChargeBaseReqVo();
        BeanUtils.copyProperties(vo, baseReqVo);
        MemberInfoModel memberInfoModel = getMemberInfoModel(baseReqVo);
        if (memberInfoModel == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("用户未注册");
            return responseData;
        }
        // The card is read before the lock is taken. The balances used below come from this read,
        // so a concurrent change to the same card on another order is not seen.
        CusUrRechargeCardPO rechargeCard = getRechargeCard(baseReqVo);
        if (null == rechargeCard) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("储值卡不存在");
            return responseData;
        }
        String wxPayOrderNo = vo.getWxPayOrderNo();
        String memberCode = memberInfoModel.getMemberCode();
        String recordKey = "ur_recharge_refunded_lock:" + wxPayOrderNo;
        // 获取redis分布式锁
        RLock rLock = redissonTemplate.getRLock(recordKey);
        // This stays false unless tryLock succeeded. The finally block relies on it to unlock only
        // a lock this call holds.
        boolean b = false;
        try {
            try {
                // Waits at most 1 ms for the lock, which auto-expires after 60 s. A second refund
                // for the same WeChat pay order number is therefore turned away at once rather
                // than queued. Work that outlasts 60 s loses the lock while still running.
                b = rLock.tryLock(1, 60000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt becomes a runtime exception, which rolls back the transaction. b
                // stays false, so no unlock is attempted.
                throw new RuntimeException(e);
            }
            if (!b) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("充值退回处理中,请稍后");
                return responseData;
            }
            CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
            CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
            criteria.andMerchantNoEqualTo(wxPayOrderNo)
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andMemberCodeEqualTo(memberCode)
                    .andChargeChannelEqualTo(2)
                    .andTypeEqualTo(SysConstants.RECHARGE)
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andValidEqualTo(Boolean.TRUE);
            // Finds the original WeChat recharge (channel 2, type RECHARGE) by merchant number.
            // Only the first match is used if several exist.
            List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS =
                    cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
            if (CollectionUtils.isEmpty(cusUrRechargeCardRecordPOS)) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("充值流水不存在");
                return responseData;
            }
            CusUrRechargeCardRecordPO chargeRecordPO = cusUrRechargeCardRecordPOS.get(0);
            CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample1 = new CusUrRechargeCardRecordPOExample();
            CusUrRechargeCardRecordPOExample.Criteria criteria11 = cusUrRechargeCardRecordPOExample1.createCriteria();
            criteria11.andOriginalOrderNoEqualTo(chargeRecordPO.getBizTradeNo())
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andMemberCodeEqualTo(memberCode)
                    .andChargeChannelEqualTo(2)
                    .andTypeEqualTo(SysConstants.REFUND)
                    .andStatusEqualTo(1)
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andValidEqualTo(Boolean.TRUE);
            List<CusUrRechargeCardRecordPO> cardRecordPOS =
                    cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample1);
            // Idempotency check. A valid, successful (status 1) REFUND record whose original order
            // number equals the recharge's biz trade number means this refund was already done.
            // The call then reports success without touching balances.
            if (CollectionUtils.isNotEmpty(cardRecordPOS)) {
                log.info("chargeRecordRefunded-该笔充值流水已完成退回,无需重复退回,cardRecordPOS={}", JSON.toJSONString(cardRecordPOS));
                rspVo.setStatus(true);
                rspVo.setReason("已完成退款");
                return responseData;
            }
            BigDecimal rechargeBalanceTotal = rechargeCard.getRechargeBalanceTotal();
            BigDecimal giveBalanceTotal = rechargeCard.getGiveBalanceTotal();
            BigDecimal amount = chargeRecordPO.getAmount();
            BigDecimal giveAmount = chargeRecordPO.getGiveAmount();
            BigDecimal leftAmount = rechargeBalanceTotal.subtract(amount);
            BigDecimal leftGiveAmount = giveBalanceTotal.subtract(giveAmount);
            // 计算后有任一余额小于0,则都不允许退
            if (leftAmount.compareTo(BigDecimal.ZERO) < 0 || leftGiveAmount.compareTo(BigDecimal.ZERO) < 0) {
                rspVo.setStatus(false);
                rspVo.setReason("当前储值卡余额不足，无法退回");
                return responseData;
            }
            // 更新储值卡余额
            CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
            cusUrRechargeCardPOExample.createCriteria().andCardNoEqualTo(rechargeCard.getCardNo())
                    .andValidEqualTo(Boolean.TRUE).andMemberCodeEqualTo(memberCode)
            .andSysCompanyIdEqualTo(rechargeCard.getSysCompanyId());
            CusUrRechargeCardPO rechargeCardPO = new CusUrRechargeCardPO();
            rechargeCardPO.setRechargeCardId(rechargeCard.getRechargeCardId());
            rechargeCardPO.setRechargeBalanceTotal(leftAmount);
            rechargeCardPO.setGiveBalanceTotal(leftGiveAmount);
            // The update is by primary key only. The example built above is never passed to the
            // mapper. A zero count throws, so the whole transaction rolls back.
            int updateRechargeCardCount = cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(rechargeCardPO);
            if (updateRechargeCardCount < 1) {
                throw new CustomizedException("更新储蓄卡余额失败");
            }
            CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = new CusUrRechargeCardRecordPO();
            cusUrRechargeCardRecordPO.setOriginalOrderNo(chargeRecordPO.getBizTradeNo());
            cusUrRechargeCardRecordPO.setSysCompanyId(chargeRecordPO.getSysCompanyId());
            cusUrRechargeCardRecordPO.setSysBrandId(chargeRecordPO.getSysBrandId());
            cusUrRechargeCardRecordPO.setCardNo(rechargeCard.getCardNo());
            cusUrRechargeCardRecordPO.setMemberCode(memberCode);
            // A refund record carries no merchant number. The original recharge's number goes into
            // OriginalOrderNo instead, and that is what the duplicate check above matches on.
            cusUrRechargeCardRecordPO.setMerchantNo(null);
            cusUrRechargeCardRecordPO.setRecordNo(getSerialNumber());
            cusUrRechargeCardRecordPO.setName(chargeRecordPO.getName());
            cusUrRechargeCardRecordPO.setAmount(amount);
            cusUrRechargeCardRecordPO.setGiveAmount(giveAmount);
            cusUrRechargeCardRecordPO.setStatus(1);
            cusUrRechargeCardRecordPO.setType(SysConstants.REFUND);
            cusUrRechargeCardRecordPO.setOrderNo(null);
            // The surplus fields snapshot the card balances after this refund. The record list
            // shows them as the balance at that time.
            cusUrRechargeCardRecordPO.setSurplusAmount(leftAmount);
            cusUrRechargeCardRecordPO.setSurplusGiveAmount(leftGiveAmount);
            cusUrRechargeCardRecordPO.setBillsDate(new Date());
            cusUrRechargeCardRecordPO.setVerifyId( null);
            cusUrRechargeCardRecordPO.setCreateDate(new Date());
            cusUrRechargeCardRecordPO.setModifiedDate(new Date());
            cusUrRechargeCardRecordPO.setValid(true);
            cusUrRechargeCardRecordPO.setChargeChannel(2);
            int inserted = cusUrRechargeCardRecordPOMapper.insertSelective(cusUrRechargeCardRecordPO);
            if (inserted < 1) {
                // Throwing here rolls back the balance update made above, under rollbackFor =
                // Exception.
                throw new CustomizedException("保存储值卡退回流水失败");
            }
            log.info("chargeRecordRefunded-跟新储值卡余额，保存储值卡退回流水成功," +
                    "rechargeCardPO={}，cusUrRechargeCardRecordPO={}", JSON.toJSONString(rechargeCardPO),
                    JSON.toJSONString(cusUrRechargeCardRecordPO));
            // 更新会员储值卡余额
            updateMemberBalance(vo.getSysBrandId(), memberCode, leftAmount.add(leftGiveAmount));
            // The notice runs on a pool thread after the data is written but before the
            // transaction commits. It is outside the transaction and the lock, so its failure does
            // not roll back the refund. The pool can also run it while the transaction is still
            // open.
            worker1.execute(() -> {
                // 调用UR接口，通知会员账
                ResponseData<NoticeRechargeCardChangeRspVo> voResponseData =
                        urNoticeService.noticeRechargeCardChange(rechargeCard, cusUrRechargeCardRecordPO,
                                vo.getAmount(), vo.getGiveAmount());
                log.info("chargeRecordAdd-储值卡充值退回，余额变更调用UR接口通知:voResponseData={}",
                        JSON.toJSONString(voResponseData));
            });
        } finally {
            // 释放redis分布式锁（仅在已获取时）
            if (b) {
                rLock.unlock();
            }
        }
        rspVo.setStatus(true);
        responseData.setData(rspVo);
        return responseData;
    }

    @Override
    public ResponseData<PageInfo<ChargeAddRecordListRspVo>> chargeRecordListQuery(ChargeAddRecordListReqVo vo) {

        ResponseData<PageInfo<ChargeAddRecordListRspVo>> responseData = new ResponseData<>();
        List<ChargeAddRecordListRspVo> list = new ArrayList<>();
        ChargeBaseReqVo baseReqVo = new ChargeBaseReqVo();
        BeanUtils.copyProperties(vo, baseReqVo);
        MemberInfoModel memberInfoModel = getMemberInfoModel(baseReqVo);
        if (memberInfoModel == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("用户未注册");
            return responseData;
        }
        CusUrRechargeCardPO rechargeCard = getRechargeCard(baseReqVo);
        if (null == rechargeCard) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("储值卡不存在");
            return responseData;
        }
        String memberCode = memberInfoModel.getMemberCode();
        String cardNo = rechargeCard.getCardNo();
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
        criteria.andSysBrandIdEqualTo(vo.getSysBrandId())
                .andMemberCodeEqualTo(memberCode)
                .andCardNoEqualTo(cardNo)
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        if (null != vo.getType()) {
            criteria.andTypeEqualTo(vo.getType());
        }
        cusUrRechargeCardRecordPOExample.setOrderByClause("create_date desc");
        // PageHelper pages only the next query on this thread, so the selectByExample call must
        // directly follow it.
        PageHelper.startPage(vo.getPageNum(), vo.getPageSize());
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS =
                cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
        if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)) {
            cusUrRechargeCardRecordPOS.forEach(x -> {
                ChargeAddRecordListRspVo rspVo = new ChargeAddRecordListRspVo();
                BeanUtils.copyProperties(x, rspVo);
                rspVo.setCardNo(cardNo);
                rspVo.setCardCode(memberInfoModel.getCardNo());
                rspVo.setMobileTel(memberInfoModel.getPhone());
                rspVo.setLevelCode(memberInfoModel.getOfflineLevelCode());
                rspVo.setLevelName(memberInfoModel.getLevelName());
                rspVo.setWxPayOrderNo(x.getMerchantNo());
                rspVo.setTradeSerialNumber(x.getRecordNo());
                // Total is recharge plus gift. Both fields must be non-null or this throws.
                rspVo.setTotalAmount(x.getAmount().add(x.getGiveAmount()));
                rspVo.setAmount(x.getAmount());
                rspVo.setBalanceTotal(x.getSurplusAmount().add(x.getSurplusGiveAmount()));
                rspVo.setRechargeBalanceTotal(x.getSurplusAmount());
                rspVo.setGiveBalanceTotal(x.getSurplusGiveAmount());
                rspVo.setOrderNo(x.getOrderNo());
                if (null != x.getSysStoreId()) {
                    // Makes one store RPC per record that has a store. On failure or a non-success
                    // code, the store fields stay empty.
                    ResponseData<SysStoreVo> sysStoreData = storeServiceRpc.getSysStoreById(x.getSysStoreId());
                    if (null != sysStoreData && sysStoreData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
                        SysStoreVo sysStoreVo = sysStoreData.getData();
                        rspVo.setStoreId(sysStoreVo.getStoreId());
                        rspVo.setStoreName(sysStoreVo.getStoreName());
                    }
                }
                list.add(rspVo);
            });
        }
        // 组装返回值
        PageInfo pageInfo = new PageInfo(cusUrRechargeCardRecordPOS);
        pageInfo.setList(list);
        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * Finds the valid card for the company and brand. A card number, when given, takes precedence.
     * Otherwise the member is resolved by card code or mobile, and the first card of that member
     * is used. Returns null when nothing matches or both identifiers are blank.
     */
    private CusUrRechargeCardPO getRechargeCard(ChargeBaseReqVo vo) {
        String memberCode = null;
        Long brandId = vo.getSysBrandId();
        Long companyId = vo.getSysCompanyId();
        String cardCode = vo.getCardCode();
        String rechargeCardNo = vo.getCardNo();
        String mobileTel = vo.getMobileTel();
        CusUrRechargeCardPO cardPO = null;
        // If a card number is given but no card matches, the method returns null without trying
        // the member lookup.
        if (StrUtil.isNotBlank(rechargeCardNo)) {
            CusUrRechargeCardPOExample cardExample = new CusUrRechargeCardPOExample();
            cardExample.createCriteria()
                    .andSysCompanyIdEqualTo(companyId)
                    .andSysBrandIdEqualTo(brandId)
                    .andValidEqualTo(true)
                    .andCardNoEqualTo(rechargeCardNo);
            List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(cardExample);
            if (CollectionUtils.isNotEmpty(cardPOList)) {
                cardPO = cardPOList.get(0);
                return cardPO;
            }
        } else {
            if (StrUtil.isAllBlank(cardCode, mobileTel)) {
                return null;
            }
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(companyId);
            memberInfoModel.setBrandId(brandId);
            if (StrUtil.isNotBlank(cardCode)) {
                memberInfoModel.setCardNo(cardCode);
            }
            if (StrUtil.isNotBlank(mobileTel)) {
                memberInfoModel.setPhone(mobileTel);
            }
            ResponseData<MemberInfoModel> memberModel = memberInfoApiService.getMemberModel(memberInfoModel);
            log.info("getRechargeCard获取会员信息:memberModel={}", JSON.toJSONString(memberModel));
            // Accepts the member only when the call returned code 0 with data.
            if (memberModel != null && memberModel.getData() != null && memberModel.getCode() == 0) {
                MemberInfoModel memberModelData = memberModel.getData();
                if (StrUtil.isNotBlank(memberModelData.getMemberCode())) {
                    CusUrRechargeCardPOExample cardExample = new CusUrRechargeCardPOExample();
                    cardExample.createCriteria()
                            .andSysCompanyIdEqualTo(companyId)
                            .andSysBrandIdEqualTo(brandId)
                            .andValidEqualTo(true).andMemberCodeEqualTo(memberModelData.getMemberCode());
                    List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(cardExample);
                    if (CollectionUtils.isNotEmpty(cardPOList)) {
                        cardPO = cardPOList.get(0);
                        return cardPO;
                    }
                }
            }
        }
        return null;
    }

}
