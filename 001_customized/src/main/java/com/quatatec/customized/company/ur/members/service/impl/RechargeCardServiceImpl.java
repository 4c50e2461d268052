package com.quatatec.customized.company.ur.members.service.impl;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.centerstageservice.rpc.SysAccountServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.BigDataConfig;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.company.ur.notice.URNoticeService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeGiveVO;
import com.quatatec.customized.mappers.CusUrCardRefundRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardConfigPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.members.facade.service.api.CardGenerateApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.messagefacade.interfaces.StandardMessageSmsFeign;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * @Description: UR会员充值卡
 **/
@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardConfigPOMapper cusUrRechargeCardConfigPOMapper;

    @Autowired
    private CusUrRechargeCardStylePOMapper cusUrRechargeCardStylePOMapper;

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;

    @Autowired
    private UrMemberApiService urMemberApiService;

    @Autowired
    private CusUrCardRefundRecordPOMapper cusUrCardRefundRecordPOMapper;

    @Autowired
    private SysAccountServiceRpc sysAccountServiceRpc;

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private CardGenerateApiService cardGenerateApiService;

    @Autowired
    private RedissonTemplate redissonTemplate;

    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private SendWxNotificationUtil sendWxNotificationUtil;

    @Autowired
    private SysCheckServiceRpc sysCheckServiceRpc;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private MemberOrderApiService memberOrderApiService;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    @Autowired
    private SysCheckConfigServiceRpc sysCheckConfigServiceRpc;

    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;

    @Autowired
    private StandardMessageSmsFeign standardMessageSmsFeign;

    @Autowired
    private BigDataConfig bigDataConfig;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private RechargeBalanceComponentServiceImpl rechargeBalanceComponentService;

    @Autowired
    private URNoticeService urNoticeService;

    @Value("${ur.invoiceDate}")
    private String invoiceDate;

    @Value("${ur.brandCode}")
    private String brandCode;

    @Value("${ur.storeSn}")
    private String storeSn;

    @Value("${ur.terminalSn}")
    private String terminalSn;

    @Value("${ur.terminalKey}")
    private String terminalKey;

    @Value("${ur.apiDomain}")
    private String apiDomain;

    @Value("${ur.orderItemCode}")
    private String orderItemCode;

    @Value("${ur.orderCategory}")
    private String orderCategory;

    @Value("${ur.callbackSignSwitch:false}")
    private boolean callbackSignSwitch;

    @Value("${ur.publicKey}")
    private String publicKey;

    @Value("${ur.benlaiBrandId}")
    private Long benlaiBrandId;

    @Value("${ur.urBrandId}")
    private Long urBrandId;

    private final String cardPropertyCode="urRechargeCardNo";

    /**
     * SimpleDateFormat keeps state between calls, so this shared instance must not be used by
     * several threads at once.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final String rechargeCardFormat = "yyyy-MM-dd";

    public static final String UUIDSIGN="YOUR_UUID_SIGN";

    /**
     * Core 3 and max 8 threads, but with an unbounded queue the pool never grows past 3 threads,
     * because extra threads start only when the queue is full.
     */
    private  ExecutorService worker1 = new ThreadPoolExecutor(3, 8, 5, TimeUnit.MINUTES,
            new LinkedBlockingQueue<Runnable>());


    @Autowired
    private RocketMQTemplate rocketMQTemplate;


    @Override
    public ResponseData addRechargeConfig(CusUrRechargeConfigVO vo) {
        log.info("RechargeCardServiceImpl addRechargeConfig method!");
        ResponseData responseData = new ResponseData();
        //保存充值金额和赠送金额和支持门店
        if(CollectionUtils.isNotEmpty(vo.getGiveList())){
            List<CusUrRechargeGiveVO> giveVOList = vo.getGiveList();
            // The serialized give list is parsed back with JSONObject.parseArray in
            // getRechargeConfig, so its element shape must stay compatible with
            // CusUrRechargeGiveVO.
            String jsonGiveList = JSON.toJSON(giveVOList).toString();
            vo.setRechargeJson(jsonGiveList);

            Long cardConfigId = vo.getCardConfigId();
            CusUrRechargeCardConfigPOWithBLOBs po = new CusUrRechargeCardConfigPOWithBLOBs();
            BeanUtils.copyProperties(vo,po);
            // The limit is stored scaled by 10000, so a form value of 5 is saved as 50000;
            // getRechargeConfig divides by 10000 again, so both sides must change together. A null
            // limit throws here.
            po.setGiveLimitAmount(po.getGiveLimitAmount().multiply(new BigDecimal("10000")));
            // Type 0 clears the monthly amount and count to zero, so values sent with that type
            // are never stored.
            if(Integer.valueOf(0).equals(po.getEveryMonthLimitType())) {
                po.setEveryMonthLimitAmount(new BigDecimal(0));
                po.setEveryMonthLimitCount(0);
            }
           // Only one valid config may exist per company and brand; a create request is refused
           // when one is already there.
           if(vo.getCardConfigId() == null){
               CusUrRechargeCardConfigPOExample configExample = new CusUrRechargeCardConfigPOExample();
               configExample.createCriteria().andValidEqualTo(true).andSysCompanyIdEqualTo(vo.getSysCompanyId())
                       .andSysBrandIdEqualTo(vo.getSysBrandId());
               List<CusUrRechargeCardConfigPO> configPOS = cusUrRechargeCardConfigPOMapper.selectByExample(configExample);
               if(CollectionUtils.isNotEmpty(configPOS)){
                   responseData.setCode(SysResponseEnum.FAILED.getCode());
                   responseData.setMessage("充值配置必填项不能为空");
                   return responseData;
               };
               po.setCreateDate(new Date());
               po.setValid(true);
               cusUrRechargeCardConfigPOMapper.insertSelective(po);
               // The generated key is read back after the insert so the new card styles below can
               // point to this config.
               cardConfigId = po.getCardConfigId();
           }else{
               // On update the caller's create-user fields become the modifier, and the create
               // fields are nulled so the selective update leaves the original creator untouched.
               po.setModifiedUserId(vo.getCreateUserId());
               po.setModifiedUserName(vo.getCreateUserName());
               po.setCreateUserId(null);
               po.setCreateUserName(null);
               po.setModifiedDate(new Date());
               cusUrRechargeCardConfigPOMapper.updateSelectiveNoLimit(po);
           }

            //保存卡面信息
            List<CusUrRechargeCardStylePO> stylePOList = vo.getCardStyleList();
            CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
            stylePOExample.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andSysBrandIdEqualTo(vo.getSysBrandId()).andValidEqualTo(true);
            List<CusUrRechargeCardStylePO> oldStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
            log.info("RechargeCardServiceImpl addRechargeConfig oldStylePOList:{}", JSONObject.toJSONString(oldStylePOList));
            // Every valid style of this company and brand is first marked invalid; styles sent in
            // the request are then made valid again or inserted, so a style left out of the
            // request stays invalid.
            if(CollectionUtils.isNotEmpty(oldStylePOList)){
                oldStylePOList.stream().forEach(stylePO->{
                    stylePO.setValid(false);
                    stylePO.setModifiedDate(new Date());
                    stylePO.setModifiedUserId(vo.getCreateUserId());
                    stylePO.setModifiedUserName(vo.getCreateUserName());
                    cusUrRechargeCardStylePOMapper.updateByPrimaryKeyValid(stylePO);
                });
            }
            // Styles with a code are re-enabled by primary key; styles without one get a new
            // 8-character code and are inserted. This branch runs only when valid styles existed
            // before.
            if(CollectionUtils.isNotEmpty(stylePOList) && CollectionUtils.isNotEmpty(oldStylePOList)){
                // The lambda needs an effectively final copy because cardConfigId is reassigned on
                // the create path.
                Long finalCardConfigId = cardConfigId;
                stylePOList.stream().forEach(stylePO->{
                    if(StringUtils.isNotBlank(stylePO.getStyleCode())){
                        stylePO.setModifiedDate(new Date());
                        stylePO.setModifiedUserId(vo.getCreateUserId());
                        stylePO.setModifiedUserName(vo.getCreateUserName());
                        stylePO.setValid(true);
                        cusUrRechargeCardStylePOMapper.updateByPrimaryKeySelective(stylePO);
                    }else{
                        String styleCode = UUIDGenerator.get8UUID();
                        stylePO.setStyleCode(styleCode);
                        stylePO.setCardConfigId(finalCardConfigId);
                        stylePO.setCreatedDate(new Date());
                        stylePO.setCreateUserId(vo.getCreateUserId());
                        stylePO.setCreateUserName(vo.getCreateUserName());
                        stylePO.setSysCompanyId(vo.getSysCompanyId());
                        stylePO.setSysBrandId(vo.getSysBrandId());
                        stylePO.setValid(true);
                        cusUrRechargeCardStylePOMapper.insertSelective(stylePO);
                    }
                });
            }else if(CollectionUtils.isNotEmpty(stylePOList)){
                Long finalCardConfigId = cardConfigId;
                stylePOList.stream().forEach(stylePO->{
                    String styleCode = UUIDGenerator.get8UUID();
                    stylePO.setStyleCode(styleCode);
                    stylePO.setCardConfigId(finalCardConfigId);
                    stylePO.setCreatedDate(new Date());
                    stylePO.setCreateUserId(vo.getCreateUserId());
                    stylePO.setCreateUserName(vo.getCreateUserName());
                    stylePO.setSysCompanyId(vo.getSysCompanyId());
                    stylePO.setSysBrandId(vo.getSysBrandId());
                    stylePO.setValid(true);
                    cusUrRechargeCardStylePOMapper.insertSelective(stylePO);
                });
            }
        }else{
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("充值规则不能为空");
            return responseData;
        }
        responseData.setMessage("保存成功");
        return responseData;
    }

    @Override
    public ResponseData<CusUrRechargeConfigVO> getRechargeConfig(Long sysCompanyId, Long sysBrandId) {
        log.info("RechargeCardServiceImpl getRechargeConfig method sysCompanyId:{},sysBrandId:{}",sysCompanyId,sysBrandId);
        ResponseData<CusUrRechargeConfigVO> responseData = new ResponseData<>();
        CusUrRechargeConfigVO configVO = new CusUrRechargeConfigVO();
        // Both IDs are required; without them the query would not be limited to one company and
        // brand.
        if(sysCompanyId == null || sysBrandId == null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("企业或品牌ID不能为空");
            return responseData;
        }
        CusUrRechargeCardConfigPOExample example = new CusUrRechargeCardConfigPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(sysCompanyId)
                .andSysBrandIdEqualTo(sysBrandId)
                .andValidEqualTo(true);
        List<CusUrRechargeCardConfigPOWithBLOBs> configList = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(example);
        // With no valid config the response carries no data and no error code.
        if(CollectionUtils.isNotEmpty(configList)){
            // Only the first valid config is used; addRechargeConfig refuses to create a second
            // one.
            CusUrRechargeCardConfigPOWithBLOBs configPO = configList.get(0);
            BeanUtils.copyProperties(configPO,configVO);
            BigDecimal giveAmount = configVO.getGiveAmount() == null ? new BigDecimal("0") : configVO.getGiveAmount();
            // Remaining quota is the stored limit minus the amount already given, both in stored
            // units. Example: limit 50000 and given 12345 leave 37655, shown as "3.77万元" after
            // dividing by 10000 and rounding half up to two places.
            BigDecimal balanceAmount = configVO.getGiveLimitAmount().subtract(giveAmount);
            // This divide has no scale or rounding mode, so it throws if the quotient does not
            // terminate; dividing by 10000 always terminates, so any other divisor here needs a
            // scale.
            BigDecimal balance = balanceAmount.divide(new BigDecimal("10000"));
            balance = balance.setScale(2, BigDecimal.ROUND_HALF_UP);
            configVO.setBalanceAmount(balance+"万元");
            // Turns the stored limit back into the form's unit, so 50000 is returned as 5 and a
            // later save multiplies it back to 50000.
            configVO.setGiveLimitAmount(configVO.getGiveLimitAmount().divide(new BigDecimal("10000")));
            // When store limiting is on, storeLimitList must be a comma-separated list of numeric
            // store IDs; a blank or non-numeric entry makes Long.valueOf throw.
            if(configVO.getIsStoreLimit().intValue() == 1){
                String strStoreList = configVO.getStoreLimitList();
                String[] strStore = strStoreList.split(",");
                List<Long> storeList = new ArrayList<>();
                for(String storeId:strStore){
                    storeList.add(Long.valueOf(storeId));
                }
                ResponseData<List<SysStorePo>> storeResponse = storeServiceRpc.getIdStoreLists(storeList);
                // If the store lookup fails, the config is still returned without the store list.
                if(storeResponse.getCode()==SysResponseEnum.SUCCESS.getCode()){
                    configVO.setSysStorePoList(storeResponse.getData());
                }
            }
            String stringRechargeJson = configPO.getRechargeJson();
            List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(stringRechargeJson,CusUrRechargeGiveVO.class);
            configVO.setGiveList(giveList);
            CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
            stylePOExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId)
                    .andValidEqualTo(true).andCardConfigIdEqualTo(configPO.getCardConfigId());
            // Styles are returned ordered by the sort column, and only those tied to this config
            // ID.
            stylePOExample.setOrderByClause("sort");
            List<CusUrRechargeCardStylePO> oldStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
            configVO.setCardStyleList(oldStylePOList);
            responseData.setData(configVO);
        }
        return responseData;
    }



    //判断当前卡面是否可删除
    @Override
    public ResponseData<Boolean> getCardStyleIsDel(Long sysCompanyId, Long sysBrandId, String styleCode) {
        log.info("RechargeCardServiceImpl getCardStyleIsDel method!");
        ResponseData<Boolean> responseData = new ResponseData();
        // Deletable by default; either check below can turn this off.
        responseData.setData(true);

        Long count = cusUrRechargeCardPOMapper.selectByCardStyleCode(sysCompanyId,sysBrandId,styleCode);
        // A style already used by any card cannot be deleted.
        if(count>0){
            responseData.setData(false);
            responseData.setMessage("当前卡面已有会员使用，暂不能删除");
        }

        CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
        stylePOExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId)
                .andValidEqualTo(true).andStyleCodeEqualTo(styleCode).andDefaultStyleEqualTo(1);
        List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
        // The default style cannot be deleted either; when both checks fail, this message replaces
        // the earlier one.
        if(CollectionUtils.isNotEmpty(cardStylePOList)){
            responseData.setData(false);
            responseData.setMessage("当前卡面为默认卡面，不支持删除");
        }
        return responseData;

    }

}
