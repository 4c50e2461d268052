package com.quatatec.customized.company.ur.members.service.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.DebitCardConsumeRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.company.ur.notice.URNoticeService;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.models.bo.CardPasswordBO;
import com.quatatec.customized.facade.models.bo.CardResponseBo;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.RechargeCardConsumeVO;
import com.quatatec.customized.facade.models.vo.RechargeCardModifyVO;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.enums.MsgTemplateType;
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
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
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
    private ConnectorServiceFeign connectorServiceFeign;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private SendWxNotificationUtil sendWxNotificationUtil;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private RechargeBalanceComponentServiceImpl rechargeBalanceComponentService;

    @Autowired
    private URNoticeService urNoticeService;

    @Value("${ur.benlaiBrandId}")
    private Long benlaiBrandId;

    @Value("${ur.urBrandId}")
    private Long urBrandId;

    //异步发送消息通知
    private ExecutorService worker1 = new ThreadPoolExecutor(3,
            8, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<>());

    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    /**
     * 储值卡消费
     */
    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public CardResponseBo rechargeCardConsume(RechargeCardConsumeVO vo) throws Exception {
        //查询储值卡是否存在
        CusUrRechargeCardPO crechargeCardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(
                vo.getBrandId(), vo.getRechargeCardNo());
        if(crechargeCardPO == null ){
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(),
                    RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        //查询储值卡是否可用
        if(Integer.valueOf(0).equals(crechargeCardPO.getCardStatus())){
            throw new PolicyException(RechargeCardErrorEunm.CARD_NO_USE.getCode(),
                    RechargeCardErrorEunm.CARD_NO_USE.getMsg());
        }
        //查询储值卡是否过期
        if(Integer.valueOf(0).equals(crechargeCardPO.getCardExpired())) {
            throw new PolicyException(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getCode(),
                    RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getMsg());
        }
        //判断订单号是否已经被使用
        String verification = redisTemplate.opsForValue().get("ORDERNO:ALREADY:EXISTS:" +vo.getOrderNo() + ":" + vo.getBrandId());
        if(StringUtils.isNotEmpty(verification)) {
            throw new PolicyException(RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getCode(),
                    RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getMsg());
        }
        CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
        example.createCriteria()
                .andValidEqualTo(true)
                .andCardNoEqualTo(vo.getRechargeCardNo())
                .andSysBrandIdEqualTo(vo.getBrandId())
                .andOrderNoEqualTo(vo.getOrderNo());
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if(CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)){
            throw new PolicyException(RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getCode(),
                    RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getMsg());
        }
        //判断余额是否足够
        BigDecimal rechargeBalance_final;
        BigDecimal giveBalance_final;
        BigDecimal balance_vo = vo.getBalance();
        BigDecimal rechargeBalance_db = crechargeCardPO.getRechargeBalanceTotal();
        BigDecimal giveBalance_db = crechargeCardPO.getGiveBalanceTotal();
        BigDecimal alance_total_db = rechargeBalance_db.add(giveBalance_db);
        log.info("rechargeCardConsume balance_vo:{},rechargeBalance_db:{},giveBalance_db:{},alance_total_db:{}",
                balance_vo,rechargeBalance_db,giveBalance_db,alance_total_db);
        //余额校验
        if(alance_total_db.compareTo(balance_vo) >= 0 && alance_total_db.doubleValue() !=0){
            //计算充值金额
            rechargeBalance_final = rechargeBalance_db.multiply(balance_vo)
                    .divide(alance_total_db, 2, BigDecimal.ROUND_HALF_UP);
            //计算赠送金额
            giveBalance_final = balance_vo.subtract(rechargeBalance_final);
            //查询体系余额差异金额
            BigDecimal balance_differ = rechargeBalance_db.subtract(rechargeBalance_final);
            BigDecimal giveBalance_differ = giveBalance_db.subtract(giveBalance_final);
            log.info("rechargeCardConsume balance_final:{},giveBalance_final:{},balance_differ:{},giveBalance_differ:{}",
                    rechargeBalance_final,giveBalance_final,balance_differ,giveBalance_differ);
            // 计算结果小于0时，抵扣充值部分
            if(balance_differ.compareTo(BigDecimal.ZERO) < 0){
                rechargeBalance_final = rechargeBalance_final.add(balance_differ);
                giveBalance_final = giveBalance_final.subtract(balance_differ);
            }
            // 计算结果小于0时，抵扣赠送部分
            if(giveBalance_differ.compareTo(BigDecimal.ZERO) < 0){
                rechargeBalance_final = rechargeBalance_final.subtract(giveBalance_differ);
                giveBalance_final = giveBalance_final.add(giveBalance_differ);
            }
            // 更新储值卡信息，当前余额，当前赠送
            cusUrRechargeCardPOMapper.updateBlanceByCardNo(vo.getBrandId(), vo.getRechargeCardNo(),
                    vo.getUserCode(), rechargeBalance_final, giveBalance_final);
            // 插入流水记录日志
            CusUrRechargeCardRecordPO cardRecordPO =
                    convertRechargeCardRecordPO(vo, crechargeCardPO.getMemberCode(),
                            rechargeBalance_db, giveBalance_db,  rechargeBalance_final, giveBalance_final, giveBalance_differ);
            cusUrRechargeCardRecordPOMapper.insertSelective(cardRecordPO);
            // 更新会员账户余额为 充值余额+赠送余额
            if(cardRecordPO.getSurplusAmount() != null) {
                updateMemberBalance(vo.getBrandId(), crechargeCardPO.getMemberCode(),
                        cardRecordPO.getSurplusAmount().add(cardRecordPO.getSurplusGiveAmount()));
            }
            // 插入连接器流水记录日志
            DebitCardConsumeRequestVo connectVO = this.convertConncetVO(vo.getRechargeCardNo(), vo.getCardCode(), crechargeCardPO.getMemberCode(),
                    rechargeBalance_final, giveBalance_final, vo.getOrderTime(),
                    4,vo.getBrandId(), vo.getOrderNo(),
                    cardRecordPO.getRecordNo(), cardRecordPO.getBillsDate(),vo.getOriginalOrderNo());
            connectVO.setCurrentAmount(cardRecordPO.getSurplusAmount());
            connectVO.setCurrnentGiveAmount(cardRecordPO.getSurplusGiveAmount());
            try {
                log.info("rechargeCardConsume mq send param:{}",JacksonUtil.bean2Json(JSONObject.toJSONString(connectVO)));
                SendResult send = rocketMQTemplate.send(Destination.builder().topic("ur_recharge_card_record_topic").build(), JSONObject.toJSONString(connectVO));
                log.info("rechargeCardConsume mq sendResult param:{}",JacksonUtil.bean2Json(send));
            }catch (Exception e){
                log.error("ur消费数据投递mq，error:{}",ExceptionUtils.getStackTrace(e));
            }
            //消息通知
            BigDecimal balanceFinal = rechargeBalance_final;
            BigDecimal giveBalanceFinal = giveBalance_final;
            worker1.execute(() ->{
                MemberInfoModel memberInfoModel = new MemberInfoModel();
                memberInfoModel.setMemberCode(crechargeCardPO.getMemberCode());
                MemberInfoModel memberInfo = memberInfoApiService.getSingleMemberModel(memberInfoModel).getData();
                String storeName = "";
                try {
                    if (StringUtils.isNotEmpty(vo.getOfflineStoreCode())) {
                        ResponseData<SysStorePo> storePoResponseData = storeServiceRpc.getStoreInfoByCodeAndSysCompanyId(vo.getOfflineStoreCode(), vo.getCompanyId());
                        if (storePoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && storePoResponseData.getData() != null) {
                            storeName = storePoResponseData.getData().getStoreName();
                        }
                    }
                } catch (Exception e) {
                    log.info("rechargeCardConsume 查询消费门店名称失败: " + ExceptionUtils.getStackTrace(e));
                }
                log.info("rechargeCardConsume storeName:{}", storeName);
                SendTemplateVo templateVo = SendTemplateVo.builder()
                        .memberCode(memberInfo.getMemberCode())
                        .vipNo(memberInfo.getCardNo())
                        .name(memberInfo.getName())
                        .phone(memberInfo.getPhone())
                        .serialNumber(vo.getOrderNo())
                        .sysBrandId(memberInfo.getBrandId())
                        .sysCompanyId(memberInfo.getSysCompanyId())
                        .rechargeMoney(vo.getBalance().doubleValue())
                        .cardNo(vo.getRechargeCardNo())
                        .state(0)//0:消费
                        .storeName(storeName)
                        .balance(balance_differ.add(giveBalance_differ).doubleValue())
                        .paymentDate(new Date())
                        .build();
                try {
                    sendWxNotificationUtil.sendMemberConsumeTempalteMsg(templateVo);
                }catch (Exception e){
                    log.error("daunxin error",ExceptionUtils.getStackTrace(e));
                }
                StandardMessageVo messageVo = new StandardMessageVo();
                messageVo.setPhone(memberInfo.getPhone());
                messageVo.setSysBrandId(memberInfo.getBrandId());
                messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
                messageVo.setChannelName("消费");
                messageVo.setMemberOnlineServiceStoreCode("aabb");
                messageVo.setMemberName(memberInfo.getName());
                StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
                messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
                messageVo.setAreaCode(memberInfo.getAreaCode());
                standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
                standardTemplateVo.setTemplateType(MsgTemplateType.CONSUME_GEN_WXTEMPLATE_MESSAGE.getCode());
                try {
                    sendWxNotificationUtil.sendSmsTempalteMsg(messageVo,standardTemplateVo,templateVo);
                }catch (Exception e){
                    log.error("message error",ExceptionUtils.getStackTrace(e));
                }
                try{
                    // 储值余额使用通知
                    ResponseData<String> subscribeResp = rechargeBalanceComponentService.rechargeBalanceUse(templateVo);
                    log.info("RechargeCardServiceImpl#rechargeBalanceComponentService#rechargeBalanceUse#subscribeResp:{}",JSON.toJSONString(subscribeResp));
                }catch (Exception e){
                    log.error("subscribe rechargeBalanceUse error",ExceptionUtils.getStackTrace(e));
                }
                // 储值卡余额变化消息通知
                urNoticeService.noticeRechargeCardChange(crechargeCardPO, cardRecordPO, balanceFinal, giveBalanceFinal);
            });
            CardResponseBo cardResponseBo = new CardResponseBo();
            cardResponseBo.setCardBalance(rechargeBalance_final);
            cardResponseBo.setGiveBalance(giveBalance_final);
            redisTemplate.opsForValue().set("ORDERNO:ALREADY:EXISTS:" +vo.getOrderNo() + ":" + vo.getBrandId(), "1", 1, TimeUnit.DAYS);
            return cardResponseBo;
        }else throw new PolicyException(RechargeCardErrorEunm.NO_ENOUGH_ERROR.getCode(),
                RechargeCardErrorEunm.NO_ENOUGH_ERROR.getMsg());
    }

    /**
     * 储值卡退货
     * @param vo 退货信息
     */
    @Override
    @Transactional
    public CardResponseBo rechargeCardOrderReturns(RechargeCardModifyVO vo) throws Exception {
        //查询储值卡是否存在
        CusUrRechargeCardPO cardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(vo.getBrandId(),vo.getRechargeCardNo());
        if(cardPO == null){
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(),
                    RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        // 判断订单号是否存在,且有效
        String verification = redisTemplate.opsForValue().get("ORDERNO:ALREADY:EXISTS:" +vo.getOrderNo() + ":" + vo.getBrandId());
        if(StringUtils.isNotEmpty(verification)) {
            throw new PolicyException(RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getCode(),
                    RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getMsg());
        }
        CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
        example.createCriteria()
                .andValidEqualTo(true)
                .andCardNoEqualTo(vo.getRechargeCardNo())
                .andSysBrandIdEqualTo(vo.getBrandId())
                .andOrderNoEqualTo(vo.getOrderNo());
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if(CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)){
            throw new PolicyException(RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getCode(),
                    RechargeCardErrorEunm.ORDER_NO_IS_EXIST.getMsg());
        }
        //储值卡余额更新
        cusUrRechargeCardPOMapper.updateBlanceByCardNo(vo.getBrandId(), vo.getRechargeCardNo(),vo.getUserCode(),vo.getBalance().negate(),vo.getGiveBlance().negate());
        //插入流水记录日志
        CusUrRechargeCardRecordPO cardRecordPO = convertRechargeCardRecordPO(vo, cardPO, 1,1);
        cusUrRechargeCardRecordPOMapper.insertSelective(cardRecordPO);
        // 更新会员账户余额 充值余额+赠送余额
        if(cardRecordPO.getSurplusAmount() != null) {
            updateMemberBalance(vo.getBrandId(), cardPO.getMemberCode(),
                    cardRecordPO.getSurplusAmount().add(cardRecordPO.getSurplusGiveAmount()));
        }
        // 插入连接器流水记录日志
        DebitCardConsumeRequestVo connectVO = this.convertConncetVO(vo.getRechargeCardNo(), vo.getCardCode(), cardPO.getMemberCode(),
                vo.getBalance(), vo.getGiveBlance(), vo.getOriginalDate(),
                1,vo.getBrandId(),vo.getOrderNo(),cardRecordPO.getRecordNo(),cardRecordPO.getBillsDate(),vo.getOriginalOrderNo());
        connectVO.setCurrentAmount(cardRecordPO.getSurplusAmount());
        connectVO.setCurrnentGiveAmount(cardRecordPO.getSurplusGiveAmount());
        Result<String> connectResult = connectorServiceFeign.debitCardConsume(connectVO);
        if(Integer.valueOf(SysResponseEnum.FAILED.getCode()).equals(connectResult.getCode())){
            throw new PolicyException(RechargeCardErrorEunm.CONNECT_ERROR.getCode(),
                    RechargeCardErrorEunm.CONNECT_ERROR.getMsg());
        }
        CardResponseBo cardResponseBo = new CardResponseBo();
        cardResponseBo.setCardBalance(cardPO.getRechargeBalanceTotal().add(vo.getBalance()));
        cardResponseBo.setGiveBalance(cardPO.getGiveBalanceTotal().add(vo.getGiveBlance()));
        redisTemplate.opsForValue().set("ORDERNO:ALREADY:EXISTS:" +vo.getOrderNo() + ":" + vo.getBrandId(), "1", 1, TimeUnit.DAYS);
        worker1.execute(()->{
            // 储值卡余额变化消息通知
            urNoticeService.noticeRechargeCardChange(cardPO, cardRecordPO, vo.getBalance(), vo.getGiveBlance());
        });
        return cardResponseBo;
    }

    @Override
    public CardPasswordBO rechargeCardPassword(String rechargeCardNo,String cardCode, String password,Long brandId ,Long companyId) throws PolicyException {
        if(benlaiBrandId.equals(brandId)){
            brandId = urBrandId;
        }
        String cardPassword = redisTemplate.opsForValue().get(new StringBuilder("UR_").append(brandId).append("_").append(rechargeCardNo).toString());
        if(StringUtils.isEmpty(cardPassword)){
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_PASSWORD.getCode(),
                    RechargeCardErrorEunm.NO_EXIST_PASSWORD.getMsg());
        }
        if(!cardPassword.equals(password)){
            throw new PolicyException(RechargeCardErrorEunm.PASSWORD_NO_EQIALS.getCode(),
                    RechargeCardErrorEunm.PASSWORD_NO_EQIALS.getMsg());
        }
        CardPasswordBO cardPasswordBO = new CardPasswordBO();
        cardPasswordBO.setBrandId(brandId);
        cardPasswordBO.setPassword(StringUtils.isBlank(cardPassword) ? "" : cardPassword);
        cardPasswordBO.setRechargeCardNo(rechargeCardNo);
        return cardPasswordBO;
    }

}
