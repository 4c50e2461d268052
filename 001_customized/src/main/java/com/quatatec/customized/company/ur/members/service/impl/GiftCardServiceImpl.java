/*
 * Spring service for gift cards: looking up a card's balances, consuming or refunding against
 * them, changing card status, and bulk-inserting new cards, plus a few Elasticsearch aggregation
 * queries run through Flummi. Each balance or status write updates the card row through
 * CusUrMbrGiftCardPOMapper, appends a matching detail row through CusUrMbrGiftCardDetailPOMapper,
 * and for consumption and status changes pushes that detail to the connector service over Feign. A
 * card's money is held as two parts, principal (balance) and given amount (giveBalance), with null
 * read as zero by getDefaultZeroByBigDecimal. Consumption runs under a Redisson lock keyed by
 * brand and card number, and the lock is released only after the surrounding transaction
 * completes.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.GiftCardListRequestVO;
import com.quatatec.connectorservice.entity.common.GiftCardRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.models.git.QueryGiftCardRequestVo;
import com.quatatec.customized.company.ur.members.service.GiftCardService;
import com.quatatec.customized.es.repository.TestEntityserviceRepository;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardDetailPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardConsumeResVo;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardVO;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeResponseVO;
import com.quatatec.customized.mappers.CusUrMbrGiftCardDetailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrGiftCardPOMapper;
import com.quatatec.members.facade.exception.MemberException;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.otto.flummi.Flummi;
import de.otto.flummi.aggregations.FilterAggregationBuilder;
import de.otto.flummi.aggregations.SumAggregationBuilder;
import de.otto.flummi.aggregations.TermsBuilder;
import de.otto.flummi.request.SearchRequestBuilder;
import de.otto.flummi.response.AggregationResult;
import de.otto.flummi.response.SearchResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The only instance fields are the injected collaborators below, so calls share state only through
 * Redis, Elasticsearch, the database and the connector service.
 */
@Service
public class GiftCardServiceImpl<K, V> implements GiftCardService {

    private static final Logger log = LoggerFactory.getLogger(GiftCardServiceImpl.class);

    /**
     * Passed to the Elasticsearch range query so the range bounds are read in this zone rather
     * than UTC.
     */
    public static final String ASIA_SHANGHAI = "Asia/Shanghai";

    /**
     * Output pattern of dateFormat; the T and the +0800 offset are literal text in the result, not
     * computed from a zone.
     */
    public static final String YYYY_MM_DD_T_HH_MM_SS_SSS_0800 = "yyyy-MM-dd'T'HH:mm:ss.SSS+0800";

    /**
     * Input pattern used for every date string this class parses, including operateTime and
     * validityTime.
     */
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Only getGiftCardListtest uses this repository.
     */
    @Autowired
    private TestEntityserviceRepository testEntityserviceRepository;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    /**
     * Elasticsearch client; the search methods below hand it queries as Gson JsonObjects.
     */
    @Autowired
    private Flummi flummi;
    /**
     * Reads and updates card rows, matched by card number, brand and company.
     */
    @Autowired
    private CusUrMbrGiftCardPOMapper cusUrMbrGiftCardPOMapper;

    /**
     * Reads, counts and inserts the per-operation detail rows that record each change to a card.
     */
    @Autowired
    private CusUrMbrGiftCardDetailPOMapper cusUrMbrGiftCardDetailPOMapper;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    /**
     * Receives a copy of each new detail row; a non-"0" result code is only logged and never
     * undoes the database writes.
     */
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    /**
     * Provides the per-card lock taken by modifyGiftCardVerification.
     */
    @Autowired
    private RedissonTemplate redissionTemplate;


    /**
     * 字符串时间格式转换成服务器时区
     *
     * @param str
     * @return
     */
    private static String dateFormat(String str) {
        // A blank input returns null instead of reaching the parser.
        if (StringUtils.isBlank(str)) {
            return null;
        }
        // Parses with the plain pattern and re-renders the same clock time, e.g. "2019-01-30
        // 00:00:00" becomes "2019-01-30T00:00:00.000+0800".
        return DateUtil.format(DateUtil.parse(str, YYYY_MM_DD_HH_MM_SS), YYYY_MM_DD_T_HH_MM_SS_SSS_0800);

    }

    /**
     * Sums changeIntegral over matching records and returns the sum's toString text as the data.
     */
    @Override
    public ResponseData<String> getGiftCardList(QueryGiftCardRequestVo infoSearchVo, SysAccountPo loginUser) {
        String ding = (String) redisTemplateService.stringGetStringByKey("ding");

        ResponseData<String> responseData = new ResponseData<>();
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(infoSearchVo));
        redisTemplateService.incr("2342314213412", 60000L);

        Long incrValue = Long.valueOf(redisTemplateService.getIncrValue("234231142134111"));

        Long keyPage2 = redisTemplateService.getIncrValue("2132");
        if (redisTemplateService.getIncrValue("2132") > 1) {
            keyPage2 = redisTemplateService.getIncrValue("2132");
        }
        // Brand, member code and change way are fixed values here; neither parameter of the method
        // feeds the query.
        BoolQueryBuilder builder = QueryBuilders.boolQuery();
        builder.must(QueryBuilders.matchQuery("brandId", "96"));
        builder.must(QueryBuilders.matchQuery("memberCode", "fa4e634c64e948412"));
        builder.must(QueryBuilders.matchQuery("changeWay", "2"));
        //注意一下 这个方法里面有需要增加时区进去,否则会查询不对
        BoolQueryBuilder createTimeBuilder = QueryBuilders.boolQuery();
        // Both ends are inclusive, and timeZone tells Elasticsearch how to read the bounds
        // produced by dateFormat.
        createTimeBuilder.must(QueryBuilders.rangeQuery("changeDate").includeLower(true).includeUpper(true).timeZone(ASIA_SHANGHAI)
                .from(dateFormat("2019-01-30 00:00:00"))
                .to(dateFormat("2029-01-30 00:00:00")));
        // The date range goes in filter context, so it restricts the hits without affecting
        // scoring.
        builder.filter(createTimeBuilder);
        Gson gson = new Gson();
        // Flummi takes a Gson JsonObject, so the Elasticsearch builder is rendered to JSON text
        // and parsed back.
        JsonObject jsonObj = gson.fromJson(builder.toString(), JsonObject.class);

        SearchRequestBuilder searchRequestBuilder = flummi.prepareSearch("t_mbr_integral_record")
                .setTypes("doc")
                .setQuery(jsonObj);
        // The aggregation names used here, sum_GroupName and sum_member_code, must match the names
        // looked up after execute.
        searchRequestBuilder.addAggregation(new FilterAggregationBuilder("sum_GroupName").withFilter(
                de.otto.flummi.query.QueryBuilders.termQuery("changeWay", "2")).subAggregation(
                new SumAggregationBuilder("sum_member_code", "changeIntegral")));

        log.info("入参条件out：" + JacksonUtil.bean2Json(searchRequestBuilder));

        // Runs the search synchronously; the aggregations are read from this response.
        SearchResponse searchResponse = searchRequestBuilder.execute();

        // Walks from the filter aggregation to its nested sum by name.
        AggregationResult sumAggregation = searchResponse.getAggregations().get("sum_GroupName").getNestedAggregations().get("sum_member_code");

        // Strips the toString wrapper to log a whole number, e.g.
        // "SumAggregationResult{value=120.0}" logs 120; a sum with a nonzero fraction leaves a
        // non-integer string, and Integer.valueOf then throws NumberFormatException.
        log.info("入参条件：" + Integer.valueOf(sumAggregation.toString().replace(".0}", "").replace("SumAggregationResult{value=", "")));
        // The caller gets the unstripped toString text, not the number logged above.
        responseData.setData(sumAggregation.toString());
        return responseData;
    }







    /**
     * Returns the first matching card's number, password, balances, status and dates, or a failure
     * code when no card matches.
     */
    @Override
    public ResponseData<GiftCardConsumeResponseVO> queryGiftCardDetail(GiftCardConsumeRequestVO giftCardConsumeRequestVO) {
        ResponseData<GiftCardConsumeResponseVO> responseData = new ResponseData<>();
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(giftCardConsumeRequestVO));
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = new ArrayList<>();
        String cardNo = giftCardConsumeRequestVO.getCardNo();
        CusUrMbrGiftCardVO po = new CusUrMbrGiftCardVO();
        po.setCardNo(giftCardConsumeRequestVO.getCardNo());
        po.setSysBrandId(giftCardConsumeRequestVO.getSysBrandId());
        po.setSysCompanyId(giftCardConsumeRequestVO.getSysCompanyId());
        // Matches on card number, brand and company together.
        cusUrMbrGiftCardPOList = this.cusUrMbrGiftCardPOMapper.selectGiftByCardNo(po);
        // Null or empty result gives the FAILED code and a message with no data.
        if (cusUrMbrGiftCardPOList == null || cusUrMbrGiftCardPOList.size() == 0) {
            log.error("无礼品卡记录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("无礼品卡记录");
            return responseData;
        }
        // When several rows match, only the first is reported.
        CusUrMbrGiftCardPO cusUrMbrGiftCardPO = cusUrMbrGiftCardPOList.get(0);
        GiftCardConsumeResponseVO giftCardConsumeResponseVO = new GiftCardConsumeResponseVO();
        giftCardConsumeResponseVO.setJDcardcode(cusUrMbrGiftCardPO.getCardNo());
        giftCardConsumeResponseVO.setPassword(cusUrMbrGiftCardPO.getPassword());
        //默认可用余额等于本金金额加赠送金额
        giftCardConsumeResponseVO.setRemainAmount(getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getBalance()).add(getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getGiveBalance())));
        // Example: balance 80 and giveBalance 20 give remainAmount 100 and principalAmount 80.
        giftCardConsumeResponseVO.setPrincipalAmount(getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getBalance()));
        // Passed through as stored, so it can be null here even though remainAmount counted a null
        // as zero.
        giftCardConsumeResponseVO.setRemainGiveAmount(cusUrMbrGiftCardPO.getGiveBalance());
        giftCardConsumeResponseVO.setStatus(cusUrMbrGiftCardPO.getStatus());
        // The card's creation date is reported as its start date, and its validity time as its end
        // date.
        giftCardConsumeResponseVO.setStartdate(cusUrMbrGiftCardPO.getCreatedDate());
        giftCardConsumeResponseVO.setEnddate(cusUrMbrGiftCardPO.getValidityTime());
        responseData.setMessage("查询成功");
        responseData.setData(giftCardConsumeResponseVO);
        return responseData;
    }

    /**
     * 核销礼品卡
     *
     * @param vo
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData modifyGiftCardVerification(GiftCardConsumeRequestVO vo) {
        // The response keeps its default code unless a check or the catch block sets FAILED.
        ResponseData responseData = new ResponseData();
        log.info("enter customized getList method modifyGiftCardVerification param:{}", JSONObject.toJSONString(vo));
        // Company is not in the key, so calls for the same brand and card number wait on each
        // other while other cards proceed in parallel.
        String redissionKey="modifyGiftCardVerification_"+vo.getSysBrandId()+"_"+vo.getCardNo();
        try {
            // Taken before any read so that the duplicate and balance checks below cannot
            // interleave with another call for the same key; the finally block releases it.
            redissionTemplate.getRLock(redissionKey,60L,TimeUnit.SECONDS);

        CusUrMbrGiftCardDetailPOExample cusUrMbrGiftCardDetailPOExample=new CusUrMbrGiftCardDetailPOExample();
        CusUrMbrGiftCardDetailPOExample.Criteria criteria=cusUrMbrGiftCardDetailPOExample.createCriteria();
        // Duplicate check on verifyId: a repeat of an already recorded operation is rejected
        // before any balance is read.
        criteria.andSysCompanyIdEqualTo(vo.getSysCompanyId()).andSysBrandIdEqualTo(vo.getSysBrandId()).andCardNoEqualTo(vo.getCardNo())
                .andVerifyIdEqualTo(vo.getVerifyId());
        List<CusUrMbrGiftCardDetailPO> cusUrMbrGiftCardDetailPOS=cusUrMbrGiftCardDetailPOMapper.selectByExample(cusUrMbrGiftCardDetailPOExample);

        // Any existing row with this verifyId, for this card, brand and company, ends the call
        // with FAILED.
        if (cusUrMbrGiftCardDetailPOS.size()>0) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("该流水已存在");
            return responseData;
        }

        CusUrMbrGiftCardDetailPOExample recordPOExample=new CusUrMbrGiftCardDetailPOExample();
        // A second check on type plus order number, so one order can record each type only once
        // per card.
        recordPOExample.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId()).andSysBrandIdEqualTo(vo.getSysBrandId())
                .andTypeEqualTo(vo.getType()).andOrderNoEqualTo(vo.getOrderNo()).andCardNoEqualTo(vo.getCardNo());
        long count=cusUrMbrGiftCardDetailPOMapper.countByExample(recordPOExample);
        //同一个订单号同时只能存在一条对应记录
        if(count>0)
        {
            //当前订单号已存在对应记录
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("当前订单号已存在对应记录");
            return responseData;
        }
        CusUrMbrGiftCardVO cusUrMbrGiftCardVO=new CusUrMbrGiftCardVO();
        cusUrMbrGiftCardVO.setCardNo(vo.getCardNo());
        cusUrMbrGiftCardVO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardVO.setSysCompanyId(vo.getSysCompanyId());
        // Loads the card's current balances and status; only the first row is used.
        List<CusUrMbrGiftCardPO> giftCardConsumeResponseVOList=cusUrMbrGiftCardPOMapper.selectGiftByCardNo(cusUrMbrGiftCardVO);

        if (giftCardConsumeResponseVOList == null || giftCardConsumeResponseVOList.size() <= 0)
        {
            log.error("modifyGiftCardVerification卡号没有记录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("卡号没有记录");
            return responseData;
        }
        CusUrMbrGiftCardPO cusUrMbrGiftCardPO=giftCardConsumeResponseVOList.get(0);
        // Only type "4" requires status "2"; other types, including refunds, skip this check.
        if(!"2".equals(cusUrMbrGiftCardPO.getStatus())  && "4".equals(vo.getType()))
        {
            log.info("modifyGiftCardVerification礼品卡为非激活状态");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("礼品卡为未激活状态,不允许消费");
            return responseData;
        }
        // Applies to every type; a blank or unparseable validity time counts as not expired.
        if(paramTimeBeforeNowDate(cusUrMbrGiftCardPO.getValidityTime()))
        {
            log.info("modifyGiftCardVerification礼品卡已过期");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("礼品卡为已过期,不允许消费");
            return responseData;
        }

        // Skipped for type "5". Example: balance 80, giveBalance 20, request 120 gives -20 and is
        // rejected. A null request amount reaches subtract here, before the null check further
        // down, and the resulting exception lands in the catch block.
        if(!"5".equals(vo.getType()) && getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getBalance()).add(getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getGiveBalance())).subtract(vo.getBalance()).compareTo(BigDecimal.ZERO) <0)
        {
            log.error("modifyGiftCardVerification余额不足");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("余额不足");
            return responseData;
        }

        // The PO carries the amounts to deduct, not new totals; how they are applied is up to
        // updateByCardNo.
        CusUrMbrGiftCardPO po=new CusUrMbrGiftCardPO();
        po.setCardNo(vo.getCardNo());
        po.setSysCompanyId(vo.getSysCompanyId());
        po.setSysBrandId(vo.getSysBrandId());
        po.setModifiedUserName(vo.getUserCode());
        // operateTime must match yyyy-MM-dd HH:mm:ss.
        po.setModifiedDate(DateUtil.parse(vo.getOperateTime(), YYYY_MM_DD_HH_MM_SS));
        // These pre-update snapshots, with null read as zero, are used to compute the
        // after-balances stored in the detail row.
        BigDecimal giftBalance = getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getBalance());
        BigDecimal giftGiveBalance = getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getGiveBalance());
        BigDecimal updateGiftBalanceNeed = new BigDecimal(0);
        BigDecimal updateGiftGiveBalanceNeed = new BigDecimal(0);
        //退款需要查到对应原订单的耗损值 去进行退款,
        if ("5".equals(vo.getType()))
        {
            // With an original order number the refund reverses that order's recorded split, so
            // the request amount only appears in the log.
            if (StringUtils.isNotEmpty(vo.getOriginalOrderNo()))
            {
                //防止二次退款 原订单号 对应的退款记录在同一个企业品牌下 不允许存在
                CusUrMbrGiftCardDetailPOExample refundRecordExample=new CusUrMbrGiftCardDetailPOExample();
                // Any earlier refund row for this original order on this card rejects the call,
                // preventing a second refund.
                refundRecordExample.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId()).andSysBrandIdEqualTo(vo.getSysBrandId())
                        .andTypeEqualTo(vo.getType()).andOriginalOrderNoEqualTo(vo.getOriginalOrderNo()).andCardNoEqualTo(vo.getCardNo());
                long refundCount=cusUrMbrGiftCardDetailPOMapper.countByExample(refundRecordExample);
                if (refundCount>0)
                {
                    //当前订单号已存在对应记录
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("退款失败,原单单号已存在对应退款记录");
                    return responseData;
                }
                //退款功能 根据原单号对应的消耗是多少 进行退款

                CusUrMbrGiftCardDetailPOExample cusUrMbrGiftCardDetailSourcePOExample=new CusUrMbrGiftCardDetailPOExample();
                // Finds the type "4" consumption whose order number is the refund's original
                // order.
                cusUrMbrGiftCardDetailSourcePOExample.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId()).andSysBrandIdEqualTo(vo.getSysBrandId())
                        .andTypeEqualTo("4").andOrderNoEqualTo(vo.getOriginalOrderNo()).andCardNoEqualTo(vo.getCardNo());
                List<CusUrMbrGiftCardDetailPO> usUrMbrGiftCardDetailSourceList=cusUrMbrGiftCardDetailPOMapper.selectByExample(cusUrMbrGiftCardDetailSourcePOExample);
                // No matching consumption means there is nothing to reverse, so the refund fails.
                if (CollectionUtils.isEmpty(usUrMbrGiftCardDetailSourceList))
                {
                    //退款失败 详细记录对应使用退款单信息为空
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("退款失败,原单单号对应消费信息为空");
                    return responseData;
                }

                //取原单对应的第一条消费记录
                CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO=usUrMbrGiftCardDetailSourceList.get(0);
                // abs().negate() makes both deltas negative whatever sign was stored. Example: the
                // original consumption took 30 principal and 10 given, so the deltas are -30 and
                // -10; with a principal of 50 the detail row records 50 - (-30) = 80.
                updateGiftBalanceNeed = getDefaultZeroByBigDecimal(cusUrMbrGiftCardDetailPO.getUpdatebalance()).abs().negate();
                updateGiftGiveBalanceNeed = getDefaultZeroByBigDecimal(cusUrMbrGiftCardDetailPO.getUpdateGiveBalance()).abs().negate();
                log.info("礼品卡退款---卡号{}---金额计算---礼品卡本金余额:{},礼品卡赠送金余额:{},接口传参需要退款总金额:{},查询所得应退本金:{},查询所得应退赠送金:{}",
                        vo.getCardNo(),
                        cusUrMbrGiftCardPO.getBalance(),
                        cusUrMbrGiftCardPO.getGiveBalance(),
                        vo.getBalance(),
                        updateGiftBalanceNeed,
                        updateGiftGiveBalanceNeed
                );
            }
            else {
                //退款不规定原单号 直接传 退款金额 只修改本金

                updateGiftBalanceNeed=getDefaultZeroByBigDecimal(vo.getBalance()).abs().negate();
            }

        }
        else{
            // Null or negative amounts are rejected; zero passes.
            if (vo.getBalance() == null || vo.getBalance().compareTo(BigDecimal.ZERO) < 0)
            {
                log.error("modifyGiftCardVerification核销金额不合法:{}", vo.getBalance());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("核销金额不能为负数");
                return responseData;
            }

            // If both balances are zero, the division on the next line throws ArithmeticException,
            // which the catch block turns into the generic failure.
            BigDecimal balanceTotal = getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getBalance()).add(getDefaultZeroByBigDecimal(cusUrMbrGiftCardPO.getGiveBalance()));
            //该笔消耗 应该扣减本金多少, 赠送金多少
              updateGiftBalanceNeed = giftBalance.multiply(vo.getBalance()).divide(balanceTotal,2,BigDecimal.ROUND_HALF_UP);
              // The given part is the remainder, so the two parts always add up to the requested
              // amount. Example: balance 80, given 20, consume 50 gives principal 80*50/100 =
              // 40.00 and given 10.00; balance 10, given 20, consume 10 gives 3.33 and 6.67.
              updateGiftGiveBalanceNeed = vo.getBalance().subtract(updateGiftBalanceNeed);
                //按比例拆分后 校验本金是否为负  赠送金是否为负
               BigDecimal giftBalanceDiffer =giftBalance.subtract(updateGiftBalanceNeed);
               // Rounding to two places can push one part above what that part holds; these
               // differences show how far below zero it would go.
               BigDecimal giftGiveBalanceDiffer=giftGiveBalance.subtract(updateGiftGiveBalanceNeed);
               // A shortfall moves from the principal delta to the given delta, e.g. a difference
               // of -0.01 lowers the principal delta by 0.01 and raises the given delta by 0.01,
               // keeping the total unchanged.
               if (giftBalanceDiffer.compareTo(BigDecimal.ZERO) < 0 )
               {
                   //本金不足 按比例拆分后不够,本金多的部分 冲抵掉
                   updateGiftBalanceNeed=updateGiftBalanceNeed.add(giftBalanceDiffer);
                   updateGiftGiveBalanceNeed=updateGiftGiveBalanceNeed.subtract(giftBalanceDiffer);
               }
               // Same adjustment in the other direction when the given amount runs short.
               if (giftGiveBalanceDiffer.compareTo(BigDecimal.ZERO) < 0 )
               {
                   //赠送金不足 按比例拆分后不够,赠送金多的部分 冲抵掉
                   updateGiftGiveBalanceNeed=updateGiftGiveBalanceNeed.add(giftGiveBalanceDiffer);
                   updateGiftBalanceNeed=updateGiftBalanceNeed.subtract(giftGiveBalanceDiffer);
               }
            log.info("礼品卡核销---卡号{}---金额计算---礼品卡本金余额:{},接口传参需要扣减总金额:{},需要扣减总金额:{},计算所得应扣减本金:{},计算所得应扣减赠送金:{}",
                    vo.getCardNo(),
                    giftBalance,
                    giftGiveBalance,
                    vo.getBalance(),
                    updateGiftBalanceNeed,
                    updateGiftGiveBalanceNeed
            );
        }
        //双减 核销
        po.setBalance(updateGiftBalanceNeed);
        // Both parts are written in one update, keeping principal and given amount in step.
        po.setGiveBalance(updateGiftGiveBalanceNeed);
        // Rows updated, later required to be exactly 1.
        int i = cusUrMbrGiftCardPOMapper.updateByCardNo(po);

        // The detail row records the deltas and the resulting balances.
        CusUrMbrGiftCardDetailPO detailPO = new CusUrMbrGiftCardDetailPO();
        detailPO.setCardNo(vo.getCardNo());
        detailPO.setSysCompanyId(vo.getSysCompanyId());
        detailPO.setSysBrandId(vo.getSysBrandId());
        detailPO.setOrderNo(vo.getOrderNo());
        detailPO.setUpdatebalance(updateGiftBalanceNeed);
        // After-balance is snapshot minus delta, e.g. 80 - 40 = 40 for a consumption, or 50 -
        // (-30) = 80 for a refund.
        detailPO.setBalance(giftBalance.subtract(updateGiftBalanceNeed));
        detailPO.setUpdateGiveBalance(updateGiftGiveBalanceNeed);
        detailPO.setGiveBalance(giftGiveBalance.subtract(updateGiftGiveBalanceNeed));
        detailPO.setCreater(vo.getUserCode());
        // Stored as the raw operateTime string, while the card row gets the parsed Date.
        detailPO.setCreatedDate(vo.getOperateTime());
        detailPO.setModifiedUserName(vo.getUserCode());
        detailPO.setType(vo.getType());
        detailPO.setValid(true);
        // Stored so a repeat of this operation is caught by the verifyId check near the top.
        detailPO.setVerifyId(vo.getVerifyId());
        // Stored so a repeated refund of the same original order is caught by the refund check.
        detailPO.setOriginalOrderNo(vo.getOriginalOrderNo());
        int sum = cusUrMbrGiftCardDetailPOMapper.insertSelective(detailPO);

        // Sends the connector a one-element list that mirrors the detail row, plus the card's
        // validity, password and status.
        GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
        giftCardListRequestVO.setBrandId(detailPO.getSysBrandId());
        List<GiftCardRequestVO>  giftCardRequestVOList= new ArrayList<>();

        GiftCardRequestVO giftCardRequestVO = new GiftCardRequestVO();
        giftCardRequestVO.setCardNo(detailPO.getCardNo());
        giftCardRequestVO.setBalance(detailPO.getBalance());
        giftCardRequestVO.setUpdateBalance(detailPO.getUpdatebalance());
        giftCardRequestVO.setGiveBalance(detailPO.getGiveBalance());
        giftCardRequestVO.setUpdateGiveBalance(detailPO.getUpdateGiveBalance());
        giftCardRequestVO.setOrderNo(detailPO.getOrderNo());
        giftCardRequestVO.setType(detailPO.getType());
        giftCardRequestVO.setValidityTime(cusUrMbrGiftCardPO.getValidityTime());
        giftCardRequestVO.setCreater(detailPO.getCreater());
        giftCardRequestVO.setCreatedDate(detailPO.getCreatedDate());
        giftCardRequestVO.setPassword(cusUrMbrGiftCardPO.getPassword());
        giftCardRequestVO.setStatus(cusUrMbrGiftCardPO.getStatus());
        giftCardRequestVO.setBrandId(detailPO.getSysBrandId());
        giftCardRequestVO.setOriginalOrderNo(detailPO.getOriginalOrderNo());
        giftCardRequestVOList.add(giftCardRequestVO);

        giftCardListRequestVO.setList(giftCardRequestVOList);
        Result result = null;
        //日志中不输出礼品卡密码
        SimplePropertyPreFilter passwordFilter = new SimplePropertyPreFilter();
        passwordFilter.getExcludes().add("password");
        log.info("connectorServiceFeign batchSaveGiftCardDetail method param: {}", JSONObject.toJSONString(giftCardRequestVOList, passwordFilter));
            // Called inside the lock and transaction; if it throws, the catch block rolls back the
            // card update and detail insert.
            result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

        //同步动态
        if(!"0".equals(result.getCode())) {
            // A non-"0" code is only logged; the local writes stay.
            log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
        }

        // Each write must have touched exactly one row; otherwise the response carries FAILED
        // while the data below is still filled in.
        if (i != sum || i != 1) {
            log.error("modifyGiftCardVerification is error" + JSONObject.toJSONString(vo));
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统异常");
        }

        // Reports the applied deltas, which are negative for refunds.
        CusUrMbrGiftCardConsumeResVo cusUrMbrGiftCardConsumeResVo=new CusUrMbrGiftCardConsumeResVo();
        cusUrMbrGiftCardConsumeResVo.setGiftCardNo(po.getCardNo());
        cusUrMbrGiftCardConsumeResVo.setUpdatebalance(updateGiftBalanceNeed);
        cusUrMbrGiftCardConsumeResVo.setUpdateGiveBalance(updateGiftGiveBalanceNeed);
        responseData.setData(cusUrMbrGiftCardConsumeResVo);
        }
        catch (Exception e)
        {
            // The exception is caught here and never reaches the transaction proxy, so without
            // setRollbackOnly the writes made so far would be committed.
            log.error("modifyGiftCardVerification error",e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统异常");
        }
        finally {
            // Unlocking after completion keeps the lock held through commit or rollback, so the
            // next caller for this card reads committed balances.
            if (TransactionSynchronizationManager.isSynchronizationActive()) {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                    @Override
                    public void afterCompletion(int status) {
                        redissionTemplate.getRUnLook(redissionKey);
                    }
                });
            } else {
                // With no transaction synchronization active there is nothing to wait for, so the
                // lock is released at once.
                redissionTemplate.getRUnLook(redissionKey);
            }
        }
        return responseData;
    }

    /**
     * 入参时间与当前时间比较
     * @param time
     * @return
     */
    private Boolean paramTimeBeforeNowDate(String time) {
        // A missing validity time means the card never expires.
        if (StringUtils.isBlank(time)) {
            return false;
        }
        Date timeDate = DateUtil.parse(time, YYYY_MM_DD_HH_MM_SS);
        // An unparseable date is logged and treated as not expired.
        if(timeDate==null)
        {
            log.info("时间转换结果为空,需要排查具体原因;入参时间字符串:{},转换后结果为空",time);
            return false;
        }
        // Strictly before the current moment, e.g. a validity of "2020-01-01 00:00:00" read after
        // that instant returns true.
        return timeDate.before(new Date());
    }

    /**
     * 解绑和启用
     * @param vo
     * @return
     */
    @Override
    public ResponseData updateGiftCard(GiftCardConsumeRequestVO vo){
        // Changes a card's status and validity time, records the change as a detail row, and
        // forwards it to the connector.
        ResponseData responseData = new ResponseData();
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(vo));
        //作废的话，有效期为空
        if("3".equals(vo.getStatus()))
        {
            // Status "3" clears the validity time on the request, so both the card update and the
            // detail row receive null.
            vo.setValidityTime(null);
        }

        //判断卡号是否存在
        CusUrMbrGiftCardVO cusUrMbrGiftCardVO=new CusUrMbrGiftCardVO();
        cusUrMbrGiftCardVO.setCardNo(vo.getCardNo());
        cusUrMbrGiftCardVO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardVO.setSysCompanyId(vo.getSysCompanyId());
        // The card must exist for this card number, brand and company before any transition is
        // checked.
        List<CusUrMbrGiftCardPO> giftCardConsumeResponseVOList=cusUrMbrGiftCardPOMapper.selectGiftByCardNo(cusUrMbrGiftCardVO);
        if (giftCardConsumeResponseVOList == null || giftCardConsumeResponseVOList.size() <= 0) {
            log.error("updateGiftCard卡号没有记录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("卡号没有记录");
            return responseData;
        }
        CusUrMbrGiftCardPO cusUrMbrGiftCardPOSource=giftCardConsumeResponseVOList.get(0);
        //卡号存在以及状态判断
        //如果传过来的状态和卡本身状态一样,不给修改
        if(vo.getStatus()!=null&&vo.getStatus().equals(cusUrMbrGiftCardPOSource.getStatus())){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("礼品卡已为当前状态!");
            return responseData;
        }else{
            //已激活的，不能退为未激活
            if("2".equals(cusUrMbrGiftCardPOSource.getStatus())){
                // A card in status "2" cannot go back to "1"; other targets are allowed.
                if("1".equals(vo.getStatus())){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("已激活的礼品卡,不能变为未激活状态!");
                    return responseData;
                }
            }else if("3".equals(cusUrMbrGiftCardPOSource.getStatus())){
                //作废的礼品卡不能编辑
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                // A card in status "3" rejects every change; cards in any other status fall
                // through.
                responseData.setMessage("作废的礼品卡不可编辑!");
                return responseData;
            }
        }

        //更改礼品卡状态,写入礼品卡编辑记录
        CusUrMbrGiftCardPO po=new CusUrMbrGiftCardPO();
        po.setCardNo(vo.getCardNo());
        po.setSysCompanyId(vo.getSysCompanyId());
        po.setSysBrandId(vo.getSysBrandId());
        // The requested status is written as given.
        po.setStatus(vo.getStatus());
        po.setValidityTime(vo.getValidityTime());
        po.setModifiedUserName(vo.getUserCode());
        po.setModifiedDate(DateUtil.parse(vo.getOperateTime(), YYYY_MM_DD_HH_MM_SS));
        // Rows updated, later required to be exactly 1.
        int i = cusUrMbrGiftCardPOMapper.updateByCardNo(po);

        CusUrMbrGiftCardDetailPO detailPO = new CusUrMbrGiftCardDetailPO();
        detailPO.setCardNo(vo.getCardNo());
        detailPO.setSysCompanyId(vo.getSysCompanyId());
        detailPO.setSysBrandId(vo.getSysBrandId());

        detailPO.setValidityTime(vo.getValidityTime());
        detailPO.setCreater(vo.getUserCode());
        detailPO.setCreatedDate(vo.getOperateTime());
        detailPO.setModifiedUserName(vo.getUserCode());
        detailPO.setValid(true);
        //添加单号
        detailPO.setTaskBatchCode(generateTaskBatchCode());
        detailPO.setTaskFileName("礼品卡编辑");
        // Balances are copied from the card as read, since a status change moves no money.
        detailPO.setBalance(cusUrMbrGiftCardPOSource.getBalance());
        detailPO.setGiveBalance(cusUrMbrGiftCardPOSource.getGiveBalance());
        //按目标状态记录明细类型
        if("1".equals(vo.getStatus()))
        {
            detailPO.setType("1");
        }
        else if("2".equals(vo.getStatus())){
            detailPO.setType("10");
        }
        else if("3".equals(vo.getStatus())){
            detailPO.setType("11");
        }
        // Rows inserted, compared with the update count below.
        int sum = cusUrMbrGiftCardDetailPOMapper.insertSelective(detailPO);
        GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
        giftCardListRequestVO.setBrandId(detailPO.getSysBrandId());

        List<GiftCardRequestVO>  giftCardRequestVOList= new ArrayList<>();
        // The same row read earlier as cusUrMbrGiftCardPOSource, so its balances are the
        // pre-update values.
        CusUrMbrGiftCardPO cusUrMbrGiftCardPO =giftCardConsumeResponseVOList.get(0);
        GiftCardRequestVO giftCardRequestVO = new GiftCardRequestVO();
        giftCardRequestVO.setCardNo(detailPO.getCardNo());
        giftCardRequestVO.setBalance(cusUrMbrGiftCardPO.getBalance());
        giftCardRequestVO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
        giftCardRequestVO.setValidityTime(detailPO.getValidityTime());
        giftCardRequestVO.setCreater(detailPO.getCreater());
        giftCardRequestVO.setCreatedDate(detailPO.getCreatedDate());
        giftCardRequestVO.setPassword(cusUrMbrGiftCardPO.getPassword());
        // Reports the requested status, not the one read from the database.
        giftCardRequestVO.setStatus(po.getStatus());
        giftCardRequestVO.setBrandId(detailPO.getSysBrandId());
        giftCardRequestVO.setType(detailPO.getType());
        giftCardRequestVOList.add(giftCardRequestVO);
        giftCardListRequestVO.setList(giftCardRequestVOList);
        // An exception from this call propagates to the caller after both local writes have run.
        Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

        //同步动态
        if(!"0".equals(result.getCode())) {
            log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
        }


        // Each write must have touched exactly one row; otherwise the FAILED code is returned.
        if (i != sum || i != 1) {
            log.error("updateGiftCard is error" + JSONObject.toJSONString(vo));
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统异常");
        }
        return responseData;
    }

    /**
     * 同步单笔礼品卡
     * @param vo
     * @return
     */
    @Override
    public ResponseData saveGiftCardDetail(GiftCardConsumeRequestVO vo){
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(vo));
        // Wraps the single request in a list and reuses the batch path, so its count checks apply.
        List<GiftCardConsumeRequestVO> volist = new ArrayList<>();
        volist.add(vo);
        return batchSaveGiftCardDetail(volist);
    }


    /**
     * 同步礼品卡开卡
     * @param voList
     * @return
     */
    @Override
    public ResponseData batchSaveGiftCardDetail(List<GiftCardConsumeRequestVO> voList) {
        // Inserts one card row and one detail row per request, then checks the counts.
        ResponseData responseData = new ResponseData();
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(voList));
        List<CusUrMbrGiftCardPO> POlist = new ArrayList<>();
        List<CusUrMbrGiftCardDetailPO> detailPOList = new ArrayList<>();

        // The loop keeps input order, so the i-th card row and i-th detail row describe the same
        // request.
        for(GiftCardConsumeRequestVO vo:voList){

            CusUrMbrGiftCardPO po = new CusUrMbrGiftCardPO();
            po.setCardNo(vo.getCardNo());
            po.setSysCompanyId(vo.getSysCompanyId());
            po.setSysBrandId(vo.getSysBrandId());
            po.setPassword(vo.getPassword());
            po.setBalance(vo.getBalance());
            po.setStatus(vo.getStatus());
            po.setValidityTime(vo.getValidityTime());
            // New cards always get card type "1", while the detail type comes from the request.
            po.setType("1");
            po.setCreater(vo.getCreater());
            po.setCreatedDate(vo.getCreatedDate());
            po.setValid(true);
            POlist.add(po);

            CusUrMbrGiftCardDetailPO detailPO = new CusUrMbrGiftCardDetailPO();
            detailPO.setCardNo(vo.getCardNo());
            detailPO.setSysCompanyId(vo.getSysCompanyId());
            detailPO.setSysBrandId(vo.getSysBrandId());
            detailPO.setValidityTime(vo.getValidityTime());
            // Only principal amounts are copied; giveBalance is left unset on both rows.
            detailPO.setUpdatebalance(vo.getUpdatebalance());
            detailPO.setBalance(vo.getBalance());
            detailPO.setConsumer(vo.getConsumer());
            detailPO.setOrderNo(vo.getOrderNo());
            detailPO.setCreater(vo.getCreater());
            detailPO.setCreatedDate(vo.getCreatedDate());
            detailPO.setType(vo.getType());
            detailPO.setValid(true);
            detailPOList.add(detailPO);

        }
        // Both batch inserts run before the counts are compared.
        int giftNum = cusUrMbrGiftCardPOMapper.insertBatch(POlist);
        int giftDetailNum = cusUrMbrGiftCardDetailPOMapper.insertBatch(detailPOList);

        // Both counts must equal the input size, e.g. 3 requests with 3 cards but 2 details
        // inserted gives FAILED.
        if (giftNum != giftDetailNum || giftNum != voList.size()){
            //日志中不输出礼品卡密码
            SimplePropertyPreFilter passwordFilter = new SimplePropertyPreFilter();
            passwordFilter.getExcludes().add("password");
            // The password is filtered out of the logged request list.
            log.error("SaveGiftCardDetail is error" + JSONObject.toJSONString(voList, passwordFilter));
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("保存失败");
        }
        return responseData;
    }


    /**
     * Runs two filter aggregations on t_coupon_entity for a fixed brand and logs grouped sums.
     */
    public ResponseData<String> getGiftCardListOld(QueryGiftCardRequestVo infoSearchVo, SysAccountPo loginUser) {
        ResponseData<String> responseData = new ResponseData<>();
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(infoSearchVo));

        BoolQueryBuilder builder = QueryBuilders.boolQuery();

        builder.must(QueryBuilders.matchQuery("sysBrandId", "100"));
        Gson gson = new Gson();

        // Round-trips the builder through JSON for Flummi, as in getGiftCardList.
        JsonObject jsonObj = gson.fromJson(builder.toString(), JsonObject.class);

        SearchRequestBuilder searchRequestBuilder = flummi.prepareSearch("t_coupon_entity")
                .setTypes("doc")
                .setQuery(jsonObj);
        // Filters on the fixed sysBrandId and sums that same field.
        searchRequestBuilder.addAggregation(new FilterAggregationBuilder("sum_GroupName").withFilter(
                de.otto.flummi.query.QueryBuilders.termQuery("sysBrandId", "100")).subAggregation(
                new SumAggregationBuilder("sum_sysBrandId", "sysBrandId")));


        //Groupby测试
        searchRequestBuilder.addAggregation(new FilterAggregationBuilder("countName").withFilter(
                de.otto.flummi.query.QueryBuilders.termQuery("sysBrandId", "100")).subAggregation(
                new TermsBuilder("Groupby_sysBrandId").field("sysCompanyId").subAggregation(
                        new SumAggregationBuilder("sum_sysBrandId", "sysBrandId"))));

        log.info("入参条件：" + JacksonUtil.bean2Json(searchRequestBuilder));


        // Both aggregations come back in one response and are read by their names.
        SearchResponse searchResponse = searchRequestBuilder.execute();

        AggregationResult sumAggregation = searchResponse.getAggregations().get("sum_GroupName").getNestedAggregations().get("sum_sysBrandId");
        // The terms aggregation groups by sysCompanyId inside the filter named countName.
        AggregationResult count_Groupby_sysBrandId = searchResponse.getAggregations().get("countName").getNestedAggregations().get("Groupby_sysBrandId");
        // Logs each bucket's document count, key and sum, with the sum's toString wrapper
        // stripped.
        count_Groupby_sysBrandId.getBuckets().forEach(bucket -> log.info("找到行数" + bucket.getDocCount() + "  分组值：" + bucket.getKey() + "  sum：" + bucket.getAggregations().get("sum_sysBrandId").toString().replace("}", "").replace("SumAggregationResult{value=", "")));

        // Returns only the first aggregation's toString text.
        responseData.setData(sumAggregation.toString());
        return responseData;
    }


    public ResponseData<String> getGiftCardListtest(QueryGiftCardRequestVo infoSearchVo, SysAccountPo loginUser) {
        ResponseData<String> responseData = new ResponseData<>();
        log.info("enter customized getList method param:" + this.getClass().getName(), JSONObject.toJSONString(infoSearchVo));


        BoolQueryBuilder builderCoupon = QueryBuilders.boolQuery();

            // Filter context on a fixed memberCode, so no scoring.
            builderCoupon.filter(QueryBuilders.matchQuery("memberCode", "bf487a583d64422d"));

        // First page of 10, ascending by validDateStart.
        Pageable pageableCoupon = PageRequest.of(0, 10, Sort.by(Sort.Direction.ASC, "validDateStart"));
        //产生指定索引中对应数据类型在ES中存储的数据
        testEntityserviceRepository.search(builderCoupon, pageableCoupon);

        // The response goes back with no data set.
        return responseData;
    }

    /**
     * 获取ES查询过滤
     *
     * @param infoSearchVo
     * @return
     * @throws MemberException
     */
    public BoolQueryBuilder getESWhere(QueryGiftCardRequestVo infoSearchVo, BoolQueryBuilder builder) throws MemberException {
        // Returns the builder unchanged; infoSearchVo is not read.
        return builder;
    }

    private BigDecimal getDefaultZeroByBigDecimal(BigDecimal number) {
        // Null becomes a new zero of scale 0, so arithmetic on missing balances proceeds instead
        // of throwing.
        if (number == null) {
            return new BigDecimal(0);
        }
        return number;
    }

    private String generateTaskBatchCode() {
        Integer code = (int) ((Math.random() * 9 + 1) * 10000000);
        // Batch codes are "LPK" followed by the sequence from UUIDGenerator.getLocalTrmSeqNum.
        String batchCode = "LPK" + UUIDGenerator.getLocalTrmSeqNum();
        return batchCode;
    }

}
