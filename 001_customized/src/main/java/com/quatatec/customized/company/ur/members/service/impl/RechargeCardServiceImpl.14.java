package com.quatatec.customized.company.ur.members.service.impl;
import cn.hutool.core.date.DateUtil;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.DebitCardConsumeRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.company.ur.notice.URNoticeService;
import com.quatatec.customized.facade.enums.CusUrRechargeStatusEnum;
import com.quatatec.customized.facade.enums.CusUrRechargeTypeEnum;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.bo.CardResponseBo;
import com.quatatec.customized.facade.models.bo.CusUrCardRefundRecordBO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.RechargeCardModifyVO;
import com.quatatec.customized.mappers.CusUrCardRefundRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);
    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private CusUrCardRefundRecordPOMapper cusUrCardRefundRecordPOMapper;
    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private URNoticeService urNoticeService;



    /**
     * The queue is unbounded, so the pool never grows past its 3 core threads. The maximum of 8 is
     * never reached, and queued notices wait instead of being rejected.
     */
    private ExecutorService worker1 = new ThreadPoolExecutor(3, 8, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());


    @Override
    @Transactional
    public ResponseData cancelTransfer(Long rechargeRecordId) throws CustomizedException {
        log.info("RechargeCardServiceImpl cancelTransfer param:{}" , rechargeRecordId);
        CusUrRechargeCardRecordPO cusUrMemberRechargeRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeRecordId);
        // Only a transfer still waiting to be received can be cancelled. A record already
        // received, expired or cancelled is rejected here, before anything is written.
        if (!SysConstants.WAITING_RECEIVE.equals(cusUrMemberRechargeRecordPO.getStatus())) {
            throw new CustomizedException("该转赠记录已被领取或已过期");
        }
        cusUrMemberRechargeRecordPO.setModifiedDate(new Date());
        cusUrMemberRechargeRecordPO.setStatus(SysConstants.CANCEL);
        CusUrRechargeCardRecordPOExample cardRecordPOExample= new CusUrRechargeCardRecordPOExample();
        cardRecordPOExample.createCriteria().andMemberCodeEqualTo(cusUrMemberRechargeRecordPO.getMemberCode())
                .andStatusEqualTo(SysConstants.WAITING_RECEIVE).andRechargeRecordIdEqualTo(cusUrMemberRechargeRecordPO.getRechargeRecordId())
                .andRecordNoEqualTo(cusUrMemberRechargeRecordPO.getRecordNo()).andSysBrandIdEqualTo(cusUrMemberRechargeRecordPO.getSysBrandId())
                .andSysCompanyIdEqualTo(cusUrMemberRechargeRecordPO.getSysCompanyId()).andValidEqualTo(true);
        // The primary key is cleared only after the criteria above have captured it. This keeps
        // the selective update from writing the id column. The record is still located by id,
        // status, number, brand and company.
        cusUrMemberRechargeRecordPO.setRechargeRecordId(null);

        // This conditional update is the real guard against a concurrent claim or cancel. If the
        // status left WAITING_RECEIVE after the read at the top, no row matches, count is 0, and
        // the transaction rolls back.
        int count = cusUrRechargeCardRecordPOMapper.updateByExampleSelective(cusUrMemberRechargeRecordPO,cardRecordPOExample);
        if (count == 0) {
            throw new CustomizedException("该转赠记录已被领取或已过期");
        }
        // Two offline records are written for the cancelled transfer, one with flag 1 and one with
        // flag 4. Both use the same record number and amounts.
        addRecordToOffline(cusUrMemberRechargeRecordPO.getCardNo(),cusUrMemberRechargeRecordPO.getSysCompanyId(), cusUrMemberRechargeRecordPO.getSysBrandId(),
                cusUrMemberRechargeRecordPO.getMemberCode(), cusUrMemberRechargeRecordPO.getGiveAmount(), cusUrMemberRechargeRecordPO.getAmount(),
                cusUrMemberRechargeRecordPO.getRecordNo(),1, cusUrMemberRechargeRecordPO.getGiveOrReceive(), 2,
                null,4);
        addRecordToOffline(cusUrMemberRechargeRecordPO.getCardNo(),cusUrMemberRechargeRecordPO.getSysCompanyId(), cusUrMemberRechargeRecordPO.getSysBrandId(),
                cusUrMemberRechargeRecordPO.getMemberCode(), cusUrMemberRechargeRecordPO.getGiveAmount(), cusUrMemberRechargeRecordPO.getAmount(),
                cusUrMemberRechargeRecordPO.getRecordNo(),4,cusUrMemberRechargeRecordPO.getGiveOrReceive(),1,null   ,null);



        // The amounts held by the transfer go back onto the sender's card. For example, balances
        // of 100 and 10 with a transfer of 30 and 5 become 130 and 15.
        CusUrRechargeCardPO cusUrRechargeCardPO = getCusUrRechargeCardPO(cusUrMemberRechargeRecordPO.getMemberCode(), cusUrMemberRechargeRecordPO.getSysCompanyId(), cusUrMemberRechargeRecordPO.getSysBrandId());
        cusUrRechargeCardPO.setRechargeBalanceTotal(cusUrRechargeCardPO.getRechargeBalanceTotal().add(cusUrMemberRechargeRecordPO.getAmount()));
        cusUrRechargeCardPO.setGiveBalanceTotal(cusUrRechargeCardPO.getGiveBalanceTotal().add(cusUrMemberRechargeRecordPO.getGiveAmount()));
        // A zero row count throws, and the transaction rolls back the status change made above.
        int updateCount = cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(cusUrRechargeCardPO);
        if (updateCount == 0) {
            throw new CustomizedException("该转赠记录已被领取或已过期");
        }
        if (cusUrRechargeCardPO.getRechargeBalanceTotal() != null){
            // The member balance pushed out is the sum of the recharge and give totals, e.g. 130 +
            // 15 = 145.
            updateMemberBalance(cusUrMemberRechargeRecordPO.getSysBrandId(),cusUrMemberRechargeRecordPO.getMemberCode(),cusUrRechargeCardPO.getRechargeBalanceTotal().add(cusUrRechargeCardPO.getGiveBalanceTotal()));
        }


        // This adds a TRANSFER_CANCEL entry marked ARRIVED. Its surplus fields take the card
        // balances after the refund, so the history shows the restored totals.
        CusUrRechargeCardRecordPO cusUrMemberRechargeRecord = CusUrRechargeCardRecordPO.builder()
                .cardNo(cusUrMemberRechargeRecordPO.getCardNo())
                .sysBrandId(cusUrMemberRechargeRecordPO.getSysBrandId())
                .sysCompanyId(cusUrMemberRechargeRecordPO.getSysCompanyId())
                .type(CusUrRechargeTypeEnum.TRANSFER_CANCEL.getTypeCode())
                .recordNo(cusUrMemberRechargeRecordPO.getRecordNo())
                .giveInfo(cusUrMemberRechargeRecordPO.getGiveInfo())
                .memberCode(cusUrMemberRechargeRecordPO.getMemberCode())
                .status(CusUrRechargeStatusEnum.ARRIVED.getTypeCode())
                .amount(cusUrMemberRechargeRecordPO.getAmount())
                .giveAmount(cusUrMemberRechargeRecordPO.getGiveAmount())
                .surplusAmount(cusUrRechargeCardPO.getRechargeBalanceTotal())
                .surplusGiveAmount(cusUrRechargeCardPO.getGiveBalanceTotal())
                .createDate(DateUtil.date())
                .build();
        cusUrRechargeCardRecordPOMapper.insertSelective(cusUrMemberRechargeRecord);

        return ResponseDataUtil.getSuccessData(null);
    }

    @Override
    public ResponseData<List<CusUrCardRefundRecordPO>> queryUrCardRefundRecord(CusUrCardRefundRecordBO bo) {
        log.info("RechargeCardServiceImpl queryUrCardRefundRecord param:{}",JacksonUtil.bean2Json(bo));
        ResponseData<List<CusUrCardRefundRecordPO>> responseData = new ResponseData<>();
        CusUrCardRefundRecordPOExample example = new CusUrCardRefundRecordPOExample();
        // Filter priority runs refund record ids first, then member code, then card number.
        // Company and brand are always part of the filter.
        if(CollectionUtils.isNotEmpty(bo.getRefundRecordIds())){
            example.createCriteria().andSysCompanyIdEqualTo(bo.getSysCompanyId()).andSysBrandIdEqualTo(bo.getSysBrandId())
                    .andRefundRecordIdIn(bo.getRefundRecordIds());
        }else {
            if(StringUtils.isNotEmpty(bo.getMemberCode())){
                example.createCriteria().andSysCompanyIdEqualTo(bo.getSysCompanyId()).andSysBrandIdEqualTo(bo.getSysBrandId())
                        .andMemberCodeEqualTo(bo.getMemberCode());
            }else {
                example.createCriteria().andSysCompanyIdEqualTo(bo.getSysCompanyId()).andSysBrandIdEqualTo(bo.getSysBrandId())
                        .andCardNoEqualTo(bo.getCardNo());
            }

        }
        List<CusUrCardRefundRecordPO> refundRecordPOList = cusUrCardRefundRecordPOMapper.selectByExample(example);
        responseData.setData(refundRecordPOList);

        return responseData;
    }

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public CardResponseBo adjustRechargeCard(RechargeCardModifyVO vo) throws Exception {
        CusUrRechargeCardPO cardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(vo.getBrandId(), vo.getRechargeCardNo());
        if (cardPO == null){
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(),RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }

        // an order already processed within the last day is rejected
        String verification=( String) redisTemplate.opsForValue().get("ORDERNO:ALREADY:EXISTS:" + vo.getOrderNo() + ":" + vo.getBrandId());
        if (StringUtils.isNotEmpty(verification)) {
            throw new PolicyException(RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getCode(),RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getMsg());
        }

        // A valid record with the same card, brand and order number means this order was already
        // applied.
        CusUrRechargeCardRecordPOExample example= new CusUrRechargeCardRecordPOExample();
        example.createCriteria().andValidEqualTo(true).andCardNoEqualTo(vo.getRechargeCardNo())
                .andSysBrandIdEqualTo(vo.getBrandId()).andOrderNoEqualTo(vo.getOrderNo());
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)){
            throw new PolicyException(RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getCode(),RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getMsg());
        }

        // Type "1" and any other value go to different mapper updates. Integer.parseInt on the
        // type further down throws if the type is not numeric.
        if ("1".equals(vo.getType())){
            cusUrRechargeCardPOMapper.updateBlanceByCardNo(vo.getBrandId(), vo.getRechargeCardNo(), vo.getUserCode(),vo.getBalance().negate(),vo.getGiveBlance().negate());
        }else {
            cusUrRechargeCardPOMapper.updateBlanceByCardNoAdd(vo.getBrandId(), vo.getRechargeCardNo(), vo.getUserCode(),vo.getBalance().negate(),vo.getGiveBlance().negate());
        }

        // The record is written with status 1, and its type is the numeric form of vo.getType().
        // Its surplus amounts come from the card as read before the balance update.
        CusUrRechargeCardRecordPO cardRecordPO = convertRechargeCardAdjust(vo, cardPO,1,Integer.parseInt(vo.getType()));
        cusUrRechargeCardRecordPOMapper.insertSelective(cardRecordPO);
        // A card whose freeze flag is 0 is frozen (set to 1) after any adjustment. A card that is
        // already frozen is left as it is.
        if (cardPO.getCardFreeze()==0){//卡状态是正常，做冻結
            CusUrRechargeCardVO cardVO = CusUrRechargeCardVO.builder()

                    .sysCompanyId(vo.getCompanyId())
                    .sysBrandId(vo.getBrandId())
                    .cardNo(vo.getRechargeCardNo())
                    .cardFreeze(1)
                    .build();
            freezeRechargeCard(cardVO);
        }

        // The member balance is recharge surplus plus give surplus as computed in the record.
        if (cardRecordPO.getSurplusAmount() != null){
            updateMemberBalance(vo.getBrandId(),cardPO.getMemberCode(),cardRecordPO.getSurplusAmount().add(cardRecordPO.getSurplusGiveAmount()));
        }
        DebitCardConsumeRequestVo connectVO = convertConncetAdjust(vo.getRechargeCardNo(), vo.getCardCode(), cardPO.getMemberCode(),
                vo.getBalance(), vo.getGiveBlance(),vo.getOrderTime(),Integer.parseInt(vo.getType()),
                vo.getBrandId(),vo.getOrderNo(),vo.getOriginalOrderNo());

        // The connector receives both the change amounts and the resulting balances taken from the
        // new record.
        connectVO.setCurrentAmount(cardRecordPO.getSurplusAmount());
        connectVO.setCurrnentGiveAmount(cardRecordPO.getSurplusGiveAmount());
        Result<String> connectResult = connectorServiceFeign.debitCardConsume(connectVO);
        // A FAILED code from the connector throws PolicyException. That exception is listed in
        // rollbackFor, so the balance update, the record and the freeze are all undone. The Redis
        // key has not been set yet, so the order can be retried.
        if (Integer.valueOf(SysResponseEnum.FAILED.getCode()).equals(connectResult.getCode())) {
            throw new PolicyException(RechargeCardErrorEunm.CONNECT_ERROR.getCode(),RechargeCardErrorEunm.CONNECT_ERROR.getMsg());
        }
        CardResponseBo cardResponseBo = new CardResponseBo();
        // The returned balances are derived from the card values read at the start, not re-read.
        // Type "1" adds and other types subtract. For example, 200 with a change of 50 returns 250
        // for type "1" and 150 otherwise.
        if ("1".equals(vo.getType())){
            cardResponseBo.setCardBalance(cardPO.getRechargeBalanceTotal().add(vo.getBalance()));
            cardResponseBo.setGiveBalance(cardPO.getGiveBalanceTotal().add(vo.getGiveBlance()));
        }else {
            cardResponseBo.setCardBalance(cardPO.getRechargeBalanceTotal().subtract(vo.getBalance()));
            cardResponseBo.setGiveBalance(cardPO.getGiveBalanceTotal().subtract(vo.getGiveBlance()));
        }
        // This marks the order as processed for one day. It runs only after every check and the
        // connector call have passed.
        redisTemplate.opsForValue().set("ORDERNO:ALREADY:EXISTS:" + vo.getOrderNo() + ":" + vo.getBrandId(),"1",1, TimeUnit.DAYS);

        // The notification runs on the worker pool, so a slow notice does not delay the response.
        worker1.execute(()-> urNoticeService.noticeRechargeCardChange(cardPO,cardRecordPO,vo.getBalance(),vo.getGiveBlance()));


        return  cardResponseBo;
    }

    private CusUrRechargeCardRecordPO convertRechargeCardAdjust(RechargeCardModifyVO vo,CusUrRechargeCardPO cardPO,Integer status,Integer type){
        CusUrRechargeCardRecordPO cardRecordPO = new CusUrRechargeCardRecordPO();
        cardRecordPO.setRecordNo(getSerialNumber());
        cardRecordPO.setSysCompanyId(vo.getCompanyId());
        cardRecordPO.setSysBrandId(vo.getBrandId());
        cardRecordPO.setCardNo(vo.getRechargeCardNo());
        cardRecordPO.setMemberCode(cardPO.getMemberCode());
        cardRecordPO.setAmount(vo.getBalance());
        cardRecordPO.setGiveAmount(vo.getGiveBlance());
        cardRecordPO.setOrderNo(vo.getOrderNo());
        cardRecordPO.setBillsDate(vo.getOrderTime());
        cardRecordPO.setStatus(status);
        cardRecordPO.setType(type);
        // The surplus amounts use the same type rule as the response: type "1" adds and other
        // types subtract from the card totals read earlier.
        if ("1".equals(vo.getType())){
            cardRecordPO.setSurplusAmount(cardPO.getRechargeBalanceTotal().add(vo.getBalance()));
            cardRecordPO.setSurplusGiveAmount(cardPO.getGiveBalanceTotal().add(vo.getGiveBlance()));
        }else {
            cardRecordPO.setSurplusAmount(cardPO.getRechargeBalanceTotal().subtract(vo.getBalance()));
            cardRecordPO.setSurplusGiveAmount(cardPO.getGiveBalanceTotal().subtract(vo.getGiveBlance()));

        }
        // This overwrites the bill date set from the order time above. The stored bill date is
        // always the current time.
        cardRecordPO.setBillsDate(new Date());
        cardRecordPO.setVerifyId( vo.getVerifyId());
        cardRecordPO.setCreateUserName(vo.getUserCode());
        cardRecordPO.setCreateDate(new Date());
        cardRecordPO.setOriginalOrderNo(vo.getOriginalOrderNo());
        return cardRecordPO;
    }
    private DebitCardConsumeRequestVo convertConncetAdjust(String rechargeCardNo,String cardCode,String memberCode, BigDecimal balance_final,BigDecimal giveBalance_final, Date orderTime, Integer type, Long brandId,String orderNo,String originalOrderNo){
        DebitCardConsumeRequestVo connectVO = new DebitCardConsumeRequestVo();
        connectVO.setDebitCardNo(rechargeCardNo);
        connectVO.setMemberCardCode(cardCode);
        connectVO.setMemberCode(memberCode);
        connectVO.setType(type);
        connectVO.setChangeAmount(balance_final);
        connectVO.setChangeGiveAmount(giveBalance_final);
        connectVO.setOrderTime(orderTime);
        connectVO.setBrandId(brandId);
        connectVO.setOrderNo(orderNo);
        connectVO.setOriginalOrderNo(originalOrderNo);
        // The tag identifies this call to the connector as coming from adjustRechargeCard.
        connectVO.setFlagInterface("adjustRechargeCard");
        return connectVO;

    }

}
