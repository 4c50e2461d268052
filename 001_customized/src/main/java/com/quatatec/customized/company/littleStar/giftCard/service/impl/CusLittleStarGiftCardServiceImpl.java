/*
 * Stores stored-value cards in the database and mirrors each change to an offline system through a
 * Feign client, for creating cards, changing a card number and disabling a card. Create and mod
 * first turn the company and brand codes into ids via CompanyBrandService; disable works only on
 * the corp code, card number and open id. Create skips cards already in the table or claimed in
 * Redis within the last two minutes, inserts one row per card, and marks the row as offline-synced
 * only when the push returns code 0. Mod runs in one transaction: it changes the card number,
 * pushes the change, writes a change-log row, and restores the old number when the push fails.
 */
package com.quatatec.customized.company.littleStar.giftCard.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.ValueCardAddRequestVO;
import com.quatatec.connectorservice.entity.common.ValueCardUpdateRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.OutOfConnectServiceFeign;
import com.quatatec.customized.common.utils.NumberUtil;
import com.quatatec.customized.company.littleStar.giftCard.model.CompanyBrandBO;
import com.quatatec.customized.company.littleStar.giftCard.service.CompanyBrandService;
import com.quatatec.customized.company.littleStar.giftCard.service.CusLittleStarGiftCardService;
import com.quatatec.customized.facade.models.po.CusLittleStarGiftCardChangePO;
import com.quatatec.customized.facade.models.po.CusLittleStarGiftCardEntityPO;
import com.quatatec.customized.facade.models.po.CusLittleStarGiftCardEntityPOExample;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardCreateCardListElement;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardCreateData;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardDisableData;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardMoData;
import com.quatatec.customized.mappers.CusLittleStarGiftCardChangePOMapper;
import com.quatatec.customized.mappers.CusLittleStarGiftCardEntityPOMapper;
import com.quatatec.trace.service.TraceService;

import io.jsonwebtoken.lang.Assert;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Description:  英式储值卡相关服务 服务层
 */
@Service
public class CusLittleStarGiftCardServiceImpl implements CusLittleStarGiftCardService {

    private static final Logger log = LoggerFactory.getLogger(CusLittleStarGiftCardServiceImpl.class);


    @Autowired
    private CusLittleStarGiftCardEntityPOMapper cusLittleStarGiftCardEntityPOMapper;
    @Autowired
    private CusLittleStarGiftCardChangePOMapper cusLittleStarGiftCardChangePOMapper;
    @Autowired
    private OutOfConnectServiceFeign outOfConnectServiceFeign;
    @Autowired
    private CompanyBrandService companyBrandService;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Filled with the corp code and card number by isCardExist; while the key lives, the card
     * counts as already being created.
     */
    private static final String CREATE_CARD_KEY = "customized-CusLittleStarGiftCardServiceImpl-create-%s-%s";
    private static final String CREATE_CARD_VALUE = "&";
    /**
     * Divisor that turns the incoming price and balance into two-decimal amounts, e.g. 1999
     * becomes 19.99.
     */
    private BigDecimal coefficient = new BigDecimal(100);

    @Autowired
    private TraceService traceService;

    @Override
    public void create(CusLittleStarGiftCardCreateData data) {
        // Throws before any card is touched if either code cannot be resolved.
        CompanyBrandBO companyBrand = companyBrandService.getCompanyBrand(data.getCompanyCode(), data.getBrandCode());
        // Each card is checked, inserted and pushed before the next one starts; a duplicate is
        // logged and skipped rather than failing the batch.
        for (CusLittleStarGiftCardCreateCardListElement card : data.getCard_list()) {
            if (isCardExist(data.getCorp_code(), card.getCode())) {
                log.info("CusLittleStarGiftCardServiceImpl create card exist !");
                continue;
            }
            BigDecimal price = new BigDecimal(card.getPrice());
            BigDecimal balance = new BigDecimal(card.getBalance());

            // Scale 2 with rounding mode 4 (half up): a price of 12345 gives 123.45. factAmount
            // comes from the price and amount from the balance, while the raw balance itself is
            // stored and sent unchanged.
            BigDecimal factAmount = price.divide(coefficient, 2, 4);
            BigDecimal amount = balance.divide(coefficient, 2, 4);


            // publishDate falls back to today when the request has none; both paths go through
            // formatDate, so the stored value has no hyphens.
            CusLittleStarGiftCardEntityPO po = CusLittleStarGiftCardEntityPO.builder()
                    .sysCompanyId(companyBrand.getCompanyId())
                    .sysBrandId(companyBrand.getBrandId())
                    .appId(data.getApp_id())
                    .bindPasswd(NumberUtil.random(6))
                    .factAmount(factAmount.toString())
                    .openId(data.getOpen_id())
                    .corpCode(data.getCorp_code())
                    .createDate(new Date())
                    .cardNo(card.getCode())
                    .publishDate(StringUtils.isEmpty(data.getPublish_date()) ? formatDate(LocalDate.now().toString()) : formatDate(data.getPublish_date()))
                    .expiredDate("21180212")
                    .cardType(data.getCard_type())
                    .trace(traceService.trace())
                    .balance(card.getBalance())
                    .amount(amount.toString())
                    .build();
            // 入库
            cusLittleStarGiftCardEntityPOMapper.insertSelective(po);

            // 推送线下
            ValueCardAddRequestVO requestVO = new ValueCardAddRequestVO();
            // The offline request carries the divided price as amount but the raw balance, plus
            // the order id and transaction id from the request.
            requestVO.setBrandId(companyBrand.getBrandId());
            requestVO.setOfflineBrandCode(data.getBrandCode());
            requestVO.setAmount(factAmount.toString());
            requestVO.setBalance(card.getBalance());
            requestVO.setVaulecardno(card.getCode());
            requestVO.setWechatOrderNo(data.getOrder_id());
            requestVO.setTransactionNumber(data.getTrans_id());
            log.info("connectorServiceFeign addValueCard requestvo : {}", JSON.toJSONString(requestVO));
            // The row is already inserted before this call. A nonzero result leaves it with
            // whatever offline status the insert gave it, and later requests for the same card are
            // skipped by isCardExist.
            Result result = outOfConnectServiceFeign.addValueCard(requestVO);
            log.info("CusLittleStarGiftCardServiceImpl create card write to offlien result code : {}, message : {}", result.getCode(), result.getMessage());
            if (0 == result.getCode()) {
                // Marks the row by corp code and card number, the same pair isCardExist uses to
                // identify a card.
                cusLittleStarGiftCardEntityPOMapper.updateOfflienStatus(po.getCorpCode(), po.getCardNo(), "Y");
            }
        }


    }

    @Override
    @Transactional
    public void mod(CusLittleStarGiftCardMoData data) {
        // Throws before any update if either code cannot be resolved, so nothing is changed.
        CompanyBrandBO companyBrand = companyBrandService.getCompanyBrand(data.getCompanyCode(), data.getBrandCode());
        // 1更新以企业编码 + 卡号为条件更新 卡号到新卡号
        CusLittleStarGiftCardEntityPO entityPO = CusLittleStarGiftCardEntityPO.builder()
                .openId(data.getOpen_id())
                .cardNo(data.getNew_card_no()).build();
        // Matches the old card number within the corp, then writes the new number and the open id
        // over it.
        CusLittleStarGiftCardEntityPOExample example = new CusLittleStarGiftCardEntityPOExample();
        example.createCriteria().andCorpCodeEqualTo(data.getCorp_code())
                .andCardNoEqualTo(data.getCard_no());
        int count = cusLittleStarGiftCardEntityPOMapper.updateByExampleSelective(entityPO, example);
        // Zero rows means no card has the old number; the thrown exception rolls back the
        // transaction before anything is pushed.
        Assert.isTrue(count > 0, "更新英式储值卡出错");

        // 筛选出 新卡号金额, 用于 线下更新
        example.clear();
        // The example now matches the new card number. It is kept and reused by the revert below,
        // which finds the renamed row this way.
        example.createCriteria().andCorpCodeEqualTo(data.getCorp_code())
                .andCardNoEqualTo(data.getNew_card_no());
        // Reads the renamed row back inside the same transaction, to send its stored amount,
        // balance and fact amount offline.
        List<CusLittleStarGiftCardEntityPO> list = cusLittleStarGiftCardEntityPOMapper.selectByExample(example);
        Assert.isTrue(!CollectionUtils.isEmpty(list), "查询英式储值卡出错");

        // 推送线下
        ValueCardUpdateRequestVO requestVO = new ValueCardUpdateRequestVO();
        requestVO.setBrandId(companyBrand.getBrandId());
        requestVO.setOfflineBrandCode(data.getBrandCode());
        requestVO.setNewvaulecardno(data.getNew_card_no());
        requestVO.setOldvaulecardno(data.getCard_no());
        // If more than one row carries the new number, only the first one is used.
        requestVO.setAmount(list.get(0).getAmount());
        requestVO.setBalance(list.get(0).getBalance());
        requestVO.setOriginalPayAmount(list.get(0).getFactAmount());
        log.info("connectorServiceFeign updateValueCard requestvo : {}", JSON.toJSONString(requestVO));
        // A failed push does not throw: its outcome is logged in the change table and the rename
        // is undone, so the transaction still commits.
        Result result = outOfConnectServiceFeign.updateValueCard(requestVO);
        log.info("CusLittleStarGiftCardServiceImpl mod card write to offlien result code : {}, message : {}", result.getCode(), result.getMessage());

        // 日志表
        CusLittleStarGiftCardChangePO changePO = CusLittleStarGiftCardChangePO.builder()
                .sysCompanyId(companyBrand.getCompanyId())
                .sysBrandId(companyBrand.getBrandId())
                .corpCode(data.getCorp_code())
                .cardNo(data.getCard_no())
                .newCardNo(data.getNew_card_no())
                .cause(JSON.toJSONString(result))
                .valid(result.getCode() == 0)
                .createDate(new Date())
                .trace(traceService.trace())
                .build();
        // The change row is written for both outcomes; cause holds the whole offline result as
        // JSON, and valid is true only for code 0.
        cusLittleStarGiftCardChangePOMapper.insertSelective(changePO);

        // Sets the card number back to the old value on the row that now carries the new one;
        // count2 is only logged.
        if (result.getCode() != 0) {
            // 线下调用失败, 新旧卡号更替回去
            CusLittleStarGiftCardEntityPO entityPO2 = CusLittleStarGiftCardEntityPO.builder()
                    .cardNo(data.getCard_no()).build();
            int count2 = cusLittleStarGiftCardEntityPOMapper.updateByExampleSelective(entityPO2, example);
            log.info("线下返回失败，把卡号更新回去，count : {}", count2);
        }

    }

    @Override
    public void disable(CusLittleStarGiftCardDisableData data) {
        // The three values go to updateDisable, and zero updated rows throws
        // IllegalArgumentException.
        int count = cusLittleStarGiftCardEntityPOMapper.updateDisable(data.getCorp_code(), data.getCard_no(), data.getOpen_id());
        Assert.isTrue(count > 0, "英式储值卡禁用出错");
    }


    /**
     * 判断该卡在db是否存在, 或在幂等时间内存在
     *
     * @param corp_code
     * @param card_no
     * @return
     */
    private boolean isCardExist(String corp_code, String card_no) {
        // The database is checked first, and only a card not yet stored reaches the Redis claim.
        CusLittleStarGiftCardEntityPOExample example = new CusLittleStarGiftCardEntityPOExample();
        example.createCriteria().andCorpCodeEqualTo(corp_code).andCardNoEqualTo(card_no);
        long count = cusLittleStarGiftCardEntityPOMapper.countByExample(example);
        if (count > 0) {
            return true;
        } else {
            String rkey = String.format(CREATE_CARD_KEY, corp_code, card_no);
            // setIfAbsent tests and claims the key in one step: of two concurrent calls for the
            // same card, one gets true and proceeds, and the other gets false and is told the card
            // exists. A null answer also counts as existing.
            Boolean absent = stringRedisTemplate.opsForValue().setIfAbsent(rkey, CREATE_CARD_VALUE);
            if (absent != null && absent) {
                // The 2-minute expiry is set in a separate call after the claim; once it lapses, a
                // card that never reached the table can be created again.
                stringRedisTemplate.expire(rkey, 2, TimeUnit.MINUTES);
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * Removes every hyphen, so a yyyy-MM-dd string becomes yyyyMMdd, and a string without hyphens
     * comes back unchanged.
     */
    private String formatDate(String data) {
        return data.replace("-", "");
    }

}
