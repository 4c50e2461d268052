/*
 * Exposes stored-value card operations as POST endpoints under /ur/rechargeCardRpc. Most endpoints
 * hand their input to RechargeCardService and return its ResponseData. The endpoints that move
 * money (consume, order returns, balance adjust, refund) first load and check the card where
 * needed. They then guard against concurrent or repeated calls with Redis setIfAbsent keys built
 * from a prefix plus card, order and verify ids, and turn PolicyException codes or other
 * exceptions into the response. Transfer and transfer receipt hold a Redisson lock around the
 * service call instead. The offline push endpoint reads one page of recharge details and forwards
 * each row for which the member is found offline.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.bo.CardPasswordBO;
import com.quatatec.customized.facade.models.bo.CardResponseBo;
import com.quatatec.customized.facade.models.bo.CusUrCardRefundRecordBO;
import com.quatatec.customized.facade.models.bo.RechargeCardBO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.BaseCompanyBrandVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPassVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardSmsPwdVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticRespVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageReqVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferVo;
import com.quatatec.customized.facade.models.vo.RechargeCardConsumeVO;
import com.quatatec.customized.facade.models.vo.RechargeCardModifyVO;
import com.quatatec.customized.facade.models.vo.RechargeCardOrderNoRequestVo;
import com.quatatec.customized.facade.models.vo.RechargeCardStatusRequestVo;
import com.quatatec.customized.facade.models.vo.RefundRechargeCardRequestVo;
import com.quatatec.customized.facade.models.vo.SendSmsAuthCodeVo;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordQueryRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRefundedRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyRspVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.validation.constraints.NotNull;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no per-request state. The Redis keys written here are the only state shared between
 * concurrent calls, and each money endpoint uses its own key prefix (rechargeCardConsume,
 * rechargeCardOrderReturns, adjustRechargeCard), so their keys for the same order or card never
 * clash.
 */
@Slf4j
@Api(tags = "UR充值卡 小程序接口", description = "小程序对储值卡操作")
@RestController
@RequestMapping("/ur/rechargeCardRpc")
public class RechargeCardRpcController {

    /**
     * Does every business step. This controller only checks, locks, and maps errors around the
     * service calls.
     */
    @Autowired
    private RechargeCardService rechargeCardService;

    /**
     * Used only for the duplicate-submission keys. The stored value is always the string 1, so
     * only the presence of a key matters.
     */
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    /**
     * Used only by transfer and receiveTransfer, for a lock keyed per member and company or per
     * transfer record.
     */
    @Autowired
    private RedissonTemplate redissonTemplate;

    /**
     * When a consume or order-return request carries this brand id, it is replaced by urBrandId
     * before the card lookup, so both brands read and write the same card rows. A request with a
     * null brand id never matches, because equals is called on this field.
     */
    @Value("${ur.benlaiBrandId}")
    private Long benlaiBrandId;
    /**
     * Target brand id of the remap done in consume and order returns. Every other brand id passes
     * through unchanged.
     */
    @Value("${ur.urBrandId}")
    private Long urBrandId;

    /**
     * Queried only by addRechargeRecordToOffline, to find the offline member before each row is
     * forwarded.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    /**
     * Both parameters are required request parameters, so Spring rejects a call missing either one
     * before this method runs.
     */
    @PostMapping("/getRechargeConfig")
    public ResponseData<CusUrRechargeConfigVO> getRechargeConfig(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId) {
        log.info("RechargeCardRpcController getRechargeConfigRpc sysCompanyId:{},sysBrandId:{} !", sysCompanyId, sysBrandId);
        return rechargeCardService.getRechargeConfig(sysCompanyId, sysBrandId);
    }

    /**
     * 添加记录（先维护储值卡，在维护充值表）
     *
     * @param vo
     * @return
     */
    @PostMapping("/addDebitCardRechargeRecord")
    public ResponseData addDebitCardRechargeRecord(@RequestBody UrRechargeCardVo vo) {
        log.info("enter addDebitCardRechargeRecord param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.addDebitCardRechargeRecord(vo);
    }

    /**
     * 查询储值卡信息
     *
     * @param po
     * @return
     */
    @PostMapping("/queryDebitCardInfo")
    public ResponseData<List<CusUrRechargeCardPO>> queryDebitCardInfo(@RequestBody CusUrRechargeCardPO po) {
        log.info("enter queryDebitCardInfo param:{}", JacksonUtil.bean2Json(po));
        return rechargeCardService.queryDebitCardInfo(po);
    }

    /**
     * 储值支付回调-小程序调用
     *
     * @param po
     * @return
     */
    @PostMapping("/addDebitCardRechargeCallBack")
    public ResponseData addDebitCardRechargeCallBack(@RequestBody RechargeRecordRequestVO po) {
        log.info("enter addDebitCardRechargeCallBack param:{}", JacksonUtil.bean2Json(po));
        return rechargeCardService.addDebitCardRechargeCallBack(po);
    }

    /**
     * getRechargeCardOne, getRechargeCardPassword and getRechargeCardRecharge all take the same
     * CusUrRechargeCardVO. Each only logs the body as JSON and returns the service response
     * unchanged.
     */
    @PostMapping("/getRechargeCardOne")
    public ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(@RequestBody CusUrRechargeCardVO vo) {
        log.info("enter getRechargeCardOne param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.getRechargeCardOne(vo);
    }

    @PostMapping("/getRechargeCardPassword")
    public ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(@RequestBody CusUrRechargeCardVO vo) {
        log.info("enter getRechargeCardPassword param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.getRechargeCardPassword(vo);
    }

    @PostMapping("/getRechargeCardRecharge")
    public ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(@RequestBody CusUrRechargeCardVO vo) {
        log.info("enter getRechargeCardRecharge param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.getRechargeCardRecharge(vo);
    }

    /**
     * Either code may be omitted, while brandId and companyId are required; how the two codes are
     * matched is decided by the service. A PolicyException keeps its own code and message, and any
     * other exception becomes SysResponseEnum.FAILED with the exception message. Data stays unset
     * in both error cases.
     */
    @PostMapping("/queryRechargeCard")
    public ResponseData<RechargeCardBO> queryRechargeCard(@RequestParam(value = "rechargeCardCode", required = false) String rechargeCardCode, @RequestParam(value = "cardCode", required = false) String cardCode, @RequestParam("brandId") Long brandId, @RequestParam("companyId") Long companyId) {
        ResponseData<RechargeCardBO> responseData = new ResponseData<>();
        try {
            RechargeCardBO rechargeCardBO = rechargeCardService.queryRechargeCard(rechargeCardCode, cardCode, brandId, companyId);
            responseData.setData(rechargeCardBO);
        } catch (PolicyException e) {
            log.error("queryRechargeCard PolicyException:" + e);
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            log.error("queryRechargeCard Exception:" + e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    /**
     * Debits a card for an order, in a fixed order of steps. First the brand is remapped, the card
     * is looked up and checked, and the freeze marker is written with this order number. Next come
     * three Redis keys: the card key for one minute, the order key for three minutes, and the
     * order plus verifyId key. Then the service debit runs, and finally the freeze marker and the
     * card key are cleared.
     */
    @PostMapping("/rechargeCardConsume")
    public ResponseData<CardResponseBo> rechargeCardConsume(@RequestBody RechargeCardConsumeVO vo) throws Exception {
        log.info("enter rechargeCardConsume param:{}", JacksonUtil.bean2Json(vo));
        // The remap happens before cardVO is built, so the lookup and the freeze writes use
        // urBrandId. The vo itself is changed too, so the service debit and every key string see
        // the remapped id.
        if (benlaiBrandId.equals(vo.getBrandId())) {
            vo.setBrandId(urBrandId);
        }
        ResponseData<CardResponseBo> responseData = new ResponseData<>();
        // cardFreeze 0 with lastFreezeOrderNo is what freezeRechargeCard writes before the debit.
        // The same object is later set to 1 and written again to release the marker.
        CusUrRechargeCardVO cardVO = CusUrRechargeCardVO.builder()
                .sysCompanyId(vo.getCompanyId()).sysBrandId(vo.getBrandId())
                .cardNo(vo.getRechargeCardNo()).cardFreeze(0).lastFreezeOrderNo(vo.getOrderNo()).build();
        // Records whether this call created the card key. The PolicyException branch then deletes
        // the card key only if this call owns it, and leaves alone a key held by another consume
        // of the same card.
        boolean cardLocked = false;
        try {
            CusUrRechargeCardPO po = rechargeCardService.getRechargeCardByCardNo(cardVO);
            // These early returns happen before any key or freeze marker is written. They also
            // exit from inside try, so the cleanup check after the catches is skipped, and it
            // would have nothing to remove anyway.
            if (po == null) {
                responseData.setCode(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode());
                responseData.setMessage(RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
                return responseData;
            }
            // The status fields are unboxed for the == comparisons. Refund status 0 is refused
            // with CARD_IS_USE_REFUND, and freeze 0 with CARD_NO_USE_FREEZE. A null field throws
            // NullPointerException on unboxing and ends in the generic catch as FAILED.
            if (po.getCardRefundStatus() == 0) {
                responseData.setCode(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getMsg());
                return responseData;
            }
            if (po.getCardFreeze() == 0) {
                responseData.setCode(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
                return responseData;
            }
            // The marker is written before the Redis keys, so every later PolicyException path
            // writes freeze 1 back. A non-policy exception leaves the marker as written here,
            // which the generic catch's log text reflects.
            rechargeCardService.freezeRechargeCard(cardVO);
            // 添加redis
            StringBuilder cardKey = new StringBuilder("rechargeCardConsume")
                    .append(vo.getRechargeCardNo())
                    .append(vo.getCompanyId())
                    .append(vo.getBrandId());
            // setIfAbsent returns false when another call already holds the key. For example, a
            // consume of card C1 in company 5 and brand 7 holds rechargeCardConsumeC157. The
            // negation unboxes the result, so a null reply would throw and be handled as a generic
            // failure.
            Boolean bool_card_num = redisTemplate.opsForValue().setIfAbsent(cardKey.toString(), "1");
            log.info("rechargeCardConsume cardNo redis key值" + cardKey.toString());
            if (!bool_card_num) {
                throw new PolicyException(RechargeCardErrorEunm.CARD_IS_USING.getCode(), RechargeCardErrorEunm.CARD_IS_USING.getMsg());
            }
            // The one-minute expiry frees the card if the process stops before either delete of
            // this key runs.
            redisTemplate.expire(cardKey.toString(), 1, TimeUnit.MINUTES);
            cardLocked = true;

            // This key holds only the order number, without the card or verify parts. A second
            // consume for the same order number is therefore refused with SUBMIT_AGAIN_ERROR for
            // up to three minutes, whichever card it names.
            StringBuilder orderKey = new StringBuilder("rechargeCardConsume").append(vo.getOrderNo());
            Boolean bool_order_num = redisTemplate.opsForValue().setIfAbsent(orderKey.toString(), "1");
            if (!bool_order_num) {
                throw new PolicyException(RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getCode(), RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getMsg());
            }
            redisTemplate.expire(orderKey.toString(), 3, TimeUnit.MINUTES);

            // The third key joins the order number and verifyId, so a repeat of the same order
            // with the same verifyId is refused.
            Boolean bool_verifyId = redisTemplate.opsForValue().setIfAbsent("rechargeCardConsume" + vo.getOrderNo() + vo.getVerifyId(), "1");
            if (!bool_verifyId) {
                throw new PolicyException(RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getCode(), RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getMsg());
            }

            // The service debit runs only after all three keys are held. Its exceptions reach the
            // catches below.
            CardResponseBo cardResponseBo = rechargeCardService.rechargeCardConsume(vo);
            // 移除key
            redisTemplate.delete(cardKey.toString());
            responseData.setData(cardResponseBo);
            // Writing freeze value 1 after the debit releases the marker that was set before the
            // keys were taken.
            cardVO.setCardFreeze(1);
            rechargeCardService.freezeRechargeCard(cardVO);
        } catch (PolicyException e) {
            log.error("rechargeCardConsume PolicyException:" + ExceptionUtils.getStackTrace(e));
            if (cardLocked) {
                // Plain concatenation gives the same string as the StringBuilder card key built
                // above, so this deletes that exact key.
                redisTemplate.delete("rechargeCardConsume" + vo.getRechargeCardNo() + vo.getCompanyId() + vo.getBrandId());
            }
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
            cardVO.setCardFreeze(1);
            rechargeCardService.freezeRechargeCard(cardVO);
        } catch (Exception e) {
            log.error("rechargeCardConsume 卡仍在冻结中 Exception:" + ExceptionUtils.getStackTrace(e));
            // Unlike the PolicyException branch, this deletes the card key without checking
            // cardLocked, and it writes no freeze value back.
            redisTemplate.delete("rechargeCardConsume" + vo.getRechargeCardNo() + vo.getCompanyId() + vo.getBrandId());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        // Codes 0 and 101 are treated as non-errors. For any other code, the order key and the
        // order plus verifyId key are removed, so the same order can be retried at once instead of
        // waiting for expiry.
        if (!Integer.valueOf(0).equals(responseData.getCode()) && !Integer.valueOf(101).equals(responseData.getCode())) {
            // 错误时移除两个key
            redisTemplate.delete("rechargeCardConsume" + vo.getOrderNo());
            redisTemplate.delete("rechargeCardConsume" + vo.getOrderNo() + vo.getVerifyId());
            log.info("rechargeCardConsume redis key值" + "rechargeCardConsume" + vo.getOrderNo() + vo.getVerifyId());
        }
        return responseData;
    }

    /**
     * Returns money to a card for an order. The shape matches consume but without a freeze marker
     * or card key: brand remap, card checks, then the order key for five minutes and the order
     * plus verifyId key. After that the service return runs, and the order key is removed on
     * success.
     */
    @PostMapping("/rechargeCardOrderReturns")
    public ResponseData<CardResponseBo> rechargeCardOrderReturns(@RequestBody RechargeCardModifyVO vo) throws Exception {
        if (benlaiBrandId.equals(vo.getBrandId())) {
            vo.setBrandId(urBrandId);
        }
        ResponseData<CardResponseBo> responseData = new ResponseData<>();
        CusUrRechargeCardVO cardVO = CusUrRechargeCardVO.builder()
                .sysCompanyId(vo.getCompanyId()).sysBrandId(vo.getBrandId())
                .cardNo(vo.getRechargeCardNo())
                .build();
        try {
            CusUrRechargeCardPO po = rechargeCardService.getRechargeCardByCardNo(cardVO);
            if (po == null) {
                responseData.setCode(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode());
                responseData.setMessage(RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
                return responseData;
            }
            if (po.getCardRefundStatus() == 0) {
                responseData.setCode(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getMsg());
                return responseData;
            }
            // Card status 0 is refused with CARD_NO_USE. This check stands where consume checks
            // the freeze field.
            if (po.getCardStatus() == 0) {
                responseData.setCode(RechargeCardErrorEunm.CARD_NO_USE.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_NO_USE.getMsg());
                return responseData;
            }
            // 添加redis
            StringBuilder orderKey = new StringBuilder("rechargeCardOrderReturns").append(vo.getOrderNo());
            Boolean bool_order_num = redisTemplate.opsForValue().setIfAbsent(orderKey.toString(), "1");
            if (!bool_order_num) {
                throw new PolicyException(RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getCode(), RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getMsg());
            }
            redisTemplate.expire(orderKey.toString(), 5, TimeUnit.MINUTES);

            Boolean bool_verifyId = redisTemplate.opsForValue().setIfAbsent("rechargeCardOrderReturns" + vo.getOrderNo() + vo.getVerifyId(), "1");
            if (!bool_verifyId) {
                throw new PolicyException(RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getCode(), RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getMsg());
            }

            CardResponseBo cardResponseBo = rechargeCardService.rechargeCardOrderReturns(vo);
            // 移除key
            redisTemplate.delete(orderKey.toString());
            responseData.setData(cardResponseBo);
        } catch (PolicyException e) {
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            redisTemplate.delete("rechargeCardOrderReturns" + vo.getRechargeCardNo() + vo.getCompanyId() + vo.getBrandId());
        }
        // Same rule as consume: unless the code is 0 or 101, both order keys are removed, so a
        // failed return can be retried with the same ids. The log line also prints
        // originalOrderNo, which takes no part in any key.
        if (!Integer.valueOf(0).equals(responseData.getCode()) && !Integer.valueOf(101).equals(responseData.getCode())) {
            // 错误时移除两个key
            redisTemplate.delete("rechargeCardOrderReturns" + vo.getOrderNo());
            redisTemplate.delete("rechargeCardOrderReturns" + vo.getOrderNo() + vo.getVerifyId());
            log.info("rechargeCardOrderReturns redis key值" + "rechargeCardOrderReturns" + vo.getOrderNo() + vo.getVerifyId() + vo.getOriginalOrderNo());
        }
        return responseData;
    }

    /**
     * All five parameters are required. The service result, a PolicyException's own code, or
     * FAILED for any other exception is returned the same way as in queryRechargeCard, but nothing
     * is logged here.
     */
    @PostMapping("/rechargeCardPassword")
    public ResponseData<CardPasswordBO> rechargeCardPassword(@RequestParam("rechargeCardNo") String rechargeCardNo, @RequestParam("cardCode") String cardCode, @RequestParam("password") String password, @RequestParam("brandId") Long brandId, @RequestParam("companyId") Long companyId) {
        ResponseData<CardPasswordBO> responseData = new ResponseData<>();
        try {
            CardPasswordBO cardPasswordBO = rechargeCardService.rechargeCardPassword(rechargeCardNo, cardCode, password, brandId, companyId);
            responseData.setData(cardPasswordBO);
        } catch (PolicyException e) {
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    /**
     * 发送修改充值卡密码验证码
     *
     * @param cusUrRechargeCardSmsPwdVo
     * @return
     */
    @PostMapping("/sendRechargeCardPasswordSms")
    public ResponseData<CardPasswordBO> sendRechargeCardPasswordSms(@RequestBody CusUrRechargeCardSmsPwdVo cusUrRechargeCardSmsPwdVo) {
        // Nothing is caught here, so any exception from the service leaves this method and is
        // handled by Spring instead of becoming a ResponseData.
        return rechargeCardService.sendRechargeCardPasswordSms(cusUrRechargeCardSmsPwdVo);
    }

    /**
     * 查询会员充值记录
     *
     * @param type       0是充值 1是消费 2是充值和消费
     * @param memberCode
     * @param pageSize
     * @param pageNumber
     * @return
     */
    @PostMapping("queryUrMemberRechargeRecord")
    public ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(@NonNull @RequestParam("memberCode") String memberCode,
                                                                                         @NonNull @RequestParam(value = "pageNumber") Integer pageNumber,
                                                                                         @RequestParam(value = "pageSize", defaultValue = "10") Integer pageSize,
                                                                                         @RequestParam(value = "type", defaultValue = "2") Integer type) {
        // These checks throw before the log line when memberCode or pageNumber is null. pageSize
        // defaults to 10 and type to 2 when absent, and all four values reach the service
        // unchanged.
        if (memberCode == null) throw new NullPointerException("memberCode");
        if (pageNumber == null) throw new NullPointerException("pageNumber");
        log.info("queryUrMemberRechargeRecord memberCode:{},type:{}", memberCode, type);
        return rechargeCardService.queryUrMemberRechargeRecord(memberCode, pageNumber, pageSize, type);
    }

    /**
     * Holds a lock per member and company during the service transfer, so two transfers started by
     * one member in one company run one after the other. A CustomizedException becomes failed data
     * with its message, and any other exception propagates. The finally block releases the lock by
     * the same key on every path.
     */
    @ApiOperation(value = "储值卡转增接口")
    @PostMapping("/transfer")
    public ResponseData<Long> transfer(@RequestBody @Validated CusUrTransferVo vo) {
        log.info("enter RechargeCardController transfer param:{}", JSONObject.toJSONString(vo));
        ResponseData<Long> responseData = null;
        // 加分布式锁
        redissonTemplate.getRLock(vo.getMemberCode() + vo.getSysCompanyId() + "transfer", 30, TimeUnit.SECONDS);
        try {
            responseData = rechargeCardService.transfer(vo);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } finally {
            redissonTemplate.getRUnLook(vo.getMemberCode() + vo.getSysCompanyId() + "transfer");
        }
        return responseData;
    }

    /**
     * A read-only lookup by record id, taken without a lock. Only CustomizedException is mapped to
     * failed data; other exceptions propagate.
     */
    @ApiOperation(value = "储值卡转增领取页面查询")
    @PostMapping("/getReceiveTransferPageInfo")
    public ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(@RequestParam("rechargeRecordId") Long rechargeRecordId) {
        log.info("enter RechargeCardController getReceiveTransferPageInfo param:{}", rechargeRecordId);
        ResponseData<CusUrReceiveTransferPageVo> responseData = null;
        try {
            responseData = rechargeCardService.getReceiveTransferPageInfo(rechargeRecordId);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return responseData;
    }

    /**
     * Locks on the transfer record id alone; for example, record 42 locks the key 42. Two members
     * claiming the same transfer are handled one at a time, while claims of different transfers
     * run in parallel. The lock is released in finally.
     */
    @ApiOperation(value = "储值卡领取转增")
    @PostMapping("/receiveTransfer")
    public ResponseData<String> receiveTransfer(@RequestBody @Validated CusUrReceiveTransferVo vo) {
        log.info("enter RechargeCardController receiveTransferPage param:{}", JSONObject.toJSONString(vo));
        ResponseData<String> responseData = null;
        redissonTemplate.getRLock(String.valueOf(vo.getTransferRecordId()), 30, TimeUnit.SECONDS);
        try {
            responseData = rechargeCardService.receiveTransfer(vo);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } finally {
            redissonTemplate.getRUnLook(String.valueOf(vo.getTransferRecordId()));
        }
        return responseData;
    }

    /**
     * From here on, several endpoints map both CustomizedException and any other exception to
     * failed data carrying the exception message. In the generic case the stack trace is also
     * printed to standard error.
     */
    @ApiOperation(value = "储值卡转增页面数据")
    @PostMapping("/getTransferPageInfo")
    public ResponseData<CusUrTransferPageVo> getTransferPageInfo(@RequestBody @Validated CusUrTransferPageReqVo vo) {
        log.info("enter RechargeCardController getTransferPageInfo param:{}", JSONObject.toJSONString(vo));
        ResponseData<CusUrTransferPageVo> responseData = null;
        try {
            responseData = rechargeCardService.getTransferPageInfo(vo);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return responseData;
    }


    @ApiOperation(value = "发送修改储值卡密码验证码")
    @PostMapping("/sendSmsAuthCode")
    public ResponseData sendSmsAuthCode(@RequestBody @Validated SendSmsAuthCodeVo vo) {
        log.info("enter RechargeCardController sendSmsAuthCode param:{}", JSONObject.toJSONString(vo));
        ResponseData responseData = null;
        try {
            responseData = rechargeCardService.sendSmsAuthCode(vo);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return responseData;
    }

    /**
     * The same VO type serves as the validated request body and as the data type of the response.
     */
    @ApiOperation(value = "查询储值卡密码")
    @PostMapping("/queryRechargeCardPass")
    public ResponseData<CusUrRechargeCardPassVo> queryRechargeCardPass(@RequestBody @Validated CusUrRechargeCardPassVo vo) {
        log.info("enter RechargeCardController queryRechargeCardPass param:{}", JSONObject.toJSONString(vo));
        ResponseData<CusUrRechargeCardPassVo> responseData = null;
        try {
            responseData = rechargeCardService.queryRechargeCardPass(vo);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return responseData;
    }

    /**
     * Looks up the consume record of one order within a company and brand. The three null checks
     * throw before the log line, and service failures of either kind become failed data.
     */
    @ApiOperation(value = "查询储值卡消费记录根据订单号 会员消费详情使用")
    @PostMapping("/getRechargeCardPayRecord")
    public ResponseData<CusUrRechargeCardRecordPO> getRechargeCardPayRecord(@NonNull @RequestParam("orderNo") String orderNo,
                                                                            @NonNull @RequestParam(value = "sysCompanyId") Long sysCompanyId,
                                                                            @NonNull @RequestParam(value = "sysBrandId") Long sysBrandId) {
        if (orderNo == null) throw new NullPointerException("orderNo");
        if (sysCompanyId == null) throw new NullPointerException("sysCompanyId");
        if (sysBrandId == null) throw new NullPointerException("sysBrandId");
        log.info("enter RechargeCardController getRechargeCardPayRecord orderNo:{}", orderNo);
        ResponseData<CusUrRechargeCardRecordPO> responseData = null;
        try {
            responseData = rechargeCardService.getRechargeCardPayRecord(orderNo, sysCompanyId, sysBrandId);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return responseData;
    }

    /**
     * Passes the card VO straight through, and any exception propagates from here and from the two
     * endpoints below.
     */
    @ApiOperation(value = "更换卡面页面展示")
    @PostMapping("/queryRechargeCardStyle")
    public ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(@RequestBody CusUrRechargeCardVO vo) {
        return rechargeCardService.queryRechargeCardStyle(vo);
    }

    @ApiOperation(value = "更换卡面")
    @PostMapping("/changeRechargeCardStyle")
    public ResponseData changeRechargeCardStyle(@RequestBody CusUrMyRechargeCardVO vo) {
        return rechargeCardService.changeRechargeCardStyle(vo);
    }

    @ApiOperation(value = "修改密码")
    @PostMapping("/updateRechargeCardPassword")
    public ResponseData updateRechargeCardPassword(@RequestBody CusUrRechargeCardPwdVO vo) {
        return rechargeCardService.updateRechargeCardPassword(vo);
    }

    /**
     * Takes no input; whatever the service produces is returned as is.
     */
    @ApiOperation(value = "获取一次性验签")
    @PostMapping("/getSign")
    public ResponseData getSign() {
        return rechargeCardService.getSign();
    }

    /**
     * Cancels a transfer by record id without any lock, unlike transfer and receiveTransfer. Both
     * exception kinds become failed data with their message.
     */
    @ApiOperation(value = "储值卡转增记录取消")
    @PostMapping("/cancelTransfer")
    public ResponseData cancelTransfer(@NotNull @RequestParam("rechargeRecordId") Long rechargeRecordId) {
        log.info("enter RechargeCardController cancelTransfer rechargeRecordId:{}", rechargeRecordId);
        ResponseData responseData = null;
        try {
            responseData = rechargeCardService.cancelTransfer(rechargeRecordId);
        } catch (CustomizedException e) {
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null, e.getMessage());
        }
        return responseData;
    }

    /**
     * 根据附加信息查询退款记录表
     *
     * @param bo
     * @return
     */
    @PostMapping("/queryUrCardRefundRecord")
    public ResponseData<List<CusUrCardRefundRecordPO>> queryUrCardRefundRecord(@RequestBody CusUrCardRefundRecordBO bo) {
        log.info("enter RechargeCardController queryUrCardRefundRecord params:{}", JacksonUtil.bean2Json(bo));
        return rechargeCardService.queryUrCardRefundRecord(bo);
    }

    /**
     * Adjusts a card balance under three Redis keys taken in this order: the card key for one
     * minute, adjustRechargeCard plus verifyId, then order number plus type for five minutes. No
     * card lookup or brand remap happens here, so the service receives the VO as sent.
     */
    @PostMapping("/adjustRechargeCard")
    public ResponseData<CardResponseBo> adjustRechargeCard(@RequestBody RechargeCardModifyVO vo) throws Exception {
        ResponseData<CardResponseBo> responseData = new ResponseData<>();
        try {

            // 添加redis
            StringBuilder cardKey = new StringBuilder("adjustRechargeCard")
                    .append(vo.getRechargeCardNo())
                    .append(vo.getCompanyId())
                    .append(vo.getBrandId());
            Boolean bool_card_num = redisTemplate.opsForValue().setIfAbsent(cardKey.toString(), "1");
            log.info("adjustRechargeCard cardNo redis key值" + cardKey.toString());
            if (!bool_card_num) {
                throw new PolicyException(RechargeCardErrorEunm.CARD_IS_USING.getCode(), RechargeCardErrorEunm.CARD_IS_USING.getMsg());
            }
            redisTemplate.expire(cardKey.toString(), 1, TimeUnit.MINUTES);

            // This verify key holds only the prefix and verifyId, without the order number. A
            // verifyId is therefore accepted once across all orders until this key is removed.
            Boolean bool_verifyId = redisTemplate.opsForValue().setIfAbsent("adjustRechargeCard" + vo.getVerifyId(), "1");
            if (!bool_verifyId) {
                throw new PolicyException(RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getCode(), RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getMsg());
            }

            // Appending type gives one order number separate keys per adjustment type. For
            // example, order O1 with types 1 and 2 gives adjustRechargeCardO11 and
            // adjustRechargeCardO12.
            StringBuilder orderKey = new StringBuilder("adjustRechargeCard").append(vo.getOrderNo()).append(vo.getType());
            Boolean bool_order_num = redisTemplate.opsForValue().setIfAbsent(orderKey.toString(), "1");
            log.info("adjustRechargeCard redis key值" + orderKey.toString());
            if (!bool_order_num) {
                throw new PolicyException(RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getCode(), RechargeCardErrorEunm.SUBMIT_AGAIN_ERROR.getMsg());
            }
            redisTemplate.expire(orderKey.toString(), 5, TimeUnit.MINUTES);

            CardResponseBo cardResponseBo = rechargeCardService.adjustRechargeCard(vo);
            // 移除key
            redisTemplate.delete(cardKey.toString());
            responseData.setData(cardResponseBo);
        } catch (PolicyException e) {
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            redisTemplate.delete("adjustRechargeCard" + vo.getRechargeCardNo() + vo.getCompanyId() + vo.getBrandId());
        }
        // Unless the code is 0 or 101, the verify key and the order plus type key are removed,
        // allowing an immediate retry with the same ids.
        if (!Integer.valueOf(0).equals(responseData.getCode()) && !Integer.valueOf(101).equals(responseData.getCode())) {
            // 错误时移除两个key
            redisTemplate.delete("adjustRechargeCard" + vo.getVerifyId());
            redisTemplate.delete("adjustRechargeCard" + vo.getOrderNo() + vo.getType());
        }
        return responseData;
    }

    /**
     * The service's ResponseData replaces the local one on success. The local object is filled in
     * only when the service throws: a PolicyException keeps its code, and any other exception maps
     * to FAILED.
     */
    @PostMapping("/modifyRefundStatus")
    public ResponseData modifyRefundStatus(@RequestBody RechargeCardStatusRequestVo requestVo) throws Exception {
        ResponseData responseData = new ResponseData();
        try {
            responseData = rechargeCardService.modifyRefundStatus(requestVo);
        } catch (PolicyException e) {
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    /**
     * Checks run in order, and the first match returns: missing card, refund status 1, expired
     * flag 0, then a zero total balance. Only a card that passes all four is handed to the service
     * refund, together with the loaded row. No Redis key guards this path.
     */
    @PostMapping("/refundRechargeCard")
    public ResponseData refundRechargeCard(@RequestBody RefundRechargeCardRequestVo requestVo) throws Exception {
        ResponseData<CardResponseBo> responseData = new ResponseData<>();
        // The brand comes from requestVo.getBrandId with no remap, unlike consume and order
        // returns.
        CusUrRechargeCardVO cardVO = CusUrRechargeCardVO.builder()
                .sysCompanyId(requestVo.getSysCompanyId()).sysBrandId(requestVo.getBrandId())
                .cardNo(requestVo.getRechargeCardNo())
                .build();
        try {
            CusUrRechargeCardPO rechargeCardPO = rechargeCardService.getRechargeCardByCardNo(cardVO);
            if (rechargeCardPO == null) {
                responseData.setCode(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode());
                responseData.setMessage(RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
                return responseData;
            } else if (rechargeCardPO.getCardRefundStatus() == 1) {
                responseData.setCode(RechargeCardErrorEunm.CARD_NO_USE_REFUND.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_NO_USE_REFUND.getMsg());
                return responseData;
            } else if (rechargeCardPO.getCardExpired() == 0) {
                responseData.setCode(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getMsg());
                return responseData;
            } else if (0 == rechargeCardPO.getRechargeBalanceTotal().compareTo(BigDecimal.ZERO)) {
                responseData.setCode(RechargeCardErrorEunm.CARD_NO_REFUND_ZERO.getCode());
                responseData.setMessage(RechargeCardErrorEunm.CARD_NO_REFUND_ZERO.getMsg());
                return responseData;
            } else {
                // The service response replaces the local object, so its code and data are
                // returned as they are.
                responseData = rechargeCardService.refundRechargeCard(requestVo, rechargeCardPO);
            }
        } catch (PolicyException e) {
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    /**
     * Same mapping as modifyRefundStatus: the service response on success, otherwise the
     * PolicyException code or FAILED with the exception message.
     */
    @PostMapping("/modifyRechargeCardOrderNo")
    public ResponseData modifyRechargeCardOrderNo(@RequestBody RechargeCardOrderNoRequestVo requestVo) throws Exception {
        ResponseData<CardResponseBo> responseData = new ResponseData<>();
        try {
            responseData = rechargeCardService.modifyRechargeCardOrderNo(requestVo);
        } catch (PolicyException e) {
            responseData.setCode(e.getCode());
            responseData.setMessage(e.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    @PostMapping("/statisticsUrMemberRecharge")
    ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsUrMemberRecharge(@RequestBody StatisticsMbrRechargeCardRecordReqVo reqVo) {
        return rechargeCardService.statisticsUrMemberRecharge(reqVo);
    }

    /**
     * 储值充值规则查询
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeRuleQuery")
    public ResponseData chargeRuleQuery(@RequestBody BaseCompanyBrandVO vo) {
        log.info("enter chargeRuleQuery param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeRuleQuery(vo);
    }

    /**
     * 储值充值规则适用门店查询
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeRuleStoreQuery")
    public ResponseData chargeRuleStoreQuery(@RequestBody BaseCompanyBrandVO vo) {
        log.info("enter chargeRuleStoreQuery param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeRuleStoreQuery(vo);
    }

    /**
     * 储值充值失败原因说明
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeVerify")
    public ResponseData<ChargeVerifyRspVo> chargeVerify(@RequestBody ChargeVerifyReqVo vo) {
        log.info("enter chargeVerify param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeVerify(vo);
    }

    /**
     * 创建储值充值订单
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeRecordAdd")
    public ResponseData<ChargeAddRecordRspVo> chargeRecordAdd(@RequestBody ChargeAddRecordReqVo vo) {
        // chargeRecordAdd, chargeRecordStatusQuery and chargeRecordRefunded all take
        // ChargeAddRecordReqVo. They differ only in the service method called, and none of them
        // catches exceptions.
        log.info("enter chargeRecordAdd param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeRecordAdd(vo);
    }

    /**
     * 储值充值订单状态查询
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeRecordStatusQuery")
    public ResponseData<ChargeAddRecordQueryRspVo> chargeRecordStatusQuery(@RequestBody ChargeAddRecordReqVo vo) {
        log.info("enter chargeRecordStatusQuery param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeRecordStatusQuery(vo);
    }

    /**
     * 储值充值订单退款
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeRecordRefunded")
    public ResponseData<ChargeAddRecordRefundedRspVo> chargeRecordRefunded(@RequestBody ChargeAddRecordReqVo vo) {
        log.info("enter chargeRecordRefunded param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeRecordRefunded(vo);
    }

    /**
     * 储值充值当前会员所有充值成功的记录
     *
     * @param vo
     * @return
     */
    @PostMapping("/chargeRecordListQuery")
    public ResponseData<PageInfo<ChargeAddRecordListRspVo>> chargeRecordListQuery(@RequestBody ChargeAddRecordListReqVo vo) {
        log.info("enter chargeRecordListQuery param:{}", JacksonUtil.bean2Json(vo));
        return rechargeCardService.chargeRecordListQuery(vo);
    }

    /**
     * Reads one page of recharge details for a company and brand and forwards each row to the
     * service as an offline recharge record. A row is skipped when its member is not found
     * offline. The method answers true whenever it finishes without throwing, whether or not any
     * row was forwarded, and a later page needs another call with the next pageNumber.
     */
    @PostMapping("/addRechargeRecordToOffline")
    public ResponseData<Boolean> addRechargeRecordToOffline(@RequestBody CusUrRechargeCardStatisticReqVo requestVO) {
        // The account object carries only the company and brand, and Optional.ofNullable of a
        // freshly created object means the service always receives a present value.
        SysAccountPO sysAccountPO = new SysAccountPO();
        sysAccountPO.setSysCompanyId(requestVO.getSysCompanyId());
        sysAccountPO.setBrandId(requestVO.getSysBrandId());
        Optional<SysAccountPO> optional = Optional.ofNullable(sysAccountPO);
        // PageRequest.of is zero-based, so pageNumber 0 with pageSize 50 reads rows 0 to 49. A
        // negative page or a size below 1 makes it throw IllegalArgumentException, and null values
        // fail on unboxing.
        Pageable pageable = PageRequest.of(requestVO.getPageNumber(), requestVO.getPageSize());
        PageInfo<CusUrRechargeCardStatisticRespVo> pageInfoResponseData = rechargeCardService.queryUrRechargeDetail(requestVO, optional, pageable);
        log.info("RechargeCardRpcController-addRechargeRecordToOffline-info,pageInfoResponseData:{}", JSONObject.toJSONString(pageInfoResponseData));
        // A null page or an empty list skips the loop, and the method still returns true.
        if (pageInfoResponseData != null && CollectionUtils.isNotEmpty(pageInfoResponseData.getList())) {
            pageInfoResponseData.getList().forEach(item -> {
                UrRechargeCardVo rechargeCardVo = new UrRechargeCardVo();
                rechargeCardVo.setSysCompanyId(requestVO.getSysCompanyId());
                rechargeCardVo.setSysBrandId(requestVO.getSysBrandId());
                rechargeCardVo.setMerchantNo(item.getMerchantNo());
                // The recharge and gift money go through the BigDecimal constructor, so a null
                // value throws and stops the remaining rows of the page. Rows already forwarded
                // stay forwarded.
                rechargeCardVo.setAmount(new BigDecimal(item.getRechargeMoney()));
                rechargeCardVo.setGiveAmount(new BigDecimal(item.getGiveMoney()));
                rechargeCardVo.setMemberCode(item.getMemberCode());
                rechargeCardVo.setBizTradeNo(item.getBizTradeNo());
                RechargeRecordRequestVO rechargeRecordRequestVO = new RechargeRecordRequestVO();
                // Validity is the row's creation time moved forward three calendar years with
                // Hutool's DateUtil.offset; a row created in year N is valid until the same moment
                // in year N+3.
                DateTime threeYearsLater = DateUtil.offset(item.getCreateDate(), DateField.YEAR, 3);
                rechargeRecordRequestVO.setPetCard(item.getMemberRechargeCardNo());
                rechargeRecordRequestVO.setBalance(item.getRechargeCardBalance().doubleValue());
                rechargeRecordRequestVO.setValidDate(threeYearsLater);
                rechargeRecordRequestVO.setIsNotCallBackCustomized(1);
                // The member is looked up once per row, one remote call each. A row is forwarded
                // only when the reply is non-null, its code matches SUCCESS and it carries member
                // data; otherwise the row is skipped without logging.
                ResponseData<MemberInfoModel> memberInfoRes = memberInfoApiService.queryOfflineMemberInfo(requestVO.getSysCompanyId(), requestVO.getSysBrandId(), item.getMemberCode());
                if(memberInfoRes !=null && memberInfoRes.getCode() == SysResponseEnum.SUCCESS.getCode() && memberInfoRes.getData()!=null){
                    // The record number and the built recharge request travel separately from the
                    // card VO, together with the offline member returned by the lookup.
                    rechargeCardService.addRechargeRecordToOffline(rechargeCardVo, item.getRecordNo(), rechargeRecordRequestVO,memberInfoRes.getData());
                }
            });
        }
        return new ResponseData<>(true);
    }
}
