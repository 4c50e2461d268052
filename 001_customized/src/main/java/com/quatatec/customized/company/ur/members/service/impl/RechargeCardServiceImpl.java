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
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.quatatec.rocketmq.spring.core.producer.Destination;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.DebitCardConsumeRequestVo;
import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.connectorservice.entity.common.RefundRechargeRecordRequestVo;
import com.quatatec.connectorservice.entity.icrm.RechargeCardGiveRequestVo;
import com.quatatec.connectorservice.util.MD5Util;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.utils.FileNameUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.common.utils.ResponseUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelPageInfoUtilForStorage;
import com.quatatec.customized.facade.enums.CusUrRechargeStatusEnum;
import com.quatatec.customized.facade.enums.CusUrRechargeTypeEnum;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.enums.SqbInvoiceStatusEnum;
import com.quatatec.customized.facade.enums.UrInvoiceHeaderTypeEnum;
import com.quatatec.customized.facade.enums.UrInvoiceRechargeSyncStatusEnum;
import com.quatatec.customized.facade.enums.UrInvoiceStatusEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.bo.CardPasswordBO;
import com.quatatec.customized.facade.models.bo.CardResponseBo;
import com.quatatec.customized.facade.models.bo.CusUrCardRefundRecordBO;
import com.quatatec.customized.facade.models.bo.RechargeCardBO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.AddDebitCardRechargeVo;
import com.quatatec.customized.facade.models.vo.BaseCompanyBrandVO;
import com.quatatec.customized.facade.models.vo.CusUrCardRefundRecordVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeBigDataCountReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountResp;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespData;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespListVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPassVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardSmsPwdVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticRespVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCountReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRequestVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRespVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferInfoVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageReqVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferVo;
import com.quatatec.customized.facade.models.vo.RechargeCardConsumeVO;
import com.quatatec.customized.facade.models.vo.RechargeCardModifyVO;
import com.quatatec.customized.facade.models.vo.RechargeCardOrderNoRequestVo;
import com.quatatec.customized.facade.models.vo.RechargeCardStatusRequestVo;
import com.quatatec.customized.facade.models.vo.RefundRechargeCardRequestVo;
import com.quatatec.customized.facade.models.vo.SendSmsAuthCodeVo;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordQueryRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRefundedRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeBaseReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyRspVo;
import com.quatatec.customized.facade.models.vo.ur.CusUrRechargeCardConfigVO;
import com.quatatec.customized.facade.models.vo.ur.CusUrRechargeCardRuleStoreVO;
import com.quatatec.customized.facade.models.vo.ur.InvoiceApplyModel;
import com.quatatec.customized.facade.models.vo.ur.InvoiceApplyResponseModel;
import com.quatatec.customized.facade.models.vo.ur.InvoiceBaseModel;
import com.quatatec.customized.facade.models.vo.ur.InvoiceInfoResponseModel;
import com.quatatec.customized.facade.models.vo.ur.InvoicePreviewModel;
import com.quatatec.customized.facade.models.vo.ur.ItemModel;
import com.quatatec.customized.facade.models.vo.ur.OrderSyncModel;
import com.quatatec.customized.facade.models.vo.ur.PayerInfoModel;
import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackBodyModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackResponseModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceTicketModel;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;
import com.quatatec.customized.facade.models.vo.ur.TenderModel;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeRechargeCardChangeRspVo;
import com.quatatec.customized.facade.utils.ListCopyUtil;
import com.quatatec.customized.facade.utils.OkHttpUtils;
import com.quatatec.customized.facade.utils.SqbMD5Util;
import com.quatatec.customized.facade.utils.SqbSignatureUtil;
import com.quatatec.customized.facade.utils.TimeUtils;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.members.facade.vo.MemberBalanceVO;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.enums.MsgTemplateType;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.exception.BizException;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.tokens.SysAccountPO;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.rocketmq.client.producer.SendResult;
import org.redisson.api.RLock;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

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

    // 大数据配置信息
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

    @Value("${ur.callbackSignSwitch:true}")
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


    
    /*
     * 查询UR储值卡列表
     */
    @Override
    public ResponseData<PageInfo<CusUrRechargeCardVO>> getRechargeCardList(CusUrRechargeCardVO vo) {
        log.info("RechargeCardServiceImpl getRechargeCardList method!");
        ResponseData<PageInfo<CusUrRechargeCardVO>> responseData = new ResponseData<>();
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(vo.getSysCompanyId());
        membersEsRequestVo.setBrandId(vo.getSysBrandId());
        if(StringUtils.isNotEmpty(vo.getName()) || StringUtils.isNotEmpty(vo.getPhone())){
            if (StringUtils.isNotEmpty(vo.getName())){
                membersEsRequestVo.setName(vo.getName());
            }
            if (StringUtils.isNotEmpty(vo.getPhone())){
                membersEsRequestVo.setPhone(vo.getPhone());
            }
            membersEsRequestVo.setPageNum(1);
            membersEsRequestVo.setPageSize(1000);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()){
                throw new CustomizedException("查询会员失败");
            }
            List<String> memberCodeList = new ArrayList<>();
            membersList.getData().getList().forEach(member ->
                memberCodeList.add(member.getMemberCode())
            );
            if (memberCodeList.size() == 0){
                PageInfo<CusUrRechargeCardVO> pageInfo = new PageInfo<>();
                responseData.setData(pageInfo);
                return responseData;
            }
            vo.setMemberCodeList(memberCodeList);
        }
        PageHelper.startPage(vo.getPageNumber(),vo.getPageSize());
        List<CusUrRechargeCardPO> cardList = cusUrRechargeCardPOMapper.selectByCardNoAndMemberList(vo);
        if (CollectionUtils.isNotEmpty(cardList)){
            List<String> memberCodeList = new ArrayList<>();
            cardList.forEach(card -> {
              memberCodeList.add(card.getMemberCode());
            });
            membersEsRequestVo.setMemberCodeList(memberCodeList);
            membersEsRequestVo.setPageNum(1);
            membersEsRequestVo.setPageSize(1000);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()){
                throw new CustomizedException("查询会员失败");
            }
            Map<String,MembersEsResponseVo> memberMap = membersList.getData().getList().stream()
                    .collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, Function.identity(), (key1, key2) -> key2));
            List<CusUrRechargeCardVO> voList = new ArrayList<>();
            cardList.forEach(card -> {
                CusUrRechargeCardVO cardVO = new CusUrRechargeCardVO();
                MembersEsResponseVo member = memberMap.get(card.getMemberCode());
                cardVO.setSysCompanyId(vo.getSysCompanyId());
                cardVO.setSysBrandId(vo.getSysBrandId());
                cardVO.setName(member != null ? member.getName() : "");
                cardVO.setCardNo(card.getCardNo());
                cardVO.setPhone(member != null ? member.getPhone() : "");
                cardVO.setRefundAccount(card.getRechargeBalanceTotal());
                cardVO.setGiveAmount(card.getGiveBalanceTotal());
                BigDecimal total = card.getRechargeBalanceTotal().add(card.getGiveBalanceTotal());
                cardVO.setAccountBalance(total + " (" + card.getRechargeBalanceTotal() + "+" +  card.getGiveBalanceTotal() + ")");
                cardVO.setMemberCode(member != null ? member.getMemberCode() : "");
                cardVO.setCardStatus(card.getCardStatus());
                cardVO.setPageNumber(vo.getPageNumber());
                cardVO.setPageSize(vo.getPageSize());
                voList.add(cardVO);
            });
            PageInfo<CusUrRechargeCardPO> poPageInfo = new PageInfo<>(cardList);
            PageInfo<CusUrRechargeCardVO> pageInfo = new PageInfo<>(voList);
            pageInfo.setTotal(poPageInfo.getTotal());
            pageInfo.setPageSize(poPageInfo.getPageSize());
            pageInfo.setPageNum(poPageInfo.getPageNum());
            responseData.setData(pageInfo);
        }else {
            PageInfo<CusUrRechargeCardVO> pageInfo = new PageInfo<>();
            responseData.setData(pageInfo);
        }
        return responseData;
    }
    /*
     * 查询退款记录
     */
    @Override
    public ResponseData<List<CusUrCardRefundRecordVO>> getCardRefundList(CusUrCardRefundRecordVO vo) {
        log.info("RechargeCardServiceImpl getCardRefundList method!");
        ResponseData<List<CusUrCardRefundRecordVO>> responseData = new ResponseData<>();
        CusUrCardRefundRecordPOExample example = new CusUrCardRefundRecordPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andCardNoEqualTo(vo.getCardNo())
                .andValidEqualTo(true);
        example.setOrderByClause("apply_date desc");
        List<CusUrCardRefundRecordPO> refundRecordPOList = cusUrCardRefundRecordPOMapper.selectByExample(example);
        List<CusUrCardRefundRecordVO> refundRecordVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(refundRecordPOList)){
            List<Long> accountList = new ArrayList<>();
            refundRecordPOList.forEach(po -> {
                if (po.getApplyUserId() != null) {
                    accountList.add(po.getApplyUserId());
                }
                if (po.getExamineUserId() != null) {
                    accountList.add(po.getExamineUserId());
                }
            });
            SysAccountVo accountVo = new SysAccountVo();
            accountVo.setBrandId(vo.getSysBrandId());
            accountVo.setSysCompanyId(vo.getSysCompanyId());
            accountVo.setSysAccountIdList(accountList);
            accountVo.setIsNotctrlAccount(1);
            List<SysAccountVo> accountVoList = sysAccountServiceRpc.getAccountListByIds(accountVo);
            Map<Long,String> accountCodeMap = accountVoList.stream().collect(Collectors.toMap(SysAccountPo::getSysAccountId, SysAccountPo::getAccountCode, (key1, key2) -> key2));
            refundRecordPOList.forEach(po -> {
                CusUrCardRefundRecordVO recordVO = new CusUrCardRefundRecordVO();
                recordVO.setRechargeBalanceAmount(po.getRechargeBalanceAmount());
                recordVO.setApplyDate(po.getApplyDate());
                recordVO.setStatus(po.getStatus());
                recordVO.setExamineDate(po.getExamineDate());
                recordVO.setRemarks(po.getRemarks());
                BigDecimal total = po.getRechargeBalanceAmount().add(po.getGiveBalanceAmount());
                recordVO.setBalanceTotal(total + " (" + po.getRechargeBalanceAmount() + "+" +  po.getGiveBalanceAmount() + ")");
                String applyCode = accountCodeMap.get(po.getApplyUserId());
                recordVO.setApplyUser(po.getApplyUserName()+"(工号："+ applyCode +")");
                String examineCode = accountCodeMap.get(po.getExamineUserId());
                recordVO.setExamineUser(po.getExamineUserName()+"(工号："+ examineCode +")");
                refundRecordVOList.add(recordVO);
            });
        }
        responseData.setData(refundRecordVOList);
        return responseData;
    }
    /*
     * UR储值卡申请退款
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = {Exception.class})
    public ResponseData applyRefund(CusUrCardRefundRecordVO vo) throws Exception {
        log.info("RechargeCardServiceImpl applyRefund method!");
        ResponseData responseData = new ResponseData();
        String verification = redisTemplate.opsForValue().get("REFUND_UR_" + vo.getCardNo() + vo.getSysBrandId());
        if (StringUtils.isNotEmpty(verification)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请不要重复提交");
            return responseData;
        }
        redisTemplate.opsForValue().set("REFUND_UR_" + vo.getCardNo() + vo.getSysBrandId(), "1",10L, TimeUnit.SECONDS);
        if (vo.getSysCompanyId() != null && vo.getSysBrandId() != null){
            if (!StringUtils.isEmpty(vo.getCardNo()) && vo.getRechargeBalanceAmount() != null){
                CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
                example.createCriteria()
                        .andStatusEqualTo(SysConstants.WAITING_RECEIVE)
                        .andValidEqualTo(true)
                        .andCardNoEqualTo(vo.getCardNo())
                        .andSysBrandIdEqualTo(vo.getSysBrandId())
                ;
                List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
                if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("当前该会员的赠送金额还未被领取，暂不支持退款");
                    return responseData;
                }
                CusUrRechargeCardPOExample cardPOExample = new CusUrRechargeCardPOExample();
                cardPOExample.createCriteria()
                        .andCardNoEqualTo(vo.getCardNo())
                        .andSysBrandIdEqualTo(vo.getSysBrandId());
                List<CusUrRechargeCardPO> rechargeCardPOList = cusUrRechargeCardPOMapper.selectByExample(cardPOExample);
                if (CollectionUtils.isNotEmpty(rechargeCardPOList)){
                    CusUrRechargeCardPO rechargeCardPO = rechargeCardPOList.get(0);
                    if (rechargeCardPO.getCardExpired() == 0){
                        responseData.setCode(SysResponseEnum.FAILED.getCode());
                        responseData.setMessage("当前该会员的储值卡已过期，暂不支持退款");
                        return responseData;
                    }
                }
                SysCheckConfigPo configPo = new SysCheckConfigPo();
                configPo.setSysBrandId(vo.getSysBrandId());
                configPo.setFunctionCode("C0007");
                ResponseData<Integer> configResponseData = sysCheckConfigServiceRpc.ifCheckConfig(configPo);
                if (configResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("储蓄卡退款请先配置审核人信息");
                    return responseData;
                }
                if (configResponseData.getData() != 1){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("储蓄卡退款请先配置审核人信息");
                    return responseData;
                }
                ResponseData<List<SysCheckConfigVo>> configListResponseData = sysCheckConfigServiceRpc.getCheckConfigListAll(vo.getSysBrandId());
                CusUrCardRefundRecordVO vo1 = new CusUrCardRefundRecordVO();
                BeanUtils.copyProperties(vo,vo1);
                for (SysCheckConfigVo config :configListResponseData.getData()) {
                    if ("C0007".equals(config.getFunctionCode())){
                        vo1.setExamineUserId(config.getSysAccountId());
                        vo1.setExamineUserName(config.getName());
                        break;
                    }
                }
                vo1.setApplyDate(new Date());
                vo1.setCreateDate(new Date());
                vo1.setCreateUserId(vo.getApplyUserId());
                vo1.setCreateUserName(vo.getApplyUserName());
                vo1.setCause(vo.getCause());
                vo1.setValid(true);
                vo1.setStatus(0);
                cusUrCardRefundRecordPOMapper.insertSelective(vo1);
                CusUrRechargeCardPO cardPO = new CusUrRechargeCardPO();
                cardPO.setSysCompanyId(vo.getSysCompanyId());
                cardPO.setSysBrandId(vo.getSysBrandId());
                cardPO.setCardNo(vo.getCardNo());
                cardPO.setCardStatus(0);
                cusUrRechargeCardPOMapper.updateStatusByCardNo(cardPO);
                /*
                 * 调连接器
                 */
                RefundRechargeRecordRequestVo refundRechargeRecordRequestVo = new RefundRechargeRecordRequestVo();
                refundRechargeRecordRequestVo.setStatus(0);
                refundRechargeRecordRequestVo.setPetCard(vo1.getCardNo());
                refundRechargeRecordRequestVo.setBrandId(vo.getSysBrandId());
                refundRechargeRecordRequestVo.setVipId(vo1.getMemberCode());
                refundRechargeRecordRequestVo.setAmount(vo1.getRechargeBalanceAmount());
                refundRechargeRecordRequestVo.setGiveAmount(vo1.getGiveBalanceAmount());
                Result<String> connResponseData = connectorServiceFeign.refundRechargeRecord(refundRechargeRecordRequestVo);
                if (connResponseData.getCode().intValue() != SysResponseEnum.SUCCESS.getCode()){
                    throw new Exception( "调连接器失败。" + connResponseData.getMessage());
                }
                SysCheckPo sysCheckPo = new SysCheckPo();
                sysCheckPo.setSysCompanyId(vo.getSysCompanyId());
                sysCheckPo.setSysBrandId(vo.getSysBrandId());
                sysCheckPo.setFunctionCode("C0007");
                sysCheckPo.setBusinessId(vo1.getRefundRecordId());
                sysCheckPo.setBusinessCode(vo1.getRefundRecordId().toString());
                sysCheckPo.setBusinessName("UR储蓄卡退款");
                sysCheckPo.setBizName("UR储蓄卡退款");
                sysCheckPo.setCheckStatus(1);
                sysCheckPo.setCreateDate(new Date());
                sysCheckPo.setModifiedDate(new Date());
                sysCheckServiceRpc.addCheck(sysCheckPo);

            }else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("必填字段不能为空");
                return responseData;
            }
        }else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("企业ID或品牌ID不能为空");
            return responseData;
        }
        return responseData;
    }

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


    /**
     * 储值卡充值回调
     */
    @Override
    @Transactional
    public ResponseData addDebitCardRechargeCallBack(@RequestBody RechargeRecordRequestVO po) {
        log.info("addDebitCardRechargeCallBack param:{}", JacksonUtil.bean2Json(po));
        ResponseData responseData = new ResponseData();
        //查询充值记录
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample1 = new CusUrRechargeCardRecordPOExample();
        cusUrRechargeCardRecordPOExample1.createCriteria().andValidEqualTo(Boolean.TRUE).andMerchantNoEqualTo(po.getWxSerialNumber()).andSysBrandIdEqualTo(po.getBrandId());
        List<CusUrRechargeCardRecordPO> cardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample1);
        CusUrRechargeCardRecordPO cardRecordPO = null;
        if (!CollectionUtils.isEmpty(cardRecordPOS)) {
            cardRecordPO = cardRecordPOS.get(0);
        }
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = new CusUrRechargeCardRecordPO();
        cusUrRechargeCardRecordPO.setStatus(1);
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        cusUrRechargeCardRecordPOExample.createCriteria().andValidEqualTo(Boolean.TRUE).andMerchantNoEqualTo(po.getWxSerialNumber()).andSysBrandIdEqualTo(po.getBrandId()).andStatusEqualTo(0);
        int updateRecordCount = cusUrRechargeCardRecordPOMapper.updateByExampleSelective(cusUrRechargeCardRecordPO, cusUrRechargeCardRecordPOExample);
        if (updateRecordCount == 0) {
            log.info("----------------------更新失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        log.info("更新充值状态成功");
        //更新充值记录
        CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
        cusUrRechargeCardPOExample.createCriteria().andValidEqualTo(Boolean.TRUE).andMemberCodeEqualTo(po.getMemberCode()).andCardNoEqualTo(po.getPetCard()).andSysBrandIdEqualTo(po.getBrandId());
        List<CusUrRechargeCardPO> cusUrRechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample);
        log.info("addDebitCardRechargeCallBack cusUrRechargeCardPOS:{}", JacksonUtil.bean2Json(cusUrRechargeCardPOS));
        CusUrRechargeCardPO urRechargeCardPO = cusUrRechargeCardPOS.get(0);
        AddDebitCardRechargeVo addDebitCardRechargeVo = new AddDebitCardRechargeVo();
        //累计当天充值金额
        LocalDate today = LocalDate.now();
        if (urRechargeCardPO.getLateRechargeDate() != null) {
            Instant instant = urRechargeCardPO.getLateRechargeDate().toInstant();
            ZoneId zoneId = ZoneId.systemDefault();
            LocalDate lateRechargeDate = instant.atZone(zoneId).toLocalDate();

            if (today.isEqual(lateRechargeDate)) {
                addDebitCardRechargeVo.setOnDayRechargeAmount(urRechargeCardPO.getOnDayRechargeAmount().add(BigDecimal.valueOf(po.getRechargeMoney())));
            } else {
                addDebitCardRechargeVo.setOnDayRechargeAmount(BigDecimal.valueOf(po.getRechargeMoney()));
            }
        } else {
            addDebitCardRechargeVo.setOnDayRechargeAmount(BigDecimal.valueOf(po.getRechargeMoney()));
        }

        addDebitCardRechargeVo.setLateRechargeDate(new Date());
        addDebitCardRechargeVo.setRewardMoney(BigDecimal.valueOf(po.getRewardMoney()));
        addDebitCardRechargeVo.setRechargeMoney(BigDecimal.valueOf(po.getRechargeMoney()));
        addDebitCardRechargeVo.setCardStyleCode(po.getCardStyleCode());
        CusUrRechargeCardPOExample rechargeCardPOExample = new CusUrRechargeCardPOExample();
        rechargeCardPOExample.createCriteria().andMemberCodeEqualTo(po.getMemberCode()).andCardNoEqualTo(po.getPetCard()).andValidEqualTo(Boolean.TRUE).andSysBrandIdEqualTo(po.getBrandId());
        int updateCount = cusUrRechargeCardPOMapper.addDebitCardRechargeRecordByExample(addDebitCardRechargeVo, rechargeCardPOExample);
        if (updateCount == 0) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        log.info("更新充值记录");
        // ##更新账户余额
        BigDecimal totalRechargeMoney = new BigDecimal(0).
                add(addDebitCardRechargeVo.getRewardMoney() == null ? new BigDecimal(0) : addDebitCardRechargeVo.getRewardMoney())
                .add(addDebitCardRechargeVo.getRechargeMoney() == null ? new BigDecimal(0) : addDebitCardRechargeVo.getRechargeMoney())
                .add(urRechargeCardPO.getGiveBalanceTotal() == null ? new BigDecimal(0) : urRechargeCardPO.getGiveBalanceTotal())
                .add(urRechargeCardPO.getRechargeBalanceTotal() == null ? new BigDecimal(0) : urRechargeCardPO.getRechargeBalanceTotal());
        updateMemberBalance(po.getBrandId(), po.getMemberCode(), totalRechargeMoney);

        CusUrRechargeCardRecordPO finalCardRecordPO = cardRecordPO;
        worker1.execute(()->{
            urNoticeService.noticeRechargeCardChange(urRechargeCardPO, finalCardRecordPO, BigDecimal.valueOf(po.getRechargeMoney()), BigDecimal.valueOf(po.getRewardMoney()));
            //更改储蓄卡支付回调已赠送总金额
            log.info("修改储蓄卡充值设置 已赠送总金额start");
            CusUrRechargeCardConfigPO build = CusUrRechargeCardConfigPO.builder()
                    .sysBrandId(po.getBrandId())
                    .sysCompanyId(po.getSysCompanyId())
                    .giveAmount(BigDecimal.valueOf(po.getRewardMoney()))
                    .modifiedDate(new Date())
                    .valid(Boolean.TRUE)
                    .build();
            int giveAmountCount = cusUrRechargeCardConfigPOMapper.updateGiveAmount(build);
            log.info("修改储蓄卡充值设置 已赠送总金额:" + giveAmountCount);
            if (finalCardRecordPO != null && !Objects.equals(finalCardRecordPO.getChargeChannel(), 2)) {
                SendTemplateVo sendTemplateVo = SendTemplateVo.builder().memberCode(po.getMemberCode()).vipNo(po.getVipNo()).name(po.getVipName())
                        .phone(po.getVipPhone())
                        .cardNo(po.getPetCard())
                        .serialNumber(po.getSerialNumber())
                        .sysBrandId(po.getBrandId())
                        .sysCompanyId(po.getSysCompanyId())
                        .rechargeMoney(po.getRechargeMoney() + po.getRewardMoney())
                        .state(0)
                        .balance(po.getBalance())
                        .paymentDate(new Date())
                        .build();
                sendWxNotificationUtil.sendMemberBalanceTempalteMsg(sendTemplateVo);
                StandardMessageVo standardMessageVo = new StandardMessageVo();
                standardMessageVo.setPhone(po.getVipPhone());
                standardMessageVo.setSysBrandId(po.getBrandId());
                standardMessageVo.setSysCompanyId(po.getSysCompanyId());
                standardMessageVo.setChannelName("充值");

                standardMessageVo.setMemberOnlineServiceStoreCode("aabb");
                standardMessageVo.setMemberName(po.getVipName());
                StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
                standardTemplateVo.setSysBrandId(po.getBrandId());
                standardTemplateVo.setTemplateType(MsgTemplateType.CHU_ZHI_GEN_WXTEMPLATE_MESSAGE.getCode());
                if (StringUtils.isNotBlank(po.getMemberCode())){
                    MemberInfoModel memberInfoModel = new MemberInfoModel();
                    memberInfoModel.setMemberCode(po.getMemberCode());
                    ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModel);
                    if (memberInfoModelResponseData!=null&&SysResponseEnum.SUCCESS.getCode()==memberInfoModelResponseData.getCode()){
                        standardMessageVo.setMsgSysStoreId(memberInfoModelResponseData.getData().getServiceStoreId());
                        standardMessageVo.setAreaCode(memberInfoModelResponseData.getData().getAreaCode());
                    }
                }
                sendWxNotificationUtil.sendSmsTempalteMsg(standardMessageVo, standardTemplateVo, sendTemplateVo);

                // 订阅变动
                try {
                    ResponseData<String> subscribeResp = rechargeBalanceComponentService.rechargeBalanceChange(sendTemplateVo);
                    log.info("RechargeCardServiceImpl#rechargeBalanceComponentService#rechargeBalanceChange#subscribeResp:{}", JSON.toJSONString(subscribeResp));
                } catch (Exception e) {
                    log.error("subscribe rechargeBalanceChange error", ExceptionUtils.getStackTrace(e));
                }
            }
        });
        return responseData;
    }

    @Override
    public ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(CusUrRechargeCardVO vo) {
        log.info("RechargeCardServiceImpl getRechargeCardOne method:{}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(vo));
        ResponseData<CusUrMyRechargeCardVO> responseData = new ResponseData<>();
        CusUrMyRechargeCardVO myVo = new CusUrMyRechargeCardVO();
        if (vo.getSysCompanyId() == null || vo.getSysBrandId() == null || StringUtils.isEmpty(vo.getMemberCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填字段不能为空！");
            return responseData;
        }
        Long sysBrandId = vo.getSysBrandId();
        if (benlaiBrandId.equals(vo.getSysBrandId())){
            sysBrandId = urBrandId;
        }
        myVo.setSysCompanyId(vo.getSysCompanyId());
        myVo.setSysBrandId(sysBrandId);
        CusUrRechargeCardConfigPOExample configExample = new CusUrRechargeCardConfigPOExample();
        configExample.createCriteria()
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(sysBrandId)
                .andValidEqualTo(true);
        List<CusUrRechargeCardConfigPOWithBLOBs> configPoList = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(configExample);
        if (CollectionUtils.isNotEmpty(configPoList)) {
            CusUrRechargeCardConfigPOWithBLOBs configPo = configPoList.get(0);
            myVo.setIsStoreLimit(configPo.getIsStoreLimit());
            if (configPo.getIsStoreLimit() == 1) {
                myVo.setStoreLimit(configPo.getStoreLimitList());
            }
            myVo.setConstitutionName(configPo.getConstitutionName());
            myVo.setConstitutionContent(configPo.getConstitutionContent());
        }
        if (benlaiBrandId.equals(vo.getSysBrandId())){
            /**
             * 将本来品牌下的会员code置换为UR品牌下的会员code
             * 如果UR品牌下，不存在与本来品牌手机号相同的会员，则默认一张新卡，余额为0
             */
            MemberInfoModel modelParam = MemberInfoModel.builder()
                    .sysCompanyId(vo.getSysCompanyId())
                    .brandId(vo.getSysBrandId())
                    .memberCode(vo.getMemberCode())
                    .build();
            MemberInfoModel memberInfo = memberInfoApiService.getMemberModel(modelParam).getData();
            modelParam = MemberInfoModel.builder()
                    .sysCompanyId(vo.getSysCompanyId())
                    .brandId(sysBrandId)
                    .phone(memberInfo.getPhone())
                    .build();
            memberInfo = memberInfoApiService.getMemberModel(modelParam).getData();
            if (memberInfo == null){
                //未找到UR品牌下的会员 直接返回余额为0，并取Ur品牌默认卡样
                CusUrRechargeCardStylePOExample styleExample = new CusUrRechargeCardStylePOExample();
                styleExample.createCriteria()
                        .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                        .andSysBrandIdEqualTo(sysBrandId)
                        .andValidEqualTo(true)
                        .andDefaultStyleEqualTo(1);
                List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(styleExample);
                if (CollectionUtils.isNotEmpty(cardStylePOList)) {
                    CusUrRechargeCardStylePO stylePO = cardStylePOList.get(0);
                    myVo.setCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
                }
                myVo.setAccountBalance(new BigDecimal("0"));
                responseData.setData(myVo);
                return responseData;
            }
            vo.setSysBrandId(sysBrandId);
            vo.setMemberCode(memberInfo.getMemberCode());
        }
        //根据会员code取卡号
        myVo.setMemberCode(vo.getMemberCode());
        CusUrRechargeCardPOExample cardExample = new CusUrRechargeCardPOExample();
        cardExample.createCriteria()
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andValidEqualTo(true)
                .andMemberCodeEqualTo(vo.getMemberCode());
        List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(cardExample);
        if (CollectionUtils.isNotEmpty(cardPOList)) {
            CusUrRechargeCardPO cardPO = cardPOList.get(0);
            myVo.setCardExpired(cardPO.getCardExpired());
            myVo.setCardNo(cardPO.getCardNo());
            myVo.setAccountBalance(cardPO.getRechargeBalanceTotal().add(cardPO.getGiveBalanceTotal()));
            myVo.setCardStyleCode(cardPO.getCardStyleCode());
            //根据卡样code取urlPath
            CusUrRechargeCardStylePOExample styleExample = new CusUrRechargeCardStylePOExample();
            styleExample.createCriteria()
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andValidEqualTo(true)
                    .andStyleCodeEqualTo(cardPO.getCardStyleCode());
            List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(styleExample);
            if (CollectionUtils.isNotEmpty(cardStylePOList)) {
                CusUrRechargeCardStylePO stylePO = cardStylePOList.get(0);
                myVo.setCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
            }
        } else {
            CusUrRechargeCardStylePOExample styleExample = new CusUrRechargeCardStylePOExample();
            styleExample.createCriteria()
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andValidEqualTo(true)
                    .andDefaultStyleEqualTo(1);
            List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(styleExample);
            if (CollectionUtils.isNotEmpty(cardStylePOList)) {
                CusUrRechargeCardStylePO stylePO = cardStylePOList.get(0);
                myVo.setCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
            }
            myVo.setAccountBalance(new BigDecimal("0"));
        }

        responseData.setData(myVo);
        return responseData;
    }

    @Override
    public ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(CusUrRechargeCardVO cusUrRechargeCardVO) {
        log.info("RechargeCardServiceImpl getRechargeCardPassword method {}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(cusUrRechargeCardVO));
        if (benlaiBrandId.equals(cusUrRechargeCardVO.getSysBrandId())) {
            cusUrRechargeCardVO.setSysBrandId(urBrandId);
        }
        ResponseData<CusUrMyRechargeCardPwdVO> responseData = new ResponseData();
        CusUrMyRechargeCardPwdVO pwdVO = new CusUrMyRechargeCardPwdVO();
        Long uuid = UUIDGenerator.getLongUUIDNew();
        String password = String.valueOf(uuid);
        while (password.length() < 8) {
            uuid = UUIDGenerator.getLongUUIDNew();
            password = String.valueOf(uuid);
        }
        if (password.length() > 8) {
            password = password.substring(0, 8);
        }
        String key = "UR_" + cusUrRechargeCardVO.getSysBrandId() + "_" + cusUrRechargeCardVO.getCardNo();
        redisTemplate.opsForValue().set(key, password, 120, TimeUnit.SECONDS);
        pwdVO.setCardNo(cusUrRechargeCardVO.getCardNo());
        pwdVO.setPassword(password);
        pwdVO.setSysCompanyId(cusUrRechargeCardVO.getSysCompanyId());
        pwdVO.setSysBrandId(cusUrRechargeCardVO.getSysBrandId());
        responseData.setData(pwdVO);
        return responseData;
    }

    @Override
    public ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(CusUrRechargeCardVO cusUrRechargeCardVO) {
        log.info("RechargeCardServiceImpl getRechargeCardRecharge method!");
        ResponseData<CusUrRechargeCardRechargeVO> responseData = new ResponseData();
        CusUrRechargeCardRechargeVO rechargeVO = new CusUrRechargeCardRechargeVO();
        if (cusUrRechargeCardVO.getSysCompanyId() == null || cusUrRechargeCardVO.getSysBrandId() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填字段不能为空！");
            return responseData;
        }
        rechargeVO.setSysCompanyId(cusUrRechargeCardVO.getSysCompanyId());
        rechargeVO.setSysBrandId(cusUrRechargeCardVO.getSysBrandId());
        rechargeVO.setCardNo(cusUrRechargeCardVO.getCardNo());
        rechargeVO.setMemberCode(cusUrRechargeCardVO.getMemberCode());

        CusUrRechargeCardConfigPOExample example = new CusUrRechargeCardConfigPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(cusUrRechargeCardVO.getSysCompanyId())
                .andSysBrandIdEqualTo(cusUrRechargeCardVO.getSysBrandId()).andValidEqualTo(true);
        List<CusUrRechargeCardConfigPOWithBLOBs> configPoList = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(example);
        if (CollectionUtils.isNotEmpty(configPoList)) {
            CusUrRechargeCardConfigPOWithBLOBs configPo = configPoList.get(0);
            rechargeVO.setConstitutionName(configPo.getConstitutionName());
            rechargeVO.setConstitutionContent(configPo.getConstitutionContent());
            rechargeVO.setExplainContent(configPo.getExplainContent());
            if (StringUtils.isNotEmpty(cusUrRechargeCardVO.getCardNo())) {
                CusUrRechargeCardPOExample rechargeCardExample = new CusUrRechargeCardPOExample();
                rechargeCardExample.createCriteria().andSysCompanyIdEqualTo(cusUrRechargeCardVO.getSysCompanyId())
                        .andSysBrandIdEqualTo(cusUrRechargeCardVO.getSysBrandId()).andValidEqualTo(true)
                        .andCardNoEqualTo(cusUrRechargeCardVO.getCardNo());
                List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(rechargeCardExample);
                if (CollectionUtils.isNotEmpty(cardPOList)) {
                    CusUrRechargeCardPO cardPO = cardPOList.get(0);
                    rechargeVO.setCardStyleCode(cardPO.getCardStyleCode());
                }
            }
            String stringRechargeJson = configPo.getRechargeJson();
            List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(stringRechargeJson, CusUrRechargeGiveVO.class);
            rechargeVO.setRechargeGiveList(giveList);
            CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
            stylePOExample.createCriteria().andSysCompanyIdEqualTo(cusUrRechargeCardVO.getSysCompanyId())
                    .andSysBrandIdEqualTo(cusUrRechargeCardVO.getSysBrandId())
                    .andValidEqualTo(true).andCardConfigIdEqualTo(configPo.getCardConfigId());
            stylePOExample.setOrderByClause("sort");
            List<CusUrRechargeCardStylePO> oldStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
            oldStylePOList.forEach(old -> {
                old.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", old.getImgUrl()));
            });
            rechargeVO.setCardStyleList(oldStylePOList);
        }

        responseData.setData(rechargeVO);
        return responseData;
    }

    @Override
    public RechargeCardBO queryRechargeCard(String rechargeCardCode, String cardCode, Long brandId, Long sysCompanyId) throws PolicyException {
        String memberCode = null;
        if (StringUtils.isNotBlank(rechargeCardCode)) {
            if (benlaiBrandId.equals(brandId)) {
                brandId = urBrandId;
            }
        } else if (StringUtils.isNotBlank(cardCode)) {
            MemberInfoModel modelParam = MemberInfoModel.builder().sysCompanyId(sysCompanyId).brandId(brandId)
                    .cardNo(cardCode).build();
            ResponseData<MemberInfoModel> memberInfoResponseData = memberInfoApiService.getMemberModel(modelParam);
            if (memberInfoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || memberInfoResponseData.getData() == null) {
                throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
            }
            memberCode = memberInfoResponseData.getData().getMemberCode();
            if (benlaiBrandId.equals(brandId)) {
                //根据手机号去ur品牌下查会员
                String phone = memberInfoResponseData.getData().getPhone();
                modelParam = MemberInfoModel.builder().sysCompanyId(sysCompanyId).brandId(urBrandId).phone(phone).build();
                memberInfoResponseData = memberInfoApiService.getMemberModel(modelParam);
                if (memberInfoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || memberInfoResponseData.getData() == null) {
                    log.error("ur下没有会员:" + phone);
                    throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
                }
                memberCode = memberInfoResponseData.getData().getMemberCode();
                brandId = urBrandId;
            }
        }
        CusUrRechargeCardPO cardPO = cusUrRechargeCardPOMapper.selectByCode(brandId, rechargeCardCode, memberCode);
        if (cardPO == null) {
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(sysCompanyId, brandId, cardPO.getMemberCode());
        if (memberInfo.getData() == null || memberInfo.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
        }
        RechargeCardBO rechargeCardBO = RechargeCardBO.builder().rechargeCardNo(cardPO.getCardNo())
                .cardBalance(cardPO.getRechargeBalanceTotal()).giveBalance(cardPO.getGiveBalanceTotal())
                .onDayRechargeAmount(cardPO.getOnDayRechargeAmount()).cardNo(memberInfo.getData().getCardNo())
                .phone(memberInfo.getData().getPhone()).build();
        if (Integer.valueOf(0).equals(cardPO.getCardFreeze())) {
            rechargeCardBO.setCardStatus(3);
        } else if (Integer.valueOf(0).equals(cardPO.getCardExpired())) {
            rechargeCardBO.setCardStatus(4);
        } else if (Integer.valueOf(0).equals(cardPO.getCardRefundStatus())) {
            rechargeCardBO.setCardStatus(5);
        } else if (Integer.valueOf(0).equals(cardPO.getCardStatus())) {
            rechargeCardBO.setCardStatus(2);
        } else {
            rechargeCardBO.setCardStatus(1);
        }
        String storeLimitList = cusUrRechargeCardConfigPOMapper.selectStoreLimitList(sysCompanyId, brandId);
        String storeCodeStr = getStoreCodeStr(storeLimitList);
        rechargeCardBO.setStoreLimitList(storeCodeStr);

        CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
        stylePOExample.createCriteria().andValidEqualTo(true).andSysCompanyIdEqualTo(sysCompanyId)
                .andSysBrandIdEqualTo(brandId).andStyleCodeEqualTo(cardPO.getCardStyleCode());
        List<CusUrRechargeCardStylePO> stylePOS = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
        if (CollectionUtils.isNotEmpty(stylePOS)) {
            CusUrRechargeCardStylePO stylePO = stylePOS.get(0);
            rechargeCardBO.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
        }
        return rechargeCardBO;
    }

    private String getStoreCodeStr(String storeLimitList) {
        if (StringUtils.isNoneBlank(storeLimitList)) {
            String[] storeIds = storeLimitList.split(",");
            List<String> listId = Arrays.asList(storeIds);
            List<Long> listIds = listId.stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
            ResponseData<List<SysStorePo>> idStoreLists = storeServiceRpc.getIdStoreLists(listIds);
            List<SysStorePo> sysStorePoList = idStoreLists.getData();
            if (CollectionUtils.isNotEmpty(sysStorePoList)) {
                return sysStorePoList.stream().map(element -> element.getSysStoreOfflineCode()).collect(Collectors.joining(","));
            }
        }
        return "";
    }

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

    /**
     * 储值卡记录明细
     */
    @Override
    public PageInfo<CusUrRechargeCardStatisticRespVo> queryUrRechargeDetail(CusUrRechargeCardStatisticReqVo vo, Optional<SysAccountPO> optional, Pageable pageable) {
        log.info("enter RechargeCardServiceImpl queryUrRechargeDetail vo:{}", JacksonUtil.bean2Json(vo));

        // Throws if no account is present; brand and company from the account scope every query.
        SysAccountPO currentUser = optional.get();

        List<String> memberCodeList = new ArrayList<>();

        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();
        List<CusUrRechargeCardStatisticRespVo> response = new ArrayList<>();

        criteria.andSysBrandIdEqualTo(currentUser.getBrandId())
                .andSysCompanyIdEqualTo(currentUser.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(currentUser.getSysCompanyId());
        membersEsRequestVo.setBrandId(currentUser.getBrandId());
        membersEsRequestVo.setPageNum(1);
        // Member lookups are capped at the first 1000 hits, so members beyond that are not matched
        // to rows or used as a record filter.
        membersEsRequestVo.setPageSize(1000);
        //先判断需不需要根据会员信息查询,如果不需要,就直接查询充值卡记录,根据查询出来的充值卡记录,查询会员数据
        if (StringUtils.isAllBlank(vo.getCardNo(), vo.getName(), vo.getPhone())) {
            //所有人的,直接查询
            assembleCriteria(vo, criteria);

            // recharge_record_id breaks ties on equal create_date, keeping page boundaries stable.
            cusUrRechargeCardRecordPOExample.setOrderByClause("create_date desc,recharge_record_id asc");
            //分页查储值卡记录,获取memberCode,获取会员
            Page<CusUrRechargeCardRecordPO> page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(() -> cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample));
            //无记录
            if (page.getResult().size() == 0) {
                PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
                // Returns an empty list with the real total, so a page past the end still reports
                // the total count.
                pageInfo.setTotal(page.getTotal());
                return pageInfo;
            }

            // Collects both the record owner and any transfer counterparty, so one member query
            // can fill both sides; duplicates are not removed.
            page.getResult().forEach(po -> {
                memberCodeList.add(po.getMemberCode());
                if (StringUtils.isNotBlank(po.getGiveOrReceive())) {
                    memberCodeList.add(po.getGiveOrReceive());
                }
                CusUrRechargeCardStatisticRespVo respVo = new CusUrRechargeCardStatisticRespVo();
                //赋值
                assembleRespVo(po, respVo);
                response.add(respVo);
            });

            //会员
            membersEsRequestVo.setMemberCodeList(memberCodeList);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);

            // Only an explicit FAILED code aborts; other codes fall through and getData() is used
            // as-is.
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()) {
                throw new CustomizedException("查询会员失败" + JacksonUtil.bean2Json(membersEsRequestVo));
            }
            List<MembersEsResponseVo> memberList = membersList.getData().getList();

            // Nested loop over members × rows; a row matches by memberCode for name, card and
            // level. The same member list also fills the transfer counterparty, because the
            // counterparty codes were added to memberCodeList above.
            memberList.forEach(member -> response.forEach(assembleVo -> {
                if (assembleVo.getMemberCode().equals(member.getMemberCode())) {
                    assembleVo.setMemberName(member.getName());
                    assembleVo.setMemberCardNo(member.getCardNo());
                    assembleVo.setMemberLevelName(member.getLevelName());
                    assembleVo.setMemberPhone(member.getPhone());
                }
                // transferOrReceive still holds the raw member code at this point. After it is
                // overwritten with "name(cardNo)", it can no longer equal a member code, so the
                // rewrite happens at most once per row.
                if (StringUtils.isNotBlank(assembleVo.getTransferOrReceive()) && assembleVo.getTransferOrReceive().equals(member.getMemberCode())) {
                    // One card lookup per matched row; only the first card returned is shown, and
                    // an empty result leaves the bracket empty, e.g. "Tom()".
                    List<CusUrRechargeCardPO> cusUrRechargeCards = getCusUrRechargeCard(assembleVo.getTransferOrReceive(), currentUser.getSysCompanyId(), currentUser.getBrandId());
                    String rechargeCardNo = "";
                    if (CollectionUtils.isNotEmpty(cusUrRechargeCards)) {
                        CusUrRechargeCardPO rechargeCardPO = cusUrRechargeCards.get(0);
                        rechargeCardNo = rechargeCardPO.getCardNo();
                    }
                    String transferOrReceive = member.getName() + "(" + rechargeCardNo + ")";
                    assembleVo.setTransferOrReceive(transferOrReceive);

                }
            }));
            //日期倒排序
            response.sort((o1, o2) -> {
                try {
                    Date former = o1.getCreateDate();
                    Date later = o2.getCreateDate();
                    return Long.compare(later.getTime(), former.getTime());
                } catch (Exception e) {
                    log.info("cusUrRechargeCardStatisticRespVos.sort exception:{}", ExceptionUtils.getStackTrace(e));
                    return 0;
                }
            });
            PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
            pageInfo.setTotal(page.getTotal());
            return pageInfo;
        }
        //需要查询的,先查询会员
        if (StringUtils.isNotBlank(vo.getCardNo())) {
            membersEsRequestVo.setCardNo(vo.getCardNo());
        }
        if (StringUtils.isNotBlank(vo.getName())) {
            membersEsRequestVo.setName(vo.getName());
        }
        if (StringUtils.isNotBlank(vo.getPhone())) {
            membersEsRequestVo.setPhone(vo.getPhone());
        }
        ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);

        if (membersList.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("查询会员失败" + JacksonUtil.bean2Json(membersEsRequestVo));
        }
        // With filters given, no matching member is an exception rather than an empty page, unlike
        // the no-record cases.
        if (membersList.getData().getList().size() == 0) {
            throw new CustomizedException("未查询到数据" + JacksonUtil.bean2Json(membersEsRequestVo));
        }
        List<MembersEsResponseVo> list = membersList.getData().getList();
        assembleCriteria(vo, criteria);
        //有数据的话,再去查询充值卡记录
        criteria.andMemberCodeIn(list.stream().map(MembersEsResponseVo::getMemberCode).collect(Collectors.toList()));
        //分页查储值卡记录,获取memberCode,获取会员
        Page<CusUrRechargeCardRecordPO> page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(() -> cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample));

        //无记录
        if (page.getResult().size() == 0) {
            PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
            pageInfo.setTotal(page.getTotal());
            return pageInfo;
        }
        // Only records on this page that have a counterparty are looked up. The same request
        // object is reused, so cardNo, name and phone from the filter still apply to this query,
        // and counterparties not matching them come back missing.
        List<String> transferOrReceives = page.getResult().stream().filter(record -> StringUtils.isNotBlank(record.getGiveOrReceive())).map(CusUrRechargeCardRecordPO::getGiveOrReceive).collect(Collectors.toList());
        membersEsRequestVo.setMemberCodeList(transferOrReceives);
        ResponseData<PageInfo<MembersEsResponseVo>> transferOrReceiveMembers = urMemberApiService.getMembersListPageable(membersEsRequestVo);
        if (transferOrReceiveMembers.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("查询会员失败" + JacksonUtil.bean2Json(transferOrReceives));
        }
        // toMap throws on a duplicate memberCode in the result.
        Map<String, MembersEsResponseVo> transferOrReceiveMap = transferOrReceiveMembers.getData().getList().stream().collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, member -> member));
        page.getResult().forEach(po -> {
            CusUrRechargeCardStatisticRespVo respVo = new CusUrRechargeCardStatisticRespVo();
            if (StringUtils.isNotBlank(po.getGiveOrReceive())) {
                List<CusUrRechargeCardPO> cusUrRechargeCards = getCusUrRechargeCard(po.getGiveOrReceive(), currentUser.getSysCompanyId(), currentUser.getBrandId());
                String rechargeCardNo = "";
                if (CollectionUtils.isNotEmpty(cusUrRechargeCards)) {
                    CusUrRechargeCardPO rechargeCardPO = cusUrRechargeCards.get(0);
                    rechargeCardNo = rechargeCardPO.getCardNo();
                }
                MembersEsResponseVo transferOrReceive = transferOrReceiveMap.get(po.getGiveOrReceive());
                // If the counterparty is not found, giveOrReceive keeps the raw member code.
                if (transferOrReceive != null) {
                    po.setGiveOrReceive(transferOrReceive.getName() + "(" + rechargeCardNo + ")");
                }
            }
            // A record is added only when its owner is in the filtered member list; each match
            // adds the same respVo, so a memberCode repeated in the list duplicates the row.
            list.forEach(member -> {
                if (member.getMemberCode().equals(po.getMemberCode())) {
                    respVo.setMemberPhone(member.getPhone());
                    respVo.setMemberName(member.getName());
                    respVo.setMemberLevelName(member.getLevelName());
                    respVo.setMemberCardNo(member.getCardNo());

                    assembleRespVo(po, respVo);
                    response.add(respVo);
                }
            });
        });
        //日期倒排序
        response.sort((o1, o2) -> {
            try {
                Date former = o1.getCreateDate();
                Date later = o2.getCreateDate();
                return Long.compare(later.getTime(), former.getTime());
            } catch (Exception e) {
                log.info("cusUrRechargeCardStatisticRespVos.sort exception:{}", ExceptionUtils.getStackTrace(e));
                return 0;
            }
        });
        PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = new PageInfo<>(response);
        pageInfo.setTotal(page.getTotal());
        return pageInfo;
    }


    /**
     * Copies one record into the response row; called once per record. When the record has an
     * order number, it makes one order-service call per row.
     */
    private void assembleRespVo(CusUrRechargeCardRecordPO po, CusUrRechargeCardStatisticRespVo respVo) {


        if (StringUtils.isNotBlank(po.getOrderNo())) {
            respVo.setConsumeSerialNumber(po.getOrderNo());
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderNo(po.getOrderNo());
            orderModel.setBrandId(po.getSysBrandId());
            orderModel.setMemberCode(po.getMemberCode());
            ResponseData<OrderModel> orderModelResponseData = memberOrderApiService.queryOrderInfo(orderModel);
            if (orderModelResponseData.getData() != null) {
                OrderModel orderModelInfo = orderModelResponseData.getData();
                respVo.setConsumeStoreId(orderModelInfo.getServiceStoreId());
                respVo.setConsumeStoreName(orderModelInfo.getServiceStoreName());
            }
        }

        String giveMoney = "";
        String rechargeMoney = "";
        String rechargeMoneyTotal = "";

        // These types add to the card and show their amounts as stored. All other types show a
        // minus sign unless already negative, e.g. 50 becomes "-50" and -50 stays "-50".
        if (CusUrRechargeTypeEnum.RECHARGE.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.ORDER_REFUND.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.RECEIVE_TRANSFER.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.TRANSFER_EXPIRED.getTypeCode().equals(po.getType()) ||
                CusUrRechargeTypeEnum.TRANSFER_CANCEL.getTypeCode().equals(po.getType())) {
            //这些类型的金额是正的,直接显示
            //赠送金额
            giveMoney = po.getGiveAmount().toString();
            //充值金额
            rechargeMoney = po.getAmount().toString();
            //充值金额(含赠送)
            rechargeMoneyTotal = po.getAmount().add(po.getGiveAmount()).toString();
        } else {
            //其他类型按负数显示
            giveMoney = po.getGiveAmount().compareTo(BigDecimal.ZERO) < 0 ? po.getGiveAmount().toString() : "-" + po.getGiveAmount();
            rechargeMoney = po.getAmount().compareTo(BigDecimal.ZERO) < 0 ? po.getAmount().toString() : "-" + po.getAmount();
            // Total is amount + giveAmount, e.g. 100 + 20 gives "-120" for a spending type.
            rechargeMoneyTotal = po.getAmount().add(po.getGiveAmount()).compareTo(BigDecimal.ZERO) < 0 ? po.getAmount().add(po.getGiveAmount()).toString() : "-" + po.getAmount().add(po.getGiveAmount()).toString();
        }
        respVo.setGiveMoney(giveMoney);
        respVo.setRechargeMoney(rechargeMoney);
        respVo.setRechargeMoneyTotal(rechargeMoneyTotal);

        // The format is "yyyy-MM-dd HH:mm:ss", so chars 0–10 are the date and 11–19 the time.
        // SimpleDateFormat is not thread-safe, and this singleton service shares one instance
        // across requests.
        String createDate = simpleDateFormat.format(po.getCreateDate());
        respVo.setTradeDate(createDate.substring(0, 10));
        respVo.setTradeTime(createDate.substring(11, 19));

        // Balance = remaining principal + remaining gift, e.g. 80 + 15 = 95.
        respVo.setRechargeCardBalance(po.getSurplusAmount().add(po.getSurplusGiveAmount()));
        respVo.setRechargeMoneyPrincipal(po.getSurplusAmount());
        //剩余赠送金额
        respVo.setRechargeGiveMoneyTotal(po.getSurplusGiveAmount());
        respVo.setRechargeRecordNumber(po.getRecordNo());
        respVo.setRechargeRecordWxpayNumber(po.getMerchantNo());


        //交易类型
        respVo.setTradeTypeCode(po.getType());
        respVo.setCreateDate(po.getCreateDate());

        // An unknown type code leaves the type name unset.
        for (CusUrRechargeTypeEnum cusUrRechargeTypeEnum : CusUrRechargeTypeEnum.values()) {
            if (cusUrRechargeTypeEnum.getTypeCode().equals(po.getType())) {
                respVo.setTradeTypeName(cusUrRechargeTypeEnum.getTypeName());
            }
        }
        //状态
        for (CusUrRechargeStatusEnum cusUrRechargeStatusEnum : CusUrRechargeStatusEnum.values()) {
            if (cusUrRechargeStatusEnum.getTypeCode().equals(po.getStatus())) {
                respVo.setRecordStatus(cusUrRechargeStatusEnum.getTypeCode());
                respVo.setRecordStatusName(cusUrRechargeStatusEnum.getTypeName());
            }
        }


        respVo.setMemberRechargeCardNo(po.getCardNo());
        respVo.setMemberCode(po.getMemberCode());

        respVo.setTransferOrReceive(po.getGiveOrReceive());

        respVo.setChargeChannel(po.getChargeChannel());
        respVo.setMerchantNo(po.getMerchantNo());
        respVo.setBizTradeNo(po.getBizTradeNo());
        respVo.setRecordNo(po.getRecordNo());
        respVo.setCreateDate(po.getCreateDate());
    }

    @Override
    public ResponseData<String> exportRechargeDetailToExcel(CusUrRechargeCardStatisticReqVo vo, Optional<SysAccountPO> optional) {
        log.info("RechargeCardServiceImpl exportRechargeDetailToExcel param:{}",JacksonUtil.bean2Json(vo));
        // A one-row page is fetched only to read the total count, which sizes the streaming export
        // and is stored on the task as "<n>条".
        Pageable pageable = PageRequest.of(0, 1);
        PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = queryUrRechargeDetail(vo, optional, pageable);
        long sum = pageInfo.getTotal();
        // The task id comes from the hash of a random UUID with any minus sign removed, e.g.
        // -12345 becomes 12345, so it is a non-negative value within int range; distinct exports
        // are not guaranteed distinct ids.
        Long taskId = Long.valueOf(Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", "")));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(String.valueOf(taskId));
        fileTaskPo.setTaskTypeCode(sum + "条");
        fileTaskPo.setTaskName("导出储蓄卡明细");
        // Requires a present account; optional.get() throws on an empty Optional before any task
        // is created.
        SysAccountPO currentUser = optional.get();
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        // The task is registered before either thread starts, and the RPC response is returned
        // right away; the file is produced asynchronously, and the caller learns the outcome only
        // through task status updates.
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);
        Sort sort = Sort.by(Sort.Direction.DESC, "createDate");
        StreamingExportExcelPageInfoUtilForStorage<CusUrRechargeCardStatisticRespVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<>(sum);
        excelUtil.setExportProcessId(taskId);
        // The query method is found by reflection on the runtime class and handed to the streaming
        // util together with the bean name, so its name and parameter list must stay matched with
        // this lookup.
        Method method = ReflectionUtils.findMethod(this.getClass(), "queryUrRechargeDetail", CusUrRechargeCardStatisticReqVo.class, Optional.class, Pageable.class);
        // Writer thread: it streams pages into the workbook and reports progress under taskId for
        // the polling thread below. Exceptions here are only logged and do not update the task.
        new Thread(() -> {
            try {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                excelUtil.read("rechargeCardServiceImpl", method, this::rechargeDetailExportAssemble,sort, vo, optional);
            } catch (Exception e) {
                log.info("RechargeCardServiceImpl exportRechargeDetailToExcel Exception : {}", ExceptionUtils.getStackTrace(e));
            }
        }).start();
        // 轮询导出进度，完成后打包上传并更新文件任务
        new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try {
                BigDecimal process = null;
                // Polls about once a second (the sleep at the end of each pass) until the shared
                // export progress for this taskId goes negative (failure) or reaches exactly 1
                // (done); any other value keeps the loop running, so the thread ends only on one
                // of those two values or an exception.
                while (true) {
                    process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(taskId);
                    // A negative progress value is the failure signal, recorded on the task as
                    // status -1.
                    if (process.compareTo(new BigDecimal(0)) < 0) {
                        fileTaskPo.setFileStatus(-1L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }
                    // compareTo, not equals, so a scale difference such as 1.00 against 1 still
                    // counts as complete.
                    if (process.compareTo(new BigDecimal(1)) == 0) {
                        // Status 99 marks the phase after rows are written but before the zip is
                        // packed and uploaded; 100 is set only once the upload URL is known.
                        fileTaskPo.setFileStatus(99L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        String fileNameXls = FileNameUtil.getFileName("储值卡明细导出-", sd.format(currentDate), ".xlsx");
                        String fileNameZip = FileNameUtil.getFileName("储值卡明细导出_", sd.format(currentDate), ".zip");
                        out = new ByteArrayOutputStream();
                        excelUtil.exprotToZipOutputStream(out, fileNameXls, fileNameZip);
                        in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                        String qiniuUrl = QiNiuUtil.upload(in, fileNameZip);
                        fileTaskPo.setFileStatus(100L);
                        fileTaskPo.setFileUnl(qiniuUrl);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    } else {
                        // Progress is a fraction scaled to a percent and truncated, e.g. 0.457
                        // becomes 45; this keeps in-progress status below 99 unless the fraction
                        // reaches 0.99.
                        fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                        fileTaskServiceRpc.update(fileTaskPo);
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                fileTaskPo.setFileStatus(-1L);
                fileTaskServiceRpc.update(fileTaskPo);
                log.info("RechargeCardServiceImpl exportRechargeDetailToExcel fileException : {}", ExceptionUtils.getStackTrace(e));
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return response;
    }

    /**
     * Row 0 gets the header; every later row is one record. The column order here must match the
     * header labels.
     */
    private void rechargeDetailExportAssemble(CusUrRechargeCardStatisticRespVo model, Row row) {
        if (row.getRowNum()==0){
            row.createCell(0).setCellValue("会员卡号");
            row.createCell(1).setCellValue("会员姓名");
            row.createCell(2).setCellValue("会员手机号");
            row.createCell(3).setCellValue("会员等级");
            row.createCell(4).setCellValue("会员储值卡号");
            row.createCell(5).setCellValue("交易日期");
            row.createCell(6).setCellValue("交易时间");
            row.createCell(7).setCellValue("业务类型");
            row.createCell(8).setCellValue("充值渠道");
            row.createCell(9).setCellValue("状态");
            row.createCell(10).setCellValue("会员储值卡充值单号");
            row.createCell(11).setCellValue("微信充值流水单号");
            row.createCell(12).setCellValue("转赠/受赠人");
            row.createCell(13).setCellValue("会员储值卡卡面金额");
            row.createCell(14).setCellValue("本金变动金额");
            row.createCell(15).setCellValue("赠送变动金额");
            row.createCell(16).setCellValue("消费pos单号/官网消费单号");
            row.createCell(17).setCellValue("消费门店/UR新官网店");
            row.createCell(18).setCellValue("会员储值卡余额");
            row.createCell(19).setCellValue("会员储值卡本金余额");
            row.createCell(20).setCellValue("会员储值卡赠送余额");
        }else {
            row.createCell(0).setCellValue(ObjectUtils.defaultIfNull(model.getMemberCardNo(), ""));
            row.createCell(1).setCellValue(ObjectUtils.defaultIfNull(model.getMemberName(), ""));
            row.createCell(2).setCellValue(ObjectUtils.defaultIfNull(model.getMemberPhone(), ""));
            row.createCell(3).setCellValue(ObjectUtils.defaultIfNull(model.getMemberLevelName(), ""));
            row.createCell(4).setCellValue(ObjectUtils.defaultIfNull(model.getMemberRechargeCardNo(), ""));
            row.createCell(5).setCellValue(ObjectUtils.defaultIfNull(model.getTradeDate(), ""));
            row.createCell(6).setCellValue(ObjectUtils.defaultIfNull(model.getTradeTime(), ""));
            row.createCell(7).setCellValue(ObjectUtils.defaultIfNull(model.getTradeTypeName(), ""));
            // The channel is shown only for trade type 2; channel 1 and 2 map to labels, any other
            // code gives an empty cell, and other trade types show "【-】". getChargeChannel() is
            // unboxed, so for trade type 2 it must be non-null.
            if (Objects.equals(2,model.getTradeTypeCode())){
                row.createCell(8).setCellValue((model.getChargeChannel() == 1) ? "会员中心" : ((model.getChargeChannel() == 2) ? ("官网") : (""))  );
            }else {
                row.createCell(8).setCellValue("【-】" );
            }
            row.createCell(9).setCellValue(ObjectUtils.defaultIfNull(model.getRecordStatusName(), ""));
            row.createCell(10).setCellValue(ObjectUtils.defaultIfNull(model.getRechargeRecordNumber(), ""));
            row.createCell(11).setCellValue(ObjectUtils.defaultIfNull(model.getRechargeRecordWxpayNumber(), ""));
            row.createCell(12).setCellValue(ObjectUtils.defaultIfNull(model.getTransferOrReceive(), ""));
            // Amount strings are parsed to numbers so the cells hold numeric values; null becomes
            // 0, and a non-numeric string throws NumberFormatException.
            row.createCell(13).setCellValue((model.getRechargeMoneyTotal() == null ? 0.00 : Double.parseDouble(model.getRechargeMoneyTotal())));
            row.createCell(14).setCellValue((model.getRechargeMoney() == null ? 0.00 : Double.parseDouble(model.getRechargeMoney())));
            row.createCell(15).setCellValue((model.getGiveMoney() == null ? 0.00 : Double.parseDouble(model.getGiveMoney())));
            row.createCell(16).setCellValue(ObjectUtils.defaultIfNull(model.getConsumeSerialNumber(), ""));
            row.createCell(17).setCellValue(ObjectUtils.defaultIfNull(model.getConsumeStoreName(), ""));
            // The balance fields are read with no null default, so each must be present on every
            // record.
            row.createCell(18).setCellValue(model.getRechargeCardBalance().doubleValue());
            row.createCell(19).setCellValue(model.getRechargeMoneyPrincipal().doubleValue());
            row.createCell(20).setCellValue(model.getRechargeGiveMoneyTotal().doubleValue());
        }
    }

    //储值卡统计
    @Override
    public PageInfo<CusUrRechargeCardCountRespListVo> queryUrRechargeCount(CusUrRechargeCountReqVo vo, Optional<SysAccountPO> optional, Pageable pageable) {
        log.info("RechargeCardServiceImpl queryUrRechargeCount:{}", JSONObject.toJSONString(vo));
        SysAccountPO sysAccountPO = optional.get();
        //调用大数据接口
        CusUrRechargeBigDataCountReqVo cusUrRechargeBigDataCountReqVo = new CusUrRechargeBigDataCountReqVo();
        BeanUtils.copyProperties(vo,cusUrRechargeBigDataCountReqVo);
        log.info("RechargeCardServiceImpl queryUrRechargeCount beanUtils copy end");
        cusUrRechargeBigDataCountReqVo.setApiKey(bigDataConfig.getApiKey());
        cusUrRechargeBigDataCountReqVo.setBusinessNum(bigDataConfig.getBusinessNum());
        cusUrRechargeBigDataCountReqVo.setCorpId(sysAccountPO.getCompanyCode());
        // Treats the page number as 1-based and converts it to a 1-based record offset, e.g. page
        // 3 of size 20 starts at record 41. A 0-based page 0 gives a start of 1 - size.
        int startRecord = (pageable.getPageNumber() - 1) * pageable.getPageSize() + 1;
        cusUrRechargeBigDataCountReqVo.setStartRecord(startRecord);
        cusUrRechargeBigDataCountReqVo.setQueryNum(pageable.getPageSize());
        cusUrRechargeBigDataCountReqVo.setSysCompanyId(String.valueOf(sysAccountPO.getSysCompanyId()));

        PageInfo<CusUrRechargeCardCountRespListVo> pageInfo = new PageInfo<>();
        // The page number and size are set before the remote call so that a failed call still
        // returns them, with an empty list and no total.
        pageInfo.setPageNum(pageable.getPageNumber());
        pageInfo.setPageSize(pageable.getPageSize());
        try{
            CloseableHttpClient client = HttpClientBuilder.create().build();
            HttpPost post = new HttpPost(bigDataConfig.getUrl() + "ur_debit_card_record");
            StringEntity entity = new StringEntity(JacksonUtil.bean2Json(cusUrRechargeBigDataCountReqVo), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            log.info("RechargeCardServiceImpl queryUrRechargeCount start quest param:{}",JacksonUtil.bean2Json(vo));
            CloseableHttpResponse response = client.execute(post);
            String resData = EntityUtils.toString(response.getEntity());
            log.info("RechargeCardServiceImpl queryUrRechargeCount 调用大数据返回数据:{}",resData);
            CusUrRechargeCardCountResp cusUrRechargeCardCountResp = JacksonUtil.json2Obj(resData, CusUrRechargeCardCountResp.class);
            if (cusUrRechargeCardCountResp == null){
                throw new CustomizedException("查询大数据接口异常");
            }
            // Only a successFlag of "1" counts as success; any other value, including null, is
            // treated as an error.
            if (!"1".equals(cusUrRechargeCardCountResp.getSuccessFlag())){
                throw new CustomizedException("查询大数据接口异常");
            }
            CusUrRechargeCardCountRespData data = cusUrRechargeCardCountResp.getData();
            pageInfo.setList(data.getList());
            // Ceiling division for the page count, e.g. 41 records at size 20 gives (41+19)/20 = 3
            // pages. toIntExact throws if the count exceeds the int range.
            Long pages = (data.getTotal() + pageable.getPageSize() - 1) / pageable.getPageSize();
            pageInfo.setTotal(data.getTotal());
            pageInfo.setPages(Math.toIntExact(pages));
        }catch (Exception e){
            e.printStackTrace();
        }
        return pageInfo;
    }

    @Override
    public ResponseData<String> exportRechargeCountToExcel(CusUrRechargeCountReqVo vo, Optional<SysAccountPO> optional) {
        log.info("RechargeCardServiceImpl exportRechargeCountToExcel param:{}", JacksonUtil.bean2Json(vo));
        Pageable pageable = PageRequest.of(1,1);
        PageInfo<CusUrRechargeCardCountRespListVo> pageInfo = queryUrRechargeCount(vo, optional, pageable);
        long sum = pageInfo.getTotal();
        Long TaskId = Long.valueOf(Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", "")));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(TaskId);
        fileTaskPo.setFileId(String.valueOf(TaskId));
        fileTaskPo.setTaskTypeCode(sum + "条");
        fileTaskPo.setTaskName("储蓄卡汇总表导出");
        SysAccountPO currentUser = optional.get();
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);
        Sort sort = Sort.by(Sort.Direction.DESC, "createDate");
        StreamingExportExcelPageInfoUtilForStorage<CusUrRechargeCardCountRespListVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<>(Long.valueOf(sum));
        excelUtil.setExportProcessId(TaskId);
        Method method = ReflectionUtils.findMethod(this.getClass(), "queryUrRechargeCount", new Class[]{CusUrRechargeCountReqVo.class, Optional.class, Pageable.class});
        (new Thread(() -> {
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            excelUtil.read("rechargeCardServiceImpl", method, (model , row) -> {
                if (row.getRowNum() == 0) {
                    row.createCell(0).setCellValue("会员卡号");
                    row.createCell(1).setCellValue("会员姓名");
                    row.createCell(2).setCellValue("会员手机号");
                    row.createCell(3).setCellValue("会员等级");
                    row.createCell(4).setCellValue("会员储值卡号");
                    row.createCell(5).setCellValue("(期初)会员卡卡面金额");
                    row.createCell(6).setCellValue("(期初)卡本金金额");
                    row.createCell(7).setCellValue("(期初)卡赠送金额");
                    row.createCell(8).setCellValue("(本期增加)会员卡卡面金额");
                    row.createCell(9).setCellValue("(本期增加)卡本金金额");
                    row.createCell(10).setCellValue("(本期增加)卡赠送金额");
                    row.createCell(11).setCellValue("(本期减少)会员卡卡面金额");
                    row.createCell(12).setCellValue("(本期减少)卡本金金额");
                    row.createCell(13).setCellValue("(本期减少)卡赠送金额");
                    row.createCell(14).setCellValue("(期末)会员卡卡面金额");
                    row.createCell(15).setCellValue("(期末)卡本金金额");
                    row.createCell(16).setCellValue("(期末)卡赠送金额");
                } else {
                    row.createCell(0).setCellValue(ObjectUtils.defaultIfNull(model.getVipCardNum(),""));
                    row.createCell(1).setCellValue(ObjectUtils.defaultIfNull(model.getVipName(),""));
                    row.createCell(2).setCellValue(ObjectUtils.defaultIfNull(model.getVipPhone(),""));
                    row.createCell(3).setCellValue(ObjectUtils.defaultIfNull(model.getVipGrade(),""));
                    row.createCell(4).setCellValue(ObjectUtils.defaultIfNull(model.getVipDebitCardNum(), ""));
                    row.createCell(5).setCellValue(model.getInitialCardAmount() == null ? 0.0 : Double.parseDouble(model.getInitialCardAmount()));
                    row.createCell(6).setCellValue(model.getInitialCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getInitialCardPrincipalAmount()));
                    row.createCell(7).setCellValue(model.getInitialCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getInitialCardGiveAmount()));
                    row.createCell(8).setCellValue(model.getCurrentAddCardAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentAddCardAmount()));
                    row.createCell(9).setCellValue(model.getCurrentAddCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentAddCardPrincipalAmount()));
                    row.createCell(10).setCellValue(model.getCurrentAddCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentAddCardGiveAmount()));
                    row.createCell(11).setCellValue(model.getCurrentReduceCardAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentReduceCardAmount()));
                    row.createCell(12).setCellValue(model.getCurrentReduceCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentReduceCardPrincipalAmount()));
                    row.createCell(13).setCellValue(model.getCurrentReduceCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentReduceCardGiveAmount()));
                    row.createCell(14).setCellValue(model.getEndOfTermCardAmount() == null ? 0.0 : Double.parseDouble(model.getEndOfTermCardAmount()));
                    row.createCell(15).setCellValue(model.getEndOfTermCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getEndOfTermCardPrincipalAmount()));
                    row.createCell(16).setCellValue(model.getEndOfTermCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getEndOfTermCardGiveAmount()));
                }
            }, sort, vo, optional);
        } catch (Exception e) {
            e.printStackTrace();
        }
    })).start();
        // Polls the export progress, updates the file task and uploads the finished zip
        (new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
        try {
            BigDecimal process = null;
            while(true) {
                process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(TaskId);
                if (process.compareTo(new BigDecimal(0)) < 0) {
                    fileTaskPo.setFileStatus(-1L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    break;
                }
                if (process.compareTo(new BigDecimal(1)) == 0) {
                    fileTaskPo.setFileStatus(99L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date currentDate = new Date();
                    String fileNameXls = FileNameUtil.getFileName("储蓄卡汇总表导出-", sd.format(currentDate), ".xlsx");
                    String fileNameZip = FileNameUtil.getFileName("储蓄卡汇总表导出", sd.format(currentDate), ".zip");
                    out = new ByteArrayOutputStream();
                    excelUtil.exprotToZipOutputStream(out, fileNameXls, fileNameZip);
                    in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                    String fileUnl = QiNiuUtil.upload(in, fileNameZip);
                    fileTaskPo.setFileStatus(100L);
                    fileTaskPo.setFileUnl(fileUnl);
                    fileTaskServiceRpc.update(fileTaskPo);
                    break;
                }
                fileTaskPo.setFileStatus(Long.valueOf(String.valueOf(process.multiply(new BigDecimal(100)).longValue())));
                fileTaskServiceRpc.update(fileTaskPo);
                Thread.sleep(1000L);
            }
        } catch (Exception e) {
            fileTaskPo.setFileStatus(-1L);
            fileTaskServiceRpc.update(fileTaskPo);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        })).start();
        return response;
    }

    @Override
    public ResponseData freezeRechargeCard(CusUrRechargeCardVO vo) {
        log.info("freezeRechargeCard params:{}",JacksonUtil.bean2Json(vo));
        return ResponseUtil.success(Integer.valueOf(cusUrRechargeCardPOMapper.updateFreezeByCardNo(vo)));
    }

    @Override
    public CusUrRechargeCardPO getRechargeCardByCardNo(CusUrRechargeCardVO vo) {
        return cusUrRechargeCardPOMapper.selectRechargeCardByCode(vo.getSysBrandId(), vo.getCardNo());
    }

    @Override
    public ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(CusUrRechargeCardVO vo) {
        log.info("queryRechargeCardStyle params:{}", JacksonUtil.bean2Json(vo));
        ResponseData<List<CusUrRechargeCardStyleVO>> responseData = new ResponseData<>();
        if(StringUtils.isEmpty(vo.getCardNo())){
            return responseData;
        }
        if (null == vo.getSysCompanyId() || null == vo.getSysBrandId() || StringUtils.isEmpty(vo.getMemberCode())){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填项为空");
            return responseData;
        }
        CusUrRechargeCardPOExample example = new CusUrRechargeCardPOExample();
        example.createCriteria().andCardNoEqualTo(vo.getCardNo())
                .andMemberCodeEqualTo(vo.getMemberCode())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andSysCompanyIdEqualTo(vo.getSysCompanyId());
        List<CusUrRechargeCardPO> rechargeCardPOList=cusUrRechargeCardPOMapper.selectByExample(example);
        if(CollectionUtils.isNotEmpty(rechargeCardPOList)){
            CusUrRechargeCardPO po = rechargeCardPOList.get(0);
            List<CusUrRechargeCardStyleVO> voList=new ArrayList<>();
            String imgUrl=cusUrRechargeCardStylePOMapper.queryUrlByStyleCode(po.getCardStyleCode(), vo.getSysBrandId());
            if(StringUtils.isNotEmpty(imgUrl)){
                CusUrRechargeCardStyleVO styleVO=CusUrRechargeCardStyleVO.builder()
                        .styleCode(po.getCardStyleCode())
                        .imgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain()+"/",imgUrl))
                        .build();
                voList.add(styleVO);
            }
            if (StringUtils.isNotBlank(po.getCardStyleCodes()) && po.getCardStyleCodes().contains(",")) {
                String[] cardStyles=po.getCardStyleCodes().split(",");
                for(String cardStyle : cardStyles){
                    if(!cardStyle.equals(po.getCardStyleCode())){
                        CusUrRechargeCardStyleVO cardStyleVO=new CusUrRechargeCardStyleVO();
                        imgUrl=cusUrRechargeCardStylePOMapper.queryUrlByStyleCode(cardStyle, vo.getSysBrandId());
                        if(!StringUtils.isEmpty(imgUrl)){
                            cardStyleVO.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain()+"/",imgUrl));
                            cardStyleVO.setStyleCode(cardStyle);
                            voList.add(cardStyleVO);
                        }
                    }
                }
            }
            responseData.setData(voList);
        }
        return responseData;
    }

    @Override
    public ResponseData changeRechargeCardStyle(CusUrMyRechargeCardVO vo) {
        log.info("changeRechargeCardStyle params:{}",JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        //1,校验入参
        if (StringUtils.isEmpty(vo.getCardNo()) || StringUtils.isEmpty(vo.getMemberCode()) ||
                StringUtils.isEmpty(vo.getCardStyleCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填项为空");
            return responseData;
        }
        int n = cusUrRechargeCardPOMapper.updateCardStyleCode(vo.getSysBrandId(), vo.getCardNo(),
                vo.getCardStyleCode(), vo.getMemberCode());
        if (n != 1) {
            log.info("changeRechargeCardStyle updateCardStyleCode is exception! params:{}",JacksonUtil.bean2Json(vo));
        }
        return responseData;
    }

    @Override
    public ResponseData updateRechargeCardPassword(CusUrRechargeCardPwdVO vo) {
        log.info("updateRechargeCardPassword cardNo:{}", vo.getCardNo());
        ResponseData responseData = new ResponseData();
        String verification = (String) redisTemplateService.stringGetStringByKey(vo.getPhone() + "UR_RECHARGE");
        log.info("updateRechargeCardPassword verification present:{}", StringUtils.isNotEmpty(verification));
        if (StringUtils.isEmpty(verification)
                || !verification.equals(vo.getVerificationCode())) {
            log.info("updateRechargeCardPassword 手机验证码不匹配:{}", vo.getCardNo());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("手机验证码不匹配");
            return responseData;
        }
        //更新
        CusUrRechargeCardPOExample example = new CusUrRechargeCardPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andCardNoEqualTo(vo.getCardNo())
                .andMemberCodeEqualTo(vo.getMemberCode())
                .andValidEqualTo(true);
        CusUrRechargeCardPO po = CusUrRechargeCardPO.builder().consumerPassword(vo.getPwssword()).build();
        cusUrRechargeCardPOMapper.updateByExampleSelective(po, example);
        return responseData;
    }

    /**
     * 组装查询条件
     */
    private void assembleCriteria(CusUrRechargeCardStatisticReqVo vo, CusUrRechargeCardRecordPOExample.Criteria criteria) {
        // Only the listed combinations of card number, trade type and date range add filters. Any
        // other mix, such as card plus type without dates, or a single missing date, adds no
        // filter from these three fields. The charge channel below is applied in every case.
        if (StringUtils.isBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() != null && vo.getStartDate() == null && vo.getEndDate() == null) {
            criteria.andTypeEqualTo(vo.getTradeTypeCode());
        } else if (StringUtils.isBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() == null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andCreateDateBetween(vo.getStartDate(), vo.getEndDate());
        } else if (StringUtils.isNotBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() == null && vo.getStartDate() == null && vo.getEndDate() == null) {
            criteria.andCardNoEqualTo(vo.getRechargeCardNo());
        } else if (StringUtils.isNotBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() != null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andCardNoEqualTo(vo.getRechargeCardNo()).andTypeEqualTo(vo.getTradeTypeCode()).andCreateDateBetween(vo.getStartDate(), vo.getEndDate());
        } else if (StringUtils.isNotBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() == null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andCardNoEqualTo(vo.getRechargeCardNo()).andCreateDateBetween(vo.getStartDate(), vo.getEndDate());
        } else if (StringUtils.isBlank(vo.getRechargeCardNo()) && vo.getTradeTypeCode() != null && vo.getStartDate() != null && vo.getEndDate() != null) {
            criteria.andTypeEqualTo(vo.getTradeTypeCode()).andCreateDateBetween(vo.getStartDate(), vo.getEndDate());

        }
        if (null != vo.getChargeChannel()) {
            criteria.andChargeChannelEqualTo(vo.getChargeChannel());
        }

    }
    /**
     * This builds the ledger row for a balance increase. The caller chooses status and type, and
     * the card supplies the member code and current totals.
     */
    private  CusUrRechargeCardRecordPO convertRechargeCardRecordPO(RechargeCardModifyVO vo, CusUrRechargeCardPO cardPO, Integer status, Integer type) {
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
        // The surplus is the stored total plus this change. For example, a principal of 100 plus a
        // recharge of 50 gives 150, and the same rule applies to the bonus. Both the card totals
        // and the VO amounts must be non-null.
        cardRecordPO.setSurplusAmount(cardPO.getRechargeBalanceTotal().add(vo.getBalance()));
        cardRecordPO.setSurplusGiveAmount(cardPO.getGiveBalanceTotal().add(vo.getGiveBlance()));
        // This overwrites the bills date taken from the order time two lines above, so the record
        // always carries the current time.
        cardRecordPO.setBillsDate(new Date());
        cardRecordPO.setVerifyId(vo.getVerifyId());
        cardRecordPO.setCreateUserName(vo.getUserCode());
        cardRecordPO.setCreateDate(new Date());
        cardRecordPO.setOriginalOrderNo(vo.getOriginalOrderNo());
        return cardRecordPO;
    }

    /**
     * This maps the card change onto the connector request field by field. The amounts are sent as
     * given, with no sign change.
     */
    private DebitCardConsumeRequestVo convertConncetVO(String rechargeCardNo,String cardCode,String memberCode, BigDecimal balance_final,BigDecimal giveBalance_final,Date orderTime,Integer type,Long brandId,String orderNo,String recordNo,Date billsDate,String originalOrderNo) {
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
        connectVO.setRecordNo(recordNo);
        connectVO.setBillsDate(billsDate);
        connectVO.setOriginalOrderNo(originalOrderNo);
        return connectVO;
    }

    /**
     * This builds the ledger row for a consumption. The amounts written are the final deducted
     * values, not those requested in the VO.
     */
    private CusUrRechargeCardRecordPO convertRechargeCardRecordPO(RechargeCardConsumeVO vo, String  memberCode,
                                                                  BigDecimal rechargeBalance_db, BigDecimal giveBalance_db, BigDecimal balance_final,
                                                                  BigDecimal giveBalance_final, BigDecimal giveBalance_differ) {

        CusUrRechargeCardRecordPO cardRecordPO = new CusUrRechargeCardRecordPO();
        cardRecordPO.setRecordNo(getSerialNumber());
        cardRecordPO.setSysCompanyId(vo.getCompanyId());
        cardRecordPO.setOrderNo(vo.getOrderNo());
        cardRecordPO.setSysBrandId(vo.getBrandId());
        cardRecordPO.setCardNo(vo.getRechargeCardNo());
        cardRecordPO.setMemberCode(memberCode);
        cardRecordPO.setAmount(balance_final);
        cardRecordPO.setGiveAmount(giveBalance_final);
        cardRecordPO.setStatus(1);
        cardRecordPO.setType(4);
        // A consumption record has type 4 and status 1. Its surplus is the stored balance minus
        // the amount used: 200 − 30 gives 170, and the bonus is worked out the same way.
        cardRecordPO.setSurplusAmount(rechargeBalance_db.subtract(balance_final));
        cardRecordPO.setSurplusGiveAmount(giveBalance_db.subtract(giveBalance_final));
        cardRecordPO.setBillsDate(new Date());
        cardRecordPO.setVerifyId(vo.getVerifyId());
        cardRecordPO.setCreateUserName(vo.getUserCode());
        cardRecordPO.setCreateDate(new Date());
        cardRecordPO.setOriginalOrderNo(vo.getOriginalOrderNo());
        return cardRecordPO;
    }

    @Override
    public ResponseData<CusUrRefundAuditRespVo> queryUrRefundAuditInfo(@RequestParam(value = "businessId") Long businessId) {
        log.info("queryUrRefundAuditInfo businessId:{}", businessId);
        ResponseData<CusUrRefundAuditRespVo> responseData = new ResponseData<>();
        CusUrCardRefundRecordPO cusUrCardRefundRecordPO = cusUrCardRefundRecordPOMapper.selectByPrimaryKey(businessId);
        if (cusUrCardRefundRecordPO == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }

        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(cusUrCardRefundRecordPO.getSysCompanyId(), cusUrCardRefundRecordPO.getSysBrandId(), cusUrCardRefundRecordPO.getMemberCode());
        // Missing member data counts as a failure even when the returned code is not FAILED.
        if (memberInfo.getData() != null && memberInfo.getCode() != SysResponseEnum.FAILED.getCode()) {
            CusUrRefundAuditRespVo responseInfo = CusUrRefundAuditRespVo
                    .builder()
                    .applyDate(cusUrCardRefundRecordPO.getApplyDate())
                    .applyRefundName(cusUrCardRefundRecordPO.getApplyUserName() + "(工号:" + cusUrCardRefundRecordPO.getApplyUserId() + ")")
                    .cardNo(cusUrCardRefundRecordPO.getCardNo())
                    .memberName(memberInfo.getData().getName())
                    .memberPhone(memberInfo.getData().getPhone())
                    .memberBalance(cusUrCardRefundRecordPO.getRechargeBalanceAmount().add(cusUrCardRefundRecordPO.getGiveBalanceAmount()).toString() + "(本金:" + cusUrCardRefundRecordPO.getRechargeBalanceAmount().toString() + "+赠送金额:" + cusUrCardRefundRecordPO.getGiveBalanceAmount().toString() + ")")
                    .rechargeBalanceAmount(cusUrCardRefundRecordPO.getRechargeBalanceAmount())
                    .refundRecordId(cusUrCardRefundRecordPO.getRefundRecordId())
                    .cause(cusUrCardRefundRecordPO.getCause())
                    .build();
            responseData.setData(responseInfo);
            return responseData;
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询会员信息错误");
            return responseData;
        }

    }

    /**
     * This approves or rejects a card refund. It updates the card, the refund record, the external
     * connector and the audit entry, in that order, inside one transaction.
     */
    @Override
    @Transactional
    public ResponseData urRefundAudit(@RequestBody CusUrRefundAuditRequestVo vo, SysAccountPO sysAccountPO) throws CustomizedException {
        log.info("RechargeCardServiceImpl urRefundAudit param:{}", JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        // Any non-empty value under "REFUND_UR_AUDIT_" plus the refund record id counts as an
        // audit already in progress or done for that refund.
        String verification = redisTemplate.opsForValue().get("REFUND_UR_AUDIT_" + vo.getRefundRecordId());
        if (StringUtils.isNotEmpty(verification)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请不要重复提交");
            return responseData;
        }
        // The duplicate-submit key is written before the refund record is even loaded. It is never
        // removed afterwards, so a second audit of the same refund is refused for 4 hours, even
        // when the first one threw and its database work was rolled back.
        redisTemplate.opsForValue().set("REFUND_UR_AUDIT_" + vo.getRefundRecordId(), "1", 4, TimeUnit.HOURS);
        CusUrCardRefundRecordPO refundRecordPO = new CusUrCardRefundRecordPO();
        CusUrRechargeCardPO rechargeCardPO = new CusUrRechargeCardPO();
        RefundRechargeRecordRequestVo requestVo = new RefundRechargeRecordRequestVo();
        SysCheckPo checkPo = new SysCheckPo();
        CusUrCardRefundRecordPO cusUrCardRefundRecordPO = cusUrCardRefundRecordPOMapper.selectByPrimaryKey(vo.getRefundRecordId());
        if (cusUrCardRefundRecordPO == null) {
            throw new CustomizedException("查询退款记录信息异常");
        }
        // Only state 1 approves. Every other value, null excepted, takes the reject path.
        if(vo.getState()==1) {
            refundRecordPO.setStatus(SysConstants.REFUND_SUCCESS);
            requestVo.setStatus(2);
            rechargeCardPO.setRechargeBalanceTotal(BigDecimal.valueOf(0));
            rechargeCardPO.setGiveBalanceTotal(BigDecimal.valueOf(0));
            checkPo.setCheckStatus(SysConstants.CHECK_STATUS_CHECKED);
            String serialNumber = getSerialNumber();
            // The refund record stores the whole principal and bonus being refunded as amounts,
            // with both surplus values at 0, to match the zeroed card.
            CusUrRechargeCardRecordPO cardRecordPo = CusUrRechargeCardRecordPO
                    .builder()
                    .memberCode(cusUrCardRefundRecordPO.getMemberCode())
                    .createDate(new Date())
                    .sysCompanyId(cusUrCardRefundRecordPO.getSysCompanyId())
                    .sysBrandId(cusUrCardRefundRecordPO.getSysBrandId())
                    .cardNo(cusUrCardRefundRecordPO.getCardNo())
                    .type(SysConstants.REFUND)
                    .recordNo(serialNumber)
                    .amount(cusUrCardRefundRecordPO.getRechargeBalanceAmount())
                    .giveAmount(cusUrCardRefundRecordPO.getGiveBalanceAmount())
                    .surplusAmount(new BigDecimal(0))
                    .surplusGiveAmount(new BigDecimal(0))
                    .status(1)
                    .build();
            cusUrRechargeCardRecordPOMapper.insertSelective(cardRecordPo);
            // The notice runs on a pool thread, outside this method's transaction. It can
            // therefore read the card before the zeroed balances commit, or after a later step has
            // rolled them back. If no valid card matches, it is passed null.
            worker1.execute(() -> {
                CusUrRechargeCardPOExample cusUrRechargeCardPOExample1 = new CusUrRechargeCardPOExample();
                cusUrRechargeCardPOExample1.createCriteria().andCardNoEqualTo(cusUrCardRefundRecordPO.getCardNo())
                        .andValidEqualTo(true)
                        .andMemberCodeEqualTo(cusUrCardRefundRecordPO.getMemberCode())
                        .andSysCompanyIdEqualTo(cusUrCardRefundRecordPO.getSysCompanyId());
                CusUrRechargeCardPO cusUrRechargeCardPO = null;
                List<CusUrRechargeCardPO> rechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample1);
                if (CollectionUtils.isNotEmpty(rechargeCardPOS)) {
                    cusUrRechargeCardPO = rechargeCardPOS.get(0);
                }
                urNoticeService.noticeRechargeCardChange(cusUrRechargeCardPO,cardRecordPo,cardRecordPo.getAmount(),cardRecordPo.getGiveAmount());
            });
        }else{
            refundRecordPO.setStatus(SysConstants.REFUND_REJECT);
            requestVo.setStatus(1);
            checkPo.setCheckStatus(SysConstants.CHECK_STATUS_REJECTED);
        }
        refundRecordPO.setModifiedDate(new Date());
        refundRecordPO.setRefundRecordId(vo.getRefundRecordId());
        refundRecordPO.setExamineDate(new Date());
        refundRecordPO.setRemarks(vo.getRemark());
        // Both branches put the card back to available, for use and for refund alike. Approval
        // also clears both balances.
        rechargeCardPO.setCardStatus(SysConstants.RECHARGE_CARD_AVAILABLE);
        rechargeCardPO.setCardRefundStatus(SysConstants.RECHARGE_CARD_AVAILABLE);

        checkPo.setSysBrandId(cusUrCardRefundRecordPO.getSysBrandId());
        checkPo.setBusinessId(vo.getRefundRecordId());
        // The audit entry is matched by this function code together with the refund record id as
        // business id.
        checkPo.setFunctionCode("C0007");
        checkPo.setModifiedDate(new Date());
        checkPo.setModifiedUserId(sysAccountPO.getSysAccountId());
        checkPo.setModifiedUserName(sysAccountPO.getName());
        checkPo.setRemark(vo.getRemark());


        CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
        cusUrRechargeCardPOExample.createCriteria().andCardNoEqualTo(cusUrCardRefundRecordPO.getCardNo())
                .andValidEqualTo(true)
                .andMemberCodeEqualTo(cusUrCardRefundRecordPO.getMemberCode())
                .andSysCompanyIdEqualTo(cusUrCardRefundRecordPO.getSysCompanyId());

        // A result of 0 means no valid card matched card number, member and company. The exception
        // then rolls back everything, including the refund record inserted above.
        int updateRechargeCardCount = cusUrRechargeCardPOMapper.updateByExampleSelective(rechargeCardPO, cusUrRechargeCardPOExample);
        if (updateRechargeCardCount == 0) {
            throw new CustomizedException("更新储蓄卡信息失败");
        }
        // Only the approval branch sets the balance totals, so the member balance is updated only
        // on approval, and then always with 0 + 0 = 0.
        if(rechargeCardPO.getRechargeBalanceTotal() != null){
            updateMemberBalance(cusUrCardRefundRecordPO.getSysBrandId(),cusUrCardRefundRecordPO.getMemberCode(),rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()) );

        }

        int updateRefundRecordStatusCount = cusUrCardRefundRecordPOMapper.updateByPrimaryKeySelective(refundRecordPO);
        if (updateRefundRecordStatusCount == 0) {
            throw new CustomizedException("更新退款记录失败");
        }
        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(cusUrCardRefundRecordPO.getSysCompanyId(), cusUrCardRefundRecordPO.getSysBrandId(), cusUrCardRefundRecordPO.getMemberCode());
        // The connector receives the member's own card number as card number, and the recharge
        // card number as pet card.
        if (memberInfo.getData() != null && memberInfo.getCode() != SysResponseEnum.FAILED.getCode()) {
            requestVo.setAmount(cusUrCardRefundRecordPO.getRechargeBalanceAmount());
            requestVo.setGiveAmount(cusUrCardRefundRecordPO.getGiveBalanceAmount());
            requestVo.setMemberName(memberInfo.getData().getName());
            requestVo.setMemberPhone(memberInfo.getData().getPhone());
            requestVo.setCardNo(memberInfo.getData().getCardNo());
            requestVo.setVipId(memberInfo.getData().getErpId());
            requestVo.setApplyUser(cusUrCardRefundRecordPO.getApplyUserName() + "(工号:" + cusUrCardRefundRecordPO.getApplyUserId() + ")");
            requestVo.setRemark(vo.getRemark());
            requestVo.setPetCard(cusUrCardRefundRecordPO.getCardNo());
            requestVo.setBrandId(cusUrCardRefundRecordPO.getSysBrandId());

            // The connector is called only after the card and refund record updates. A failure
            // here throws and rolls them back. A failure in updateCheck below also rolls them
            // back, but the connector call has already been made.
            Result<String> stringResult = connectorServiceFeign.refundRechargeRecord(requestVo);
            if (stringResult.getCode() == SysResponseEnum.FAILED.getCode()) {
                throw new CustomizedException("审核结果调用连接器错误");
            }

            ResponseData<Integer> updateCheckData = sysCheckServiceRpc.updateCheck(checkPo);
            if (updateCheckData.getCode() == SysResponseEnum.FAILED.getCode()) {
                throw new CustomizedException("修改审核状态失败");
            }

            return responseData;
        } else {
            // Failing to load the member also aborts the whole audit, after both updates have run,
            // so they are rolled back.
            throw new CustomizedException("查询会员信息错误");
        }


    }

    @Override
    public ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(String memberCode, Integer pageNumber, Integer pageSize, Integer type) {
        log.info("queryUrMemberRechargeRecord memberCode:{},pageNumber:{},pageSize:{}", memberCode, pageNumber, pageSize);
        ResponseData<PageInfo<CusUrRechargeCardRecordPO>> responseData = new ResponseData<>();
        //根据条件查询会员充值记录
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = cusUrRechargeCardRecordPOExample.createCriteria();

        criteria.andMemberCodeEqualTo(memberCode).andValidEqualTo(true);
        // A TRANSFER query also returns expired and cancelled transfers, so all three outcomes
        // appear in one list. Every other type matches exactly.
        if (CusUrRechargeTypeEnum.TRANSFER.getTypeCode().equals(type)) {
            //拼接过期以及取消
            List<Integer> types = Arrays.asList(CusUrRechargeTypeEnum.TRANSFER.getTypeCode(), CusUrRechargeTypeEnum.TRANSFER_EXPIRED.getTypeCode(), CusUrRechargeTypeEnum.TRANSFER_CANCEL.getTypeCode());
            criteria.andTypeIn(types);
        } else {
            criteria.andTypeEqualTo(type);
        }
        cusUrRechargeCardRecordPOExample.setOrderByClause("create_date desc");
        // PageHelper pages only the first query run inside the lambda, and the Page it returns
        // holds the total count together with the current page of rows.
        Page<CusUrRechargeCardRecordPO> page = PageHelper.startPage(pageNumber, pageSize).doSelectPage(() -> {
            cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
        });
        if (!CollectionUtils.isEmpty(page.getResult())) {
            // Only transfer and receive-transfer records carry a counterpart member code that
            // needs replacing with a name.
            if (CusUrRechargeTypeEnum.TRANSFER.getTypeCode().equals(type) || CusUrRechargeTypeEnum.RECEIVE_TRANSFER.getTypeCode().equals(type)) {
                getTransferOrReceivce(page);
            }
        }
        PageInfo<CusUrRechargeCardRecordPO> pageInfo = new PageInfo<>(page);

        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * Replaces each record's giveOrReceive member code with that member's name, changing the
     * records in place. A code with no match in the lookup stays as a code.
     */
    private void getTransferOrReceivce(Page<CusUrRechargeCardRecordPO> page) {
        List<CusUrRechargeCardRecordPO> records = page.getResult();
        List<String> memberCodes = records.stream().filter(record -> StringUtils.isNotBlank(record.getGiveOrReceive())).map(CusUrRechargeCardRecordPO::getGiveOrReceive).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(memberCodes)){
            MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
            // Company and brand are taken from the first record, which assumes every record on the
            // page belongs to the same company and brand.
            membersEsRequestVo.setSysCompanyId(records.get(0).getSysCompanyId());
            membersEsRequestVo.setBrandId(records.get(0).getSysBrandId());
            membersEsRequestVo.setPageNum(1);
            // A single lookup of up to 1000 members covers any page size up to that limit.
            membersEsRequestVo.setPageSize(1000);
            membersEsRequestVo.setMemberCodeList(memberCodes);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            List<MembersEsResponseVo> memberList = membersList.getData().getList();
            // toMap throws IllegalStateException if the service returns the same member code
            // twice. Codes repeated in the request list are harmless here.
            Map<String, MembersEsResponseVo> memberMap = memberList.stream().collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, member -> member));
            //把转赠人编码或赠与人编码换成名字
            for (CusUrRechargeCardRecordPO record : records) {
                if (StringUtils.isNotBlank(record.getGiveOrReceive())) {
                    MembersEsResponseVo memberInfo = memberMap.get(record.getGiveOrReceive());
                    if(memberInfo != null){
                        record.setGiveOrReceive(memberInfo.getName());
                    }
                }
            }
        }
    }

    @Override
    @Transactional
    public ResponseData<Long> transfer(CusUrTransferVo vo) throws CustomizedException {
        //查询会员储值卡
        CusUrRechargeCardPO rechargeCardPO = getCusUrRechargeCardPO(vo.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        // Splits the transfer between the gift balance and the recharge balance in proportion to
        // the card's current mix. The ratio is rounded to 2 decimals, for example gift 30 and
        // recharge 70 give 0.30, so a transfer of 100 takes 30 from gift and 70 from recharge.
        // This runs before moneyEnough, so a card whose two balances sum to zero makes divide
        // throw ArithmeticException before the balance check can report it.
        BigDecimal percent = rechargeCardPO.getGiveBalanceTotal().divide(rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()), 2, BigDecimal.ROUND_HALF_UP);
        // The product keeps the scale of the two operands added together, so giveAmount can carry
        // more decimals than the ratio. amount is the rest of the transfer, so amount plus
        // giveAmount always equals the transfer money.
        BigDecimal giveAmount = vo.getTransferMoney().multiply(percent);
        BigDecimal amount = vo.getTransferMoney().subtract(giveAmount);

        //判断转赠金额是否满足
        moneyEnough(vo, rechargeCardPO);

        /**
         * 生成流水号
         */
        String serialNumber = getSerialNumber();
        //添加转赠记录
        Long transferRecordId = addTransferRecord(vo, rechargeCardPO, amount, giveAmount, serialNumber);

        //扣除转赠赠送金额
        minusMoney(rechargeCardPO, amount, giveAmount);

        //刷新会员余额
        if (rechargeCardPO.getRechargeBalanceTotal() != null) {
            updateMemberBalance(vo.getSysBrandId(), vo.getMemberCode(), rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()));
        }

        //同步到线下
        addRecordToOffline(rechargeCardPO.getCardNo(), rechargeCardPO.getSysCompanyId(), rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode(), giveAmount, amount, serialNumber, 1, null, 1, null, 1);

        // Notifications run on a separate thread so that a failure or slow reply in messaging
        // cannot fail the transfer or roll back the transaction. The thread may start before the
        // commit, and any exception it throws is lost.
        new Thread(() -> {
            //发送模板消息
            double balance = rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()).doubleValue();
            SendTemplateVo templateVo = SendTemplateVo.builder().memberCode(rechargeCardPO.getMemberCode()).sysCompanyId(rechargeCardPO.getSysCompanyId()).sysBrandId(rechargeCardPO.getSysBrandId()).cardNo(rechargeCardPO.getCardNo()).giveDate(DateUtil.date()).giverNick(vo.getTransferName()).giveMoney(vo.getTransferMoney().doubleValue()).balance(balance).build();
            sendWxNotificationUtil.sendRechargeGiveBalanceTempalteMsg(templateVo);

            MemberInfoModel memberInfo = getMemberInfo(rechargeCardPO.getSysCompanyId(), rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode());
            //发送短信
            StandardMessageVo messageVo = new StandardMessageVo();
            messageVo.setPhone(memberInfo.getPhone());
            messageVo.setSysBrandId(memberInfo.getBrandId());
            messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
            messageVo.setChannelName("转赠");
            messageVo.setMemberOnlineServiceStoreCode("aabb");
            messageVo.setMemberName(memberInfo.getName());
            messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
            messageVo.setAreaCode(memberInfo.getAreaCode());
            StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
            standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
            standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_BALANCE_MESSAGE.getCode());//模板类型
            // The SMS reuses the same template object already sent to WeChat and adds the recharge
            // money and the name on top.
            templateVo.setRechargeMoney(vo.getTransferMoney().doubleValue());
            templateVo.setName(memberInfo.getName());
            sendWxNotificationUtil.sendSmsTempalteMsg(messageVo, standardTemplateVo, templateVo);
        }).start();

        return ResponseDataUtil.getSuccessData(transferRecordId);
    }

    /**
     * operateType 1 creates the offline give record, and any other value updates an existing one.
     * A non-success connector code throws, so the caller's transaction can roll back.
     */
    private void addRecordToOffline(String cardNo, Long companyId, Long brandId, String memberCode, BigDecimal giveAmount, BigDecimal amount, String serialNumber, Integer type, String giveOrReceiveCard, Integer operateType, Date validDate, Integer giveStatus) throws CustomizedException {
        RechargeCardGiveRequestVo rechargeCardGiveVo = new RechargeCardGiveRequestVo();
        rechargeCardGiveVo.setAmount(amount);//金额
        rechargeCardGiveVo.setGiveAmount(giveAmount);
        rechargeCardGiveVo.setRechargeCardId(cardNo);
        rechargeCardGiveVo.setGiveDate(DateUtil.date());
        rechargeCardGiveVo.setBrandId(brandId);
        rechargeCardGiveVo.setRecordNo(serialNumber);
        rechargeCardGiveVo.setType(type);
        rechargeCardGiveVo.setGiveStatus(giveStatus);
        // A null or empty card is sent as an empty string, so the connector never receives null
        // for this field.
        rechargeCardGiveVo.setGiveOrReceiveCard(StringUtils.isEmpty(giveOrReceiveCard) ? "" : giveOrReceiveCard);

        SingleMembersInfoWithLevelResponseVo singleMembersInfo = getSingleMembersInfo(companyId, brandId, memberCode);
        rechargeCardGiveVo.setMemberCardCode(singleMembersInfo.getCardNo());
        rechargeCardGiveVo.setValidDate(validDate);
        rechargeCardGiveVo.setMemberName(singleMembersInfo.getName());
        rechargeCardGiveVo.setMemberPhone(singleMembersInfo.getPhone());

        Result<String> toOfflineResult = null;
        if (operateType == 1)
            toOfflineResult = connectorServiceFeign.rechargeCardGive(rechargeCardGiveVo);
        else
            toOfflineResult = connectorServiceFeign.updateRechargeCardGive(rechargeCardGiveVo);
        if (toOfflineResult.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            throw new CustomizedException("连接器异常，操作失败。");
        }
    }

    private SingleMembersInfoWithLevelResponseVo getSingleMembersInfo(Long sysCompanyId, Long sysBrandId, String memberCode) throws CustomizedException {
        SingleMembersInfoWithLevelRequestVo singleMembersInfoWithLevelRequestVo = new SingleMembersInfoWithLevelRequestVo();
        singleMembersInfoWithLevelRequestVo.setBrandId(sysBrandId);
        singleMembersInfoWithLevelRequestVo.setSysCompanyId(sysCompanyId);
        singleMembersInfoWithLevelRequestVo.setMemberCode(memberCode);
        ResponseData<SingleMembersInfoWithLevelResponseVo> singleMembersInfoResp = urMemberApiService.getSingleMembersInfoWithLevel(singleMembersInfoWithLevelRequestVo);
        // A null response or a FAILED code is turned into an exception. Any other code passes
        // through, and its data may still be null.
        if (singleMembersInfoResp == null || singleMembersInfoResp.getCode() == com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("查询会员出错");
        }
        return singleMembersInfoResp.getData();
    }

    /**
     * 扣除转赠赠送金额
     *
     * @param rechargeCardPO
     * @param amount
     * @param giveAmount
     */
    private void minusMoney(CusUrRechargeCardPO rechargeCardPO, BigDecimal amount, BigDecimal giveAmount) {
        // The new balances are set on the card object itself as well as saved, because the caller
        // goes on to read them.
        BigDecimal rechargeBalanceTotal = rechargeCardPO.getRechargeBalanceTotal().subtract(amount);
        BigDecimal giveBalanceTotal = rechargeCardPO.getGiveBalanceTotal().subtract(giveAmount);
        rechargeCardPO.setRechargeBalanceTotal(rechargeBalanceTotal);
        rechargeCardPO.setGiveBalanceTotal(giveBalanceTotal);
        cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(rechargeCardPO);
    }

    /**
     * 添加转赠记录
     *
     * @param vo
     * @param rechargeCardPO
     * @param amount
     * @param giveAmount
     * @param serialNumber
     */
    private Long addTransferRecord(CusUrTransferVo vo, CusUrRechargeCardPO rechargeCardPO, BigDecimal amount, BigDecimal giveAmount, String serialNumber) throws CustomizedException {
        // Surplus is the balance left once this transfer is taken out. It is computed from the
        // card as it stands before minusMoney runs.
        BigDecimal surplusAmount = rechargeCardPO.getRechargeBalanceTotal().subtract(amount);
        BigDecimal surplusGiveAmount = rechargeCardPO.getGiveBalanceTotal().subtract(giveAmount);

        //复制转赠信息并转为JSON
        CusUrTransferVo cusUrTransferVo = new CusUrTransferVo();
        // giveInfo stores a JSON snapshot of the request on the record, taken at the moment of the
        // transfer.
        BeanUtils.copyProperties(vo, cusUrTransferVo);
        String giveInfo = JSONObject.toJSONString(cusUrTransferVo);
        DateTime now = DateUtil.date();

        CusUrRechargeCardRecordPO record = CusUrRechargeCardRecordPO.builder().sysCompanyId(rechargeCardPO.getSysCompanyId()).sysBrandId(rechargeCardPO.getSysBrandId()).amount(amount).giveAmount(giveAmount).surplusAmount(surplusAmount).surplusGiveAmount(surplusGiveAmount).recordNo(serialNumber).status(SysConstants.WAITING_RECEIVE).type(SysConstants.TRANSFER).cardNo(rechargeCardPO.getCardNo()).memberCode(rechargeCardPO.getMemberCode()).createDate(now).billsDate(now).giveInfo(giveInfo).valid(true).givecardStylecode(vo.getGivecardStylecode()).build();
        cusUrRechargeCardRecordPOMapper.insertSelective(record);

        //返回新建记录id
        return record.getRechargeRecordId();
    }

    /**
     * 获取储值卡记录
     *
     * @param memberCode
     * @param sysCompanyId
     * @param sysBrandId
     * @return
     */
    private CusUrRechargeCardPO getCusUrRechargeCardPO(String memberCode, Long sysCompanyId, Long sysBrandId) throws CustomizedException {
        //查询会员储值卡
        CusUrRechargeCardPOExample queryRechargeCard = new CusUrRechargeCardPOExample();
        queryRechargeCard.createCriteria().andMemberCodeEqualTo(memberCode).andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
        List<CusUrRechargeCardPO> rechargeCards = cusUrRechargeCardPOMapper.selectByExample(queryRechargeCard);
        if (CollectionUtils.isEmpty(rechargeCards)) {
            throw new CustomizedException("该会员暂无储值卡");
        }
        // When several valid cards match, only the first row returned is used.
        CusUrRechargeCardPO rechargeCardPO = rechargeCards.get(0);

        //判断不可用
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(rechargeCardPO.getCardStatus())) {
            throw new CustomizedException("正在申请退款中，暂不支持赠送/领取");
        }
        //判断冻结
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(rechargeCardPO.getCardStatus())) {
            throw new CustomizedException("储值卡已冻结");
        }

        //判断是否过期
        if (SysConstants.CARD_EXPIRED.equals(rechargeCardPO.getCardExpired())) {
            throw new CustomizedException("储值卡已过期");
        }

        return rechargeCardPO;
    }

    /**
     * 判断转赠金额是否满足
     *
     * @param vo
     * @param rechargeCardPO
     * @throws CustomizedException
     */
    private void moneyEnough(CusUrTransferVo vo, CusUrRechargeCardPO rechargeCardPO) throws CustomizedException {
        //判断是否是小数
        if (new BigDecimal(vo.getTransferMoney().intValue()).compareTo(vo.getTransferMoney()) != 0) {
            throw new CustomizedException("转赠金额不能为小数");
        }

        //判断转赠金额
        if (vo.getTransferMoney().compareTo(new BigDecimal("0")) <= 0) {
            throw new CustomizedException("转赠金额小于或等于0");
        }

        BigDecimal total = rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal());
        // The transfer is checked against the combined recharge and gift balance, not against
        // either balance on its own.
        if (vo.getTransferMoney().compareTo(total) > 0) {
            throw new CustomizedException("储值卡余额不足");
        }

        /**
         * 判断是否超出转赠限制
         * 已转赠的金额
         */
        List<Integer> status = Arrays.asList(CusUrRechargeStatusEnum.WAIT_RECEIVE.getTypeCode(), CusUrRechargeStatusEnum.RECEIVED.getTypeCode());
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        // The daily limit counts today's transfers by this member that are waiting or received.
        // Expired and cancelled transfers free up the quota again.
        cusUrRechargeCardRecordPOExample.createCriteria().andTypeEqualTo(SysConstants.TRANSFER).andMemberCodeEqualTo(vo.getMemberCode()).andCreateDateBetween(DateUtil.beginOfDay(new Date()), DateUtil.endOfDay(new Date())).andStatusIn(status).andValidEqualTo(true);
        List<CusUrRechargeCardRecordPO> rechargeCardRecords = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample);
        BigDecimal transferTotal = new BigDecimal("0");
        for (CusUrRechargeCardRecordPO rechargeCardRecord : rechargeCardRecords) {
            transferTotal = transferTotal.add(rechargeCardRecord.getAmount()).add(rechargeCardRecord.getGiveAmount());
        }
        BigDecimal add = transferTotal.add(vo.getTransferMoney());
        /**
         * 转赠限制
         */
        if (add.compareTo(SysConstants.TRANSFER_LIMIT) > 0) {
            throw new CustomizedException("超出转赠限制");
        }
    }

    @Override
    public void transferExpired(String args) throws Exception {
        DateTime now = DateUtil.date();
        // A transfer expires once it has waited at least 24 hours. The cut-off runs from the
        // current time, not from the start of the day.
        DateTime oneDayAgo = DateUtil.offset(now, DateField.HOUR, -24);
        //1、查询24小时未领取记录
        CusUrRechargeCardRecordPOExample recordExample = new CusUrRechargeCardRecordPOExample();
        recordExample.createCriteria().andCreateDateLessThanOrEqualTo(oneDayAgo).andTypeEqualTo(SysConstants.TRANSFER).andStatusEqualTo(SysConstants.WAITING_RECEIVE).andValidEqualTo(true);
        List<CusUrRechargeCardRecordPO> waitReceiveRecords = cusUrRechargeCardRecordPOMapper.selectByExample(recordExample);
        if (CollectionUtils.isEmpty(waitReceiveRecords)) {
            return;
        }
        //2、逐条回退过期的转赠
        for (CusUrRechargeCardRecordPO record : waitReceiveRecords) {
            // Each record is rolled back on its own, so one failure does not stop the records
            // after it. A failed record keeps its waiting status and is picked up again on the
            // next run.
            try {
                fallbackTransfer(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Transactional
    public  void  fallbackTransfer(CusUrRechargeCardRecordPO record) throws Exception{
        DateTime now = DateUtil.date();
        record.setModifiedDate(now);
        record.setStatus(SysConstants.EXPIRED);
        int count = cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(record);
        if (count == 0) {
            throw new CustomizedException("过期任务发生异常");
        }
        //查询赠送人是否开通卡
        List<CusUrRechargeCardPO> cusUrRechargeCards = getCusUrRechargeCard(record.getMemberCode(), record.getSysCompanyId(), record.getSysBrandId());
        if (CollectionUtils.isEmpty(cusUrRechargeCards)) {
            log.error("查询不到储值卡,memberCode:{}", record.getMemberCode());
            return;
        }
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCards.get(0);
        //退回赠送人
        BigDecimal amount = record.getAmount();
        BigDecimal giveAmount = record.getGiveAmount();

        BigDecimal rechargeBalanceTotal = cusUrRechargeCardPO.getRechargeBalanceTotal().add(amount);
        cusUrRechargeCardPO.setRechargeBalanceTotal(rechargeBalanceTotal);
        BigDecimal giveBalanceTotal = cusUrRechargeCardPO.getGiveBalanceTotal().add(giveAmount);
        cusUrRechargeCardPO.setGiveBalanceTotal(giveBalanceTotal);
        cusUrRechargeCardPO.setModifiedDate(now);
        int updateCount = cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(cusUrRechargeCardPO);
        if (updateCount == 0) {
            throw new CustomizedException("过期任务发生异常");
        }
        if (cusUrRechargeCardPO.getRechargeBalanceTotal() !=null) {
            updateMemberBalance(record.getSysBrandId(), record.getMemberCode(), cusUrRechargeCardPO.getRechargeBalanceTotal().add(cusUrRechargeCardPO.getGiveBalanceTotal()));
        }
        // 线下退掉赠送人的流水
        addRecordToOffline(record.getCardNo(), record.getSysCompanyId(), record.getSysBrandId(), record.getMemberCode(), record.getGiveAmount(), record.getAmount(), record.getRecordNo(), 1, record.getGiveOrReceive(), 2, null, 3);
        addRecordToOffline(record.getCardNo(), record.getSysCompanyId(), record.getSysBrandId(), record.getMemberCode(), record.getGiveAmount(), record.getAmount(), record.getRecordNo(), 3, record.getGiveOrReceive(), 1, null, 3);
        // 插入转赠过期的流水
        CusUrRechargeCardRecordPO cancelRecord = CusUrRechargeCardRecordPO.builder()
                .cardNo(record.getCardNo())
                .sysBrandId(record.getSysBrandId())
                .sysCompanyId(record.getSysCompanyId())
                .type(CusUrRechargeTypeEnum.TRANSFER_EXPIRED.getTypeCode())
                .recordNo(record.getRecordNo())
                .giveInfo(record.getGiveInfo())
                .memberCode(record.getMemberCode())
                .status(CusUrRechargeStatusEnum.ARRIVED.getTypeCode())
                .amount(record.getAmount())
                .giveAmount(record.getGiveAmount())
                .surplusAmount(cusUrRechargeCardPO.getRechargeBalanceTotal())
                .surplusGiveAmount(cusUrRechargeCardPO.getGiveBalanceTotal())
                .createDate(DateUtil.date())
                .build();
        cusUrRechargeCardRecordPOMapper.insertSelective(cancelRecord);
        // 给赠送人发模板
        CusUrTransferInfoVo transferInfo = JSONObject.parseObject(record.getGiveInfo(), CusUrTransferInfoVo.class);
        new Thread(()->{
            // 余额
            double balance = cusUrRechargeCardPO.getRechargeBalanceTotal().add(cusUrRechargeCardPO.getGiveBalanceTotal()).doubleValue();
            MemberInfoModel memberInfo = getMemberInfo(cusUrRechargeCardPO.getSysCompanyId(), cusUrRechargeCardPO.getSysBrandId(), cusUrRechargeCardPO.getMemberCode());
            SendTemplateVo templateVo = SendTemplateVo.builder()
                    .memberCode(cusUrRechargeCardPO.getMemberCode())
                    .sysCompanyId(cusUrRechargeCardPO.getSysCompanyId())
                    .sysBrandId(cusUrRechargeCardPO.getSysBrandId())
                    .cardNo(cusUrRechargeCardPO.getCardNo())
                    .giveMoney(record.getGiveAmount().add(record.getAmount()).doubleValue())
                    .phone(memberInfo.getPhone())
                    .name(transferInfo.getTransferName())
                    .giveDate(DateUtil.date())
                    .balance(balance)
                    .build();
                    // 发送转赠过期模板消息
            sendWxNotificationUtil.sendRechargeGiveOverduetempalteMsg(templateVo);
                   // 发送短信提示
                    StandardMessageVo messageVo = new StandardMessageVo();
                    messageVo.setPhone(memberInfo.getPhone());
                    messageVo.setSysBrandId(memberInfo.getBrandId());
                    messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
                    messageVo.setChannelName("转赠过期");
                    messageVo.setMemberOnlineServiceStoreCode("aabb");
                    messageVo.setMemberName(memberInfo.getName());
                    StandardTemplateVo  standardTemplateVo= new StandardTemplateVo();
                    standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
                    standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_OVERDUE_MESSAGE.getCode());
                    templateVo.setName(memberInfo.getName());
                    templateVo.setRechargeMoney(record.getAmount().add(record.getGiveAmount()).doubleValue());
                    messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
                    messageVo.setAreaCode(memberInfo.getAreaCode());
                    sendWxNotificationUtil.sendSmsTempalteMsg(messageVo, standardTemplateVo, templateVo);

                }).start();
    }



    @Override
    public ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(Long rechargeRecordId) throws CustomizedException {
        CusUrReceiveTransferPageVo respVo = new CusUrReceiveTransferPageVo();
        //查询转赠信息
        CusUrRechargeCardRecordPO transferRecord = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeRecordId);
        CusUrTransferInfoVo cusUrTransferInfoVo = JSONObject.parseObject(transferRecord.getGiveInfo(), CusUrTransferInfoVo.class);
        BeanUtils.copyProperties(cusUrTransferInfoVo, respVo);
        //转账金额
        BigDecimal transferTotal = transferRecord.getAmount().add(transferRecord.getGiveAmount());
        respVo.setTransferMoney(transferTotal);
        //查询配置
        CusUrRechargeCardConfigPOWithBLOBs configPO = getCusUrRechargeCardConfigPO(transferRecord.getSysCompanyId(), transferRecord.getSysBrandId());
        //查询卡样式
        List<CusUrRechargeCardStylePO> cardStylePOS = getCusUrRechargeCardStylePOS(transferRecord.getSysCompanyId(), transferRecord.getSysBrandId());
        Map<String, String> styleMap =cardStylePOS.stream().filter(cardStyle -> cardStyle.getStyleCode().equals(transferRecord.getGivecardStylecode()))
                .collect(Collectors.toMap(CusUrRechargeCardStylePO::getStyleCode,CusUrRechargeCardStylePO::getImgUrl));
        respVo.setTransferStatus(transferRecord.getStatus());
        respVo.setTransferCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", styleMap.get(transferRecord.getGivecardStylecode())));
        respVo.setReceiveDescription(configPO.getReceiveDescription());
        return ResponseDataUtil.getSuccessData(respVo);
    }


    private CusUrRechargeCardConfigPOWithBLOBs getCusUrRechargeCardConfigPO(Long sysCompanyId, Long sysBrandId) throws CustomizedException{
        CusUrRechargeCardConfigPOExample configExample = new CusUrRechargeCardConfigPOExample();
        configExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(Boolean.TRUE);
        List<CusUrRechargeCardConfigPOWithBLOBs> configPOs = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(configExample);
        if (CollectionUtils.isEmpty(configPOs)) {
            throw  new CustomizedException("储值卡配置为空");
        }
        return configPOs.get(0);
    }


    @Override
    @Transactional
    public ResponseData<String> receiveTransfer(CusUrReceiveTransferVo vo) throws CustomizedException {
        //判断transfer是否已经领取
        CusUrRechargeCardRecordPO recordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(vo.getTransferRecordId());
        if (!SysConstants.WAITING_RECEIVE.equals(recordPO.getStatus())) {
            throw new CustomizedException("该转赠已被领取/撤回");
        }
        CusUrRechargeCardRecordPO receiveRecord =new CusUrRechargeCardRecordPO();
        recordPO.setStatus(SysConstants.RECEIVED);
        cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(recordPO);
        //查询领取人是否开通卡
        List<CusUrRechargeCardPO> rechargeCard = getCusUrRechargeCard(vo.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        //查询赠送卡
        List<CusUrRechargeCardPO> transferCardResp = getCusUrRechargeCard(recordPO.getMemberCode(), vo.getSysCompanyId(), vo.getSysBrandId());
        CusUrRechargeCardPO transferCard = transferCardResp.get(0);
        CusUrRechargeCardPO rechargeCardPO =new CusUrRechargeCardPO();
        if (CollectionUtils.isEmpty(rechargeCard)) {
            //领取人没有储值卡
            noRechargeCardReceive(vo,recordPO,receiveRecord, transferCard,rechargeCardPO);
        } else {
            //领取人已有储值卡
             rechargeCardPO = rechargeCard.get(0);
            haveRechargeCardReceive(recordPO, receiveRecord, rechargeCardPO,transferCard);
        }
        String serialNumber = recordPO.getRecordNo();

        addReceiveRecord(vo, recordPO, receiveRecord, serialNumber);
        //线下插入转赠流水 赠送方
        addRecordToOffline(transferCard.getCardNo(), transferCard.getSysCompanyId(), transferCard.getSysBrandId(), transferCard.getMemberCode(), recordPO.getGiveAmount(), recordPO.getAmount(), recordPO.getRecordNo(), 1, rechargeCardPO.getCardNo(), 2, null, 2);
        // 线下领取
        addRecordToOffline(rechargeCardPO.getCardNo(), rechargeCardPO.getSysCompanyId(), rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode(), recordPO.getGiveAmount(), recordPO.getAmount(), serialNumber, 2, transferCard.getCardNo(), 1, rechargeCardPO.getValidDate(), null);
        CusUrTransferInfoVo cusUrTransferInfoVo = JSONObject.parseObject(recordPO.getGiveInfo(), CusUrTransferInfoVo.class);
        // 领取后发送模板消息和短信
        CusUrRechargeCardPO finalRechargeCardPO = rechargeCardPO;
        new Thread(()->{
            double balance = finalRechargeCardPO.getRechargeBalanceTotal().add(finalRechargeCardPO.getGiveBalanceTotal()).doubleValue();
            SendTemplateVo templateVo = SendTemplateVo.builder()
                    .memberCode(finalRechargeCardPO.getMemberCode())
                    .sysCompanyId(finalRechargeCardPO.getSysCompanyId())
                    .sysBrandId(finalRechargeCardPO.getSysBrandId())
                    .cardNo(finalRechargeCardPO.getCardNo())
                    .giveDate(DateUtil.date())
                    .giverNick(cusUrTransferInfoVo == null ?"":cusUrTransferInfoVo.getTransferName())
                    .receiverNick(vo.getReceiveName())
                    .giveMoney(recordPO.getAmount().add(recordPO.getGiveAmount()).doubleValue())
                    .balance(balance)
                    .build();
            sendWxNotificationUtil.sendRechargeReceiveBalanceTempalteMsg(templateVo);

            MemberInfoModel memberInfo = getMemberInfo(finalRechargeCardPO.getSysCompanyId(), finalRechargeCardPO.getSysBrandId(), finalRechargeCardPO.getMemberCode());
            StandardMessageVo messageVo = new StandardMessageVo();
            messageVo.setPhone(memberInfo.getPhone());
            messageVo.setSysBrandId(memberInfo.getBrandId());
            messageVo.setSysCompanyId(memberInfo.getSysCompanyId());
            messageVo.setChannelName("转赠");
            messageVo.setMemberOnlineServiceStoreCode("aabb");
            messageVo.setMemberName(memberInfo.getName());
            StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
            standardTemplateVo.setSysBrandId(memberInfo.getBrandId());
            standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_RECEIVE_BALANCE_MESSAGE.getCode());
            templateVo.setName(memberInfo.getName());
            templateVo.setRechargeMoney(recordPO.getAmount().add(recordPO.getGiveAmount()).doubleValue());
            // 发短信
            messageVo.setMsgSysStoreId(memberInfo.getServiceStoreId());
            messageVo.setAreaCode(memberInfo.getAreaCode());
            sendWxNotificationUtil.sendSmsTempalteMsg(messageVo, standardTemplateVo, templateVo);
        }).start();

        return ResponseDataUtil.getSuccessData(null);
    }



    // 添加领取记录
    private void addReceiveRecord(CusUrReceiveTransferVo vo, CusUrRechargeCardRecordPO recordPO, CusUrRechargeCardRecordPO receiveRecord, String serialNumber) throws CustomizedException {
        DateTime now = DateUtil.date();
        receiveRecord.setCreateDate(now);
        receiveRecord.setMemberCode(vo.getMemberCode());
        receiveRecord.setModifiedDate(now);
        receiveRecord.setAmount(recordPO.getAmount());
        receiveRecord.setGiveAmount(recordPO.getGiveAmount());
        receiveRecord.setGivecardStylecode(recordPO.getGivecardStylecode());
        receiveRecord.setGiveOrReceive(recordPO.getMemberCode());
        receiveRecord.setType(SysConstants.RECEIVE);
        receiveRecord.setGiveInfo(recordPO.getGiveInfo());
        receiveRecord.setSysCompanyId(recordPO.getSysCompanyId());
        receiveRecord.setSysBrandId(recordPO.getSysBrandId());
        receiveRecord.setStatus(SysConstants.RECEIVED);
        receiveRecord.setBillsDate(now);
        receiveRecord.setRecordNo(serialNumber);
        cusUrRechargeCardRecordPOMapper.insertSelective(receiveRecord);
        //更新赠送记录
        recordPO.setGiveOrReceive(vo.getMemberCode());
        recordPO.setModifiedDate(now);
        cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(recordPO);
    }


    // 领取人有储值卡
    private void haveRechargeCardReceive(CusUrRechargeCardRecordPO recordPO, CusUrRechargeCardRecordPO receiveRecord, CusUrRechargeCardPO rechargeCardPO,CusUrRechargeCardPO transferCard) {
        // 填充领取记录
        receiveRecord.setCardNo(rechargeCardPO.getCardNo());
        receiveRecord.setSurplusAmount(recordPO.getAmount().add(rechargeCardPO.getRechargeBalanceTotal()));
        receiveRecord.setSurplusGiveAmount(recordPO.getGiveAmount().add(rechargeCardPO.getGiveBalanceTotal()));
        // 更新领取人储值卡
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(rechargeCardPO.getCardStatus())) {
            throw new CustomizedException("正在申请退款中，暂不支持赠送/领取");
        }
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(rechargeCardPO.getCardFreeze())) {
            throw new CustomizedException("储值卡已冻结");
        }
        rechargeCardPO.setRechargeBalanceTotal(rechargeCardPO.getRechargeBalanceTotal().add(recordPO.getAmount()));
        rechargeCardPO.setGiveBalanceTotal(rechargeCardPO.getGiveBalanceTotal().add(recordPO.getGiveAmount()));
        //有效期取两张卡中较晚者
        if (transferCard.getValidDate().after(rechargeCardPO.getValidDate())) {
            rechargeCardPO.setValidDate(transferCard.getValidDate());
        }
        //stylecode
        String cardStyleCodes = rechargeCardPO.getCardStyleCodes();
        if (!cardStyleCodes.contains(recordPO.getGivecardStylecode())) {
            String newCardStyleCodes = cardStyleCodes + "," +recordPO.getGivecardStylecode();
            rechargeCardPO.setCardStyleCodes(newCardStyleCodes);
        }
        cusUrRechargeCardPOMapper.updateByPrimaryKeySelective(rechargeCardPO);
        if (rechargeCardPO.getRechargeBalanceTotal() !=null) {
            updateMemberBalance(rechargeCardPO.getSysBrandId(), rechargeCardPO.getMemberCode(), rechargeCardPO.getRechargeBalanceTotal().add(rechargeCardPO.getGiveBalanceTotal()));
        }
    }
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
        String verification=redisTemplate.opsForValue().get("ORDERNO:ALREADY:EXISTS:" + vo.getOrderNo() + ":" + vo.getBrandId());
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

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public ResponseData modifyRefundStatus(RechargeCardStatusRequestVo requestVo) throws Exception {
        log.info("RechargeCardServiceImpl modifyRechargeCardStatus param:{}", JacksonUtil.bean2Json(requestVo));
        Long brandId = requestVo.getBrandId();
        String rechargeCardNo = requestVo.getRechargeCardNo();
        Integer status = requestVo.getStatus();
        // Only 0 and 1 are accepted. status is unboxed here, so a request without a status fails
        // with a NullPointerException, not this PolicyException.
        if (status.intValue() != 0 && status.intValue() != 1) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "请输入正确参数!");
        }
        CusUrRechargeCardPO cardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(brandId, rechargeCardNo);
        if (cardPO == null) {
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        // Setting a card to 0 when its stored status is already 0 is refused. Setting it to 1
        // twice is allowed and repeats the external call below.
        if (Integer.valueOf(0).equals(status) && Integer.valueOf(0).equals(cardPO.getCardStatus())) {
            throw new PolicyException(RechargeCardErrorEunm.CARD_NO_NORMAL.getCode(), RechargeCardErrorEunm.CARD_NO_NORMAL.getMsg());
        }

        /*校验是否存在储值卡退款审核中的信息，存在则报错提示*/
        CusUrCardRefundRecordPOExample poExample = new CusUrCardRefundRecordPOExample();
        CusUrCardRefundRecordPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andSysCompanyIdEqualTo(requestVo.getSysCompanyId());
        criteria.andSysBrandIdEqualTo(brandId);
        criteria.andCardNoEqualTo(rechargeCardNo);
        criteria.andStatusEqualTo(0);
        List<CusUrCardRefundRecordPO> cusUrCardRefundRecordPOS = cusUrCardRefundRecordPOMapper.selectByExample(poExample);
        if (CollectionUtils.isNotEmpty(cusUrCardRefundRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "当前储值卡：" + rechargeCardNo + "，已存在审核中的退款申请，无法更改卡状态!");
        }

        CusUrRechargeCardPO po = new CusUrRechargeCardPO();
        po.setSysCompanyId(requestVo.getSysCompanyId());
        po.setSysBrandId(brandId);
        po.setCardNo(rechargeCardNo);
        po.setCardStatus(status);
        // The same value goes into both the card status and the refund status, so each change
        // keeps the two fields equal. Status 0 therefore also clears the refund flag that
        // refundRechargeCard sets to 1.
        po.setCardRefundStatus(status);
        // The local update runs before the member lookup and the external call. If either of them
        // throws a PolicyException, the transaction rolls it back. Other exceptions roll back only
        // if they are unchecked.
        cusUrRechargeCardPOMapper.updateStatusByCardNo(po);
        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(requestVo.getSysCompanyId(), brandId, cardPO.getMemberCode());
        // A null data field fails here, whatever the response code is. This check keeps getErpId
        // below from hitting a null.
        if (memberInfo.getData() == null || memberInfo.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
        }
        RefundRechargeRecordRequestVo refundRechargeRecordRequestVo = new RefundRechargeRecordRequestVo();
        refundRechargeRecordRequestVo.setStatus(status);
        refundRechargeRecordRequestVo.setPetCard(rechargeCardNo);
        refundRechargeRecordRequestVo.setBrandId(brandId);
        refundRechargeRecordRequestVo.setVipId(memberInfo.getData().getErpId());
        // The connector gets the card's stored recharge and gift totals as read before the update
        // above, not any amount from the request.
        refundRechargeRecordRequestVo.setAmount(cardPO.getRechargeBalanceTotal());
        refundRechargeRecordRequestVo.setGiveAmount(cardPO.getGiveBalanceTotal());
        Result<String> connResponseData = connectorServiceFeign.refundRechargeRecord(refundRechargeRecordRequestVo);
        // Calling intValue on getCode throws if the connector returns no code. Any code other than
        // SUCCESS is treated as a failure and undoes the local status update.
        if (connResponseData.getCode().intValue() != SysResponseEnum.SUCCESS.getCode()) {
            throw new PolicyException(RechargeCardErrorEunm.CONNECT_ERROR.getCode(), RechargeCardErrorEunm.CONNECT_ERROR.getMsg());
        }
        return ResponseDataUtil.getSuccessData(null);
    }

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public ResponseData refundRechargeCard(RefundRechargeCardRequestVo requestVo, CusUrRechargeCardPO rechargeCardPO) throws Exception {
        log.info("RechargeCardServiceImpl refundRechargeCard param:{}", JacksonUtil.bean2Json(requestVo));
        Long sysCompanyId = requestVo.getSysCompanyId();
        Long brandId = requestVo.getBrandId();
        String rechargeCardNo = requestVo.getRechargeCardNo();
        CusUrCardRefundRecordPOExample poExample = new CusUrCardRefundRecordPOExample();
        CusUrCardRefundRecordPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andSysCompanyIdEqualTo(sysCompanyId);
        criteria.andSysBrandIdEqualTo(brandId);
        criteria.andCardNoEqualTo(rechargeCardNo);
        criteria.andStatusEqualTo(0);
        List<CusUrCardRefundRecordPO> cusUrCardRefundRecordPOS = cusUrCardRefundRecordPOMapper.selectByExample(poExample);
        if (CollectionUtils.isNotEmpty(cusUrCardRefundRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "当前储值卡：" + rechargeCardNo + "，已存在审核中的退款申请，请勿重复提交!");
        }
        CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria recordCriteria = example.createCriteria();
        // Gift amounts that are still waiting to be received, on valid recharge records of this
        // card, block the refund. The card is matched only by brand and card number here, not by
        // company.
        recordCriteria.andStatusEqualTo(SysConstants.WAITING_RECEIVE);
        recordCriteria.andValidEqualTo(true);
        recordCriteria.andCardNoEqualTo(rechargeCardNo);
        recordCriteria.andSysBrandIdEqualTo(brandId);
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "当前该会员的赠送金额还未被领取，暂不支持退款!");
        }
        /*验证是否进行审核人配置*/
        SysCheckConfigPo configPo = new SysCheckConfigPo();
        configPo.setSysBrandId(brandId);
        configPo.setFunctionCode("C0007");
        // A non-success response means the audit configuration could not be checked. It gets the
        // same message as a brand that has no reviewer configured.
        ResponseData<Integer> configResponseData = sysCheckConfigServiceRpc.ifCheckConfig(configPo);
        if (configResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "储蓄卡退款请先配置审核人信息!");
        }
        // A data value of 1 means a reviewer is configured for function C0007. Any other value
        // goes to the else branch and rejects the refund. If the data is null, intValue throws
        // instead.
        if (configResponseData.getData().intValue() == 1) {
            ResponseData<List<SysCheckConfigVo>> configListResponseData = sysCheckConfigServiceRpc.getCheckConfigListAll(brandId);
            CusUrCardRefundRecordVO vo = new CusUrCardRefundRecordVO();
            // The request's fields are copied first, and the explicit setters below overwrite the
            // fields they cover. If the list has no C0007 entry, the examiner fields stay as the
            // copy left them.
            BeanUtils.copyProperties(requestVo, vo);
            // The first matching C0007 configuration sets the reviewer. Any later matches are
            // ignored. The list response's code is not checked before its data is iterated.
            for (SysCheckConfigVo config : configListResponseData.getData()) {
                if ("C0007".equals(config.getFunctionCode())) {
                    vo.setExamineUserId(config.getSysAccountId());
                    vo.setExamineUserName(config.getName());
                    break;
                }
            }
            vo.setSysBrandId(requestVo.getBrandId());
            vo.setCardNo(requestVo.getRechargeCardNo());
            vo.setMemberCode(rechargeCardPO.getMemberCode());
            vo.setRechargeBalanceAmount(rechargeCardPO.getRechargeBalanceTotal());
            vo.setGiveBalanceAmount(rechargeCardPO.getGiveBalanceTotal());
            vo.setApplyUserName(requestVo.getApplyUser());
            vo.setApplyDate(new Date());
            vo.setCreateDate(new Date());
            vo.setCreateUserName(requestVo.getApplyUser());
            vo.setCause(requestVo.getCause());
            vo.setValid(true);
            // Status 0 marks the record as under review, which is what the duplicate check at the
            // start of this method and of modifyRefundStatus look for.
            vo.setStatus(0);
            // getRefundRecordId is read after this insert. It is non-null only if the mapper
            // writes the generated key back into vo, and otherwise toString below throws.
            cusUrCardRefundRecordPOMapper.insertSelective(vo);
            CusUrRechargeCardPO cardPo = new CusUrRechargeCardPO();
            cardPo.setSysCompanyId(requestVo.getSysCompanyId());
            cardPo.setSysBrandId(brandId);
            cardPo.setCardNo(rechargeCardNo);
            // While the refund is under review, the card status is 0 and the refund status is 1.
            cardPo.setCardStatus(0);
            cardPo.setCardRefundStatus(1);
            cusUrRechargeCardPOMapper.updateStatusByCardNo(cardPo);
            SysCheckPo sysCheckPo = new SysCheckPo();
            sysCheckPo.setSysCompanyId(requestVo.getSysCompanyId());
            sysCheckPo.setSysBrandId(brandId);
            sysCheckPo.setFunctionCode("C0007");
            sysCheckPo.setBusinessId(vo.getRefundRecordId());
            sysCheckPo.setBusinessCode(vo.getRefundRecordId().toString());
            sysCheckPo.setBusinessName("UR储蓄卡退款");
            sysCheckPo.setBizName("UR储蓄卡退款");
            sysCheckPo.setCheckStatus(1);
            sysCheckPo.setCreateDate(new Date());
            sysCheckPo.setModifiedDate(new Date());
            // The audit entry is created with check status 1 and is linked to the new refund
            // record through its id, both as a number and as a string. The result of addCheck is
            // not checked.
            sysCheckServiceRpc.addCheck(sysCheckPo);
        } else {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "储蓄卡退款请先配置审核人信息!");
        }
        return ResponseDataUtil.getSuccessData(null);
    }

    @Override
    @Transactional(rollbackFor = PolicyException.class)
    public ResponseData modifyRechargeCardOrderNo(RechargeCardOrderNoRequestVo requestVo) throws Exception {
        log.info("RechargeCardServiceImpl modifyRechargeCardOrderNo param:{}", JacksonUtil.bean2Json(requestVo));
        Long brandId = requestVo.getBrandId();
        String rechargeCardNo = requestVo.getRechargeCardNo();
        String recordNo = requestVo.getRecordNo();
        CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
        CusUrRechargeCardRecordPOExample.Criteria criteria = example.createCriteria();
        criteria.andValidEqualTo(true);
        criteria.andCardNoEqualTo(rechargeCardNo);
        criteria.andSysBrandIdEqualTo(brandId);
        criteria.andRecordNoEqualTo(recordNo);
        criteria.andOrderNoEqualTo(requestVo.getOrderNo());
        // All five criteria must match, including the current order number. A record id, number or
        // order number that does not match results in the "not found" error.
        List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
        if (CollectionUtils.isEmpty(cusUrRechargeCardRecordPOS)) {
            throw new PolicyException(SysResponseEnum.FAILED.getCode(), "未查询到要修改的会员储值卡充值单号!");
        }
        // If more than one record matches, only the first is updated.
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOS.get(0);
        CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
        updatePo.setOrderNo(requestVo.getNewOrderNo());
        updatePo.setBillsDate(requestVo.getBillsDate());
        // The create date is overwritten with the bills date as well. If the request has no bills
        // date, both stay null, and the selective update leaves the stored values as they are.
        updatePo.setCreateDate(requestVo.getBillsDate());
        updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
        cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);

        DebitCardConsumeRequestVo consumeRequestVo = new DebitCardConsumeRequestVo();
        consumeRequestVo.setDebitCardNo(rechargeCardNo);
        consumeRequestVo.setChangeAmount(cusUrRechargeCardRecordPO.getAmount());
        consumeRequestVo.setChangeGiveAmount(cusUrRechargeCardRecordPO.getGiveAmount());
        // When the request has no bills date, the connector gets the record's stored bills date,
        // so it never receives a null date that the local update skipped.
        if (requestVo.getBillsDate() != null) {
            consumeRequestVo.setOrderTime(requestVo.getBillsDate());
            consumeRequestVo.setBillsDate(requestVo.getBillsDate());
        } else {
            consumeRequestVo.setOrderTime(cusUrRechargeCardRecordPO.getBillsDate());
            consumeRequestVo.setBillsDate(cusUrRechargeCardRecordPO.getBillsDate());
        }
        consumeRequestVo.setBrandId(brandId);
        consumeRequestVo.setOrderNo(requestVo.getOrderNo());
        consumeRequestVo.setNewOrderNo(requestVo.getNewOrderNo());
        consumeRequestVo.setRecordNo(recordNo);
        consumeRequestVo.setType(cusUrRechargeCardRecordPO.getType());
        // The record's surplus amounts are sent as the current amounts. The change amounts are the
        // record's original amount and gift amount.
        consumeRequestVo.setCurrentAmount(cusUrRechargeCardRecordPO.getSurplusAmount());
        consumeRequestVo.setCurrnentGiveAmount(cusUrRechargeCardRecordPO.getSurplusGiveAmount());
        consumeRequestVo.setMidConsumeId(requestVo.getMidConsumeId());
        Result<String> connectResult = connectorServiceFeign.updateConsumeRecord(consumeRequestVo);
        // Only an explicit FAILED code is treated as an error. Any other code, including null,
        // counts as success, which differs from the SUCCESS-only check in modifyRefundStatus.
        if (Integer.valueOf(SysResponseEnum.FAILED.getCode()).equals(connectResult.getCode())) {
            throw new PolicyException(RechargeCardErrorEunm.CONNECT_ERROR.getCode(), RechargeCardErrorEunm.CONNECT_ERROR.getMsg());
        }
        /*清除原单号的已存在标记*/
        String verification = redisTemplate.opsForValue().get("ORDERNO:ALREADY:EXISTS:" + requestVo.getOrderNo() + ":" + brandId);
        if (StringUtils.isNotEmpty(verification)) {
            redisTemplate.delete("ORDERNO:ALREADY:EXISTS:" + requestVo.getOrderNo() + ":" + brandId);
        }
        return ResponseDataUtil.getSuccessData(null);
    }

    @Override
    public ResponseData<CardPasswordBO> sendRechargeCardPasswordSms(CusUrRechargeCardSmsPwdVo cusUrRechargeCardSmsPwdVo) {
        if (benlaiBrandId.equals(cusUrRechargeCardSmsPwdVo.getSysBrandId())) {
            cusUrRechargeCardSmsPwdVo.setSysBrandId(urBrandId);
        }
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(cusUrRechargeCardSmsPwdVo.getSysBrandId(), cusUrRechargeCardSmsPwdVo.getRechargeCardNo());
        if (cusUrRechargeCardPO == null) {
            return new ResponseData(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(cusUrRechargeCardPO.getCardFreeze())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        if (SysConstants.CARD_EXPIRED.equals(cusUrRechargeCardPO.getCardExpired())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getCode(), RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getMsg());
        }
        if (new Integer(0).equals(cusUrRechargeCardPO.getCardRefundStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getCode(), RechargeCardErrorEunm.CARD_IS_USE_REFUND.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(cusUrRechargeCardPO.getCardStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        MemberInfoModel memberInfoModelSearch = MemberInfoModel.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).memberCode(cusUrRechargeCardPO.getMemberCode()).build();
        ResponseData<MemberInfoModel> singleMemberModelRes = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
        if (singleMemberModelRes == null || singleMemberModelRes.getData() == null) {
            return new ResponseData(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
        }
        MemberInfoModel memberInfoModel = singleMemberModelRes.getData();
        CusUrRechargeCardVO cusUrRechargeCardVO = CusUrRechargeCardVO.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .sysBrandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).cardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).build();
        ResponseData<CusUrMyRechargeCardPwdVO> rechargeCardPasswordRes = getRechargeCardPassword(cusUrRechargeCardVO);
        CusUrMyRechargeCardPwdVO cusUrMyRechargeCardPwdVO = rechargeCardPasswordRes.getData();
        String msgContent = "尊敬的会员,欢迎使用U享卡,您的验证码为"+cusUrMyRechargeCardPwdVO.getPassword()+"(1分钟内有效).请勿泄露或转发,如非本人操作,请忽略.";
        StandardMessageVo messageVo = new StandardMessageVo();
        messageVo.setSysCompanyId(memberInfoModel.getSysCompanyId());
        messageVo.setSysBrandId(memberInfoModel.getBrandId());
        messageVo.setMsgContent(msgContent);
        messageVo.setPhone(memberInfoModel.getPhone());
        messageVo.setMemberOnlineServiceStoreCode("储值发送验证码");
        ResponseData sendMessageResp = standardMessageSmsFeign.sendSingleMessageImmediately(messageVo);
        CardPasswordBO cardPasswordBO = CardPasswordBO.builder().brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId())
                .rechargeCardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).password(cusUrMyRechargeCardPwdVO.getPassword()).build();
        if (sendMessageResp.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            return new ResponseData(cardPasswordBO);
        } else {
            return new ResponseData(SysResponseEnum.FAILED.getCode(), sendMessageResp.getMessage(), cardPasswordBO);
        }
    }

    @Override
    public ResponseData<CardPasswordBO> generateRechargeCardPasswordSms(CusUrRechargeCardSmsPwdVo cusUrRechargeCardSmsPwdVo) {
        if (benlaiBrandId.equals(cusUrRechargeCardSmsPwdVo.getSysBrandId()))
            cusUrRechargeCardSmsPwdVo.setSysBrandId(urBrandId);
        CusUrRechargeCardPO cusUrRechargeCardPO = cusUrRechargeCardPOMapper.selectRechargeCardByCode(cusUrRechargeCardSmsPwdVo.getSysBrandId(), cusUrRechargeCardSmsPwdVo.getRechargeCardNo());
        if (cusUrRechargeCardPO == null) {
            return new ResponseData(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_FREEZE.equals(cusUrRechargeCardPO.getCardFreeze())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        if (SysConstants.CARD_EXPIRED.equals(cusUrRechargeCardPO.getCardExpired())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getCode(), RechargeCardErrorEunm.CARD_NO_USE_EXPIRED.getMsg());
        }
        if (new Integer(0).equals(cusUrRechargeCardPO.getCardRefundStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_IS_USE_REFUND.getCode(), RechargeCardErrorEunm.CARD_IS_USE_REFUND.getMsg());
        }
        if (SysConstants.RECHARGE_CARD_UNAVAILABLE.equals(cusUrRechargeCardPO.getCardStatus())) {
            return new ResponseData(RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getCode(), RechargeCardErrorEunm.CARD_NO_USE_FREEZE.getMsg());
        }
        MemberInfoModel memberInfoModelSearch = MemberInfoModel.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).memberCode(cusUrRechargeCardPO.getMemberCode()).build();
        ResponseData<MemberInfoModel> singleMemberModelRes = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
        if (singleMemberModelRes == null || singleMemberModelRes.getData() == null) {
            return new ResponseData(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.VIP_NO_USE.getMsg());
        }
        MemberInfoModel memberInfoModel = singleMemberModelRes.getData();
        CusUrRechargeCardVO cusUrRechargeCardVO = CusUrRechargeCardVO.builder().sysCompanyId(cusUrRechargeCardSmsPwdVo.getSysCompanyId())
                .sysBrandId(cusUrRechargeCardSmsPwdVo.getSysBrandId()).cardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).build();
        ResponseData<CusUrMyRechargeCardPwdVO> rechargeCardPasswordRes = getRechargeCardPassword(cusUrRechargeCardVO);
        CusUrMyRechargeCardPwdVO cusUrMyRechargeCardPwdVO = rechargeCardPasswordRes.getData();
        CardPasswordBO cardPasswordBO = CardPasswordBO.builder().brandId(cusUrRechargeCardSmsPwdVo.getSysBrandId())
                .rechargeCardNo(cusUrRechargeCardSmsPwdVo.getRechargeCardNo()).password(cusUrMyRechargeCardPwdVO.getPassword()).build();
        return new ResponseData(cardPasswordBO);
    }

    @Override
    public ResponseData invoiceApply(RechargeInvoiceModel rechargeInvoiceModel) {
        log.info("rechargeCardService invoiceApply rechargeInvoiceModel:{}", JSON.toJSONString(rechargeInvoiceModel));
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (checkUrInvoiceCloseSwitch()) {
            responseData.setMessage("开票相关功能已关闭");
            return responseData;
        }
        if (null == rechargeInvoiceModel || null == rechargeInvoiceModel.getRechargeRecordId() || StringUtils.isBlank(rechargeInvoiceModel.getPayerName()) || StringUtils.isBlank(rechargeInvoiceModel.getInvoiceContent()) || StringUtils.isBlank(rechargeInvoiceModel.getPayerEmail())) {
            responseData.setMessage("rechargeRecordId/payerName/invoiceContent/payerEmail不能为空");
            return responseData;
        }
        if (!(UrInvoiceHeaderTypeEnum.COMPANY_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType() || UrInvoiceHeaderTypeEnum.PERSON_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType())) {
            responseData.setMessage("发票抬头有误");
            return responseData;
        }
        if (UrInvoiceHeaderTypeEnum.COMPANY_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType() && StringUtils.isBlank(rechargeInvoiceModel.getPayerRegisterNo())) {
            responseData.setMessage("企业台头税号不能为空");
            return responseData;
        }
        // 1、查询流水表是否存在且是可开票且未开票
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeInvoiceModel.getRechargeRecordId());
        if (null == cusUrRechargeCardRecordPO) {
            responseData.setMessage("储蓄卡流水记录不存在");
            return responseData;
        }
        if (!(cusUrRechargeCardRecordPO.getType() == 2 && cusUrRechargeCardRecordPO.getStatus() == 1)) {
            responseData.setMessage("已到账的充值流水才可以申请开票");
            return responseData;
        }
        if (cusUrRechargeCardRecordPO.getCreateDate().before(TimeUtils.StringFormatDate(invoiceDate))) {
            responseData.setMessage("只支持【" + invoiceDate + "】之后的充值流水开票");
            return responseData;
        }
        CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
        updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
        try {
            // 2、流水推送到SQA  orderSn
            if (UrInvoiceRechargeSyncStatusEnum.NOT_SYNC.getSyncStatus() == cusUrRechargeCardRecordPO.getOrderSyncStatus() || UrInvoiceRechargeSyncStatusEnum.SYNC_FAILED.getSyncStatus() == cusUrRechargeCardRecordPO.getOrderSyncStatus()) {
                String syncOrderBody = getSyncOrderBody(rechargeInvoiceModel, cusUrRechargeCardRecordPO);
                if (StringUtils.isBlank(syncOrderBody)) throw new CustomizedException("请求参数不能为空");
                updatePo.setOrderSyncParams(syncOrderBody);
                ResponseData<String> syncResp = syncOrderToSqa(syncOrderBody);
                if (SysResponseEnum.SUCCESS.getCode() != syncResp.getCode()) {
                    updatePo.setOrderSyncStatus(UrInvoiceRechargeSyncStatusEnum.SYNC_FAILED.getSyncStatus());
                    throw new CustomizedException(syncResp.getMessage());
                }
                updatePo.setOrderSn(syncResp.getData());
                updatePo.setOrderSyncStatus(UrInvoiceRechargeSyncStatusEnum.SYNC_SUCCESS.getSyncStatus());
            }
            if (UrInvoiceStatusEnum.NOT_INVOICED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus() || UrInvoiceStatusEnum.INVOICING_FAILED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus()) {
            } else {
                responseData.setMessage("未开票的流水才可以开票");
                return responseData;
            }
            // 3、申请开票
            String invoiceApplyBody = getInvoiceApplyBody(rechargeInvoiceModel, cusUrRechargeCardRecordPO);
            if (StringUtils.isBlank(invoiceApplyBody)) throw new CustomizedException("开票请求参数不能为空");
            updatePo.setInvoiceApplyParams(invoiceApplyBody);
            ResponseData invoiceApplyResp = invoiceApplyFromSqa(invoiceApplyBody);
            if (SysResponseEnum.SUCCESS.getCode() != invoiceApplyResp.getCode()) {
                updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING_FAILED.getInvoicedStatus());
                throw new CustomizedException(invoiceApplyResp.getMessage());
            }
            updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING.getInvoicedStatus());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (CustomizedException e) {
            log.error("CustomizedException error:{}", ExceptionUtils.getStackTrace(e));
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        } finally {
            log.info(" invoiceApply finally updatePo:{}", JSON.toJSONString(updatePo));
            updatePo.setModifiedDate(new Date());
            cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);
        }
        return responseData;
    }

    @Override
    public ResponseData<InvoicePreviewModel> queryApply(RechargeInvoiceModel rechargeInvoiceModel) {
        log.info("rechargeCardService invoiceApply rechargeInvoiceModel:{}", JSON.toJSONString(rechargeInvoiceModel));
        ResponseData<InvoicePreviewModel> responseData = new ResponseData<>();
        // Every early return below relies on FAILED being preset here. Only the success paths
        // overwrite the code.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (null == rechargeInvoiceModel.getRechargeRecordId()) {
            responseData.setMessage("rechargeRecordId不能为空");
            return responseData;
        }
        // When invoicing is switched off, the request is refused before any database or provider
        // access.
        boolean closeSwitch = checkUrInvoiceCloseSwitch();
        if (closeSwitch) {
            responseData.setMessage("开票相关功能已关闭");
            return responseData;
        }
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeInvoiceModel.getRechargeRecordId());
        if (null == cusUrRechargeCardRecordPO) {
            responseData.setMessage("储蓄卡流水记录不存在");
            return responseData;
        }
        // An invoice can only be previewed after the order sync succeeded, because the provider
        // looks the invoice up by the synced check_sn.
        if (UrInvoiceRechargeSyncStatusEnum.SYNC_SUCCESS.getSyncStatus() != cusUrRechargeCardRecordPO.getOrderSyncStatus().intValue()) {
            responseData.setMessage("订单未同步");
            return responseData;
        }
        if (UrInvoiceStatusEnum.NOT_INVOICED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()) {
            responseData.setMessage("未申请开票");
            return responseData;
        }
        // Only records still invoicing, or marked failed, are re-queried from the provider. Any
        // other applied-for status falls through and serves the PDF path already stored on the
        // record.
        if (UrInvoiceStatusEnum.INVOICING.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()
                || UrInvoiceStatusEnum.INVOICING_FAILED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()) {

            String paramsStr =  getInvoiceQueryApplyBody(cusUrRechargeCardRecordPO);
            // The body builder returns an empty string on failure instead of throwing, so a blank
            // value here means the request could not be built.
            if (StringUtils.isBlank(paramsStr)) {
                responseData.setMessage("请求参数不能为空");
                return responseData;
            }
            ResponseData<InvoiceApplyResponseModel> invoiceQueryApplyResp = invoiceQueryApplyFromSqa(paramsStr);
            if (SysResponseEnum.SUCCESS.getCode() != invoiceQueryApplyResp.getCode()) {
                responseData.setMessage(invoiceQueryApplyResp.getMessage());
                return responseData;
            }
            InvoiceApplyResponseModel invoiceApplyResponseModel = invoiceQueryApplyResp.getData();
            //开票中
            if (SqbInvoiceStatusEnum.BLUE_INVOICING.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                responseData.setMessage("开票中，请稍后");
                return responseData;
            }
            //蓝票开票成功
            if (SqbInvoiceStatusEnum.BLUE_INVOICED_SUCCESS.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                String recordKey = "ur_invoice_lock:" + cusUrRechargeCardRecordPO.getRechargeRecordId();
                try {
                    // This is the same lock the callback takes for this record id. The status
                    // update below cannot interleave with a callback writing the same row.
                    redissonTemplate.getRLock(recordKey, 30L, TimeUnit.SECONDS);

                    List<InvoiceInfoResponseModel> invoiceInfoResponseModels = invoiceApplyResponseModel.getInvoice_info();
                    String pdfImagePath = "";
                    // If several invoice entries carry a PDF path, the last non-blank one is
                    // stored and returned. If none does, an empty path is saved along with the
                    // succeeded status.
                    for (InvoiceInfoResponseModel invoiceInfoResponseModel : invoiceInfoResponseModels) {
                        if (StringUtils.isNotBlank(invoiceInfoResponseModel.getPdf_path())) {
                            pdfImagePath = invoiceInfoResponseModel.getPdf_path();
                        }
                    }
                    CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
                    updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
                    updatePo.setInvoiceQueryParams(JSON.toJSONString(paramsStr));
                    updatePo.setPdfImagePath(pdfImagePath);
                    // The record is marked succeeded here, so later calls skip the remote query
                    // and read pdfImagePath directly.
                    updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING_SUCCEEDED.getInvoicedStatus());
                    updatePo.setModifiedDate(new Date());
                    cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);
                    InvoicePreviewModel invoicePreviewModel = new InvoicePreviewModel();
                    invoicePreviewModel.setPdfImagePath(pdfImagePath);
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setData(invoicePreviewModel);
                    return responseData;
                } catch (Exception e) {
                    log.error("updatePo error:{}", ExceptionUtils.getStackTrace(e));
                    responseData.setMessage("开票同步中,请稍后");
                } finally {
                    // The lock is released in finally, so a failed update does not leave the
                    // record locked until the 30-second lease runs out.
                    redissonTemplate.getRUnLook(recordKey);
                }
                // This line is reached only when the update threw. The response keeps the FAILED
                // code with a "still syncing" message.
                return responseData;

            }

            if (SqbInvoiceStatusEnum.RED_INVOICING.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                responseData.setMessage("红票开票中，请稍后");
                return responseData;
            }

            if (SqbInvoiceStatusEnum.RED_INVOICED_SUCCESS.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                responseData.setMessage("红票开票完成");
                return responseData;
            }

            // Any provider status not handled above is echoed in the message so the unexpected
            // value is visible to the caller.
            responseData.setMessage("【" + invoiceApplyResponseModel.getInvoice_status() + "】开票错误");
            return responseData;
        }
        // Reaching this point means the record is neither unapplied nor in progress. The preview
        // comes only from the stored path, with no remote call.
        String pdfImagePath = cusUrRechargeCardRecordPO.getPdfImagePath();
        if (StringUtils.isBlank(pdfImagePath)) {
            responseData.setMessage("发票预览图片地址为空，请联系管理员");
            return responseData;
        }
        InvoicePreviewModel invoicePreviewModel = new InvoicePreviewModel();
        invoicePreviewModel.setPdfImagePath(pdfImagePath);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(invoicePreviewModel);
        return responseData;
    }

    @Override
    public SqbInvoiceCallbackResponseModel invoiceCallback(String bodyJson, HttpServletRequest request) {
        log.info("invoiceCallback bodyJson:{}", bodyJson);
        String authorization = request.getHeader("Authorization");
        log.info("invoiceCallback authorization:{}", authorization);
        SqbInvoiceCallbackResponseModel responseModel = new SqbInvoiceCallbackResponseModel();
        // An empty body is rejected before signature checking, so validateSign never sees a blank
        // payload.
        if (StringUtils.isBlank(bodyJson)) {
            log.info("bodyJson is null");
            responseModel.setResult_code("400");
            return responseModel;
        }
        //验签
        if (callbackSignSwitch) {
            // The signature is checked against the raw body string before it is parsed, so the
            // body must be passed exactly as received. The switch defaults to true when the
            // property is absent.
            boolean signResult = SqbSignatureUtil.validateSign(bodyJson, authorization, publicKey);
            if (!signResult) {
                log.info("签名验证失败");
                responseModel.setResult_code("400");
                return responseModel;
            }
        }


        SqbInvoiceCallbackBodyModel sqbInvoiceCallbackBodyModel;
        try {
            sqbInvoiceCallbackBodyModel = JSON.parseObject(bodyJson, SqbInvoiceCallbackBodyModel.class);
        } catch (Exception e) {
            log.info("转换异常");
            responseModel.setResult_code("400");
            return responseModel;
        }

        // The callback body is parsed only after the signature passed, and a parse failure answers
        // 400 instead of throwing to the caller.
        List<String> checkSnList = sqbInvoiceCallbackBodyModel.getCheck_sn();
        String checkSn = "";
        // Only the first check_sn is used. Any others in the list are ignored.
        if (null != checkSnList && checkSnList.size() > 0) {
            checkSn = checkSnList.get(0);
        }
        if (StringUtils.isBlank(checkSn)) {
            log.info("check_sn is empty");
            responseModel.setResult_code("400");
            return responseModel;
        }
        String recordKey = "ur_invoice_lock:" + checkSn;
        // The key matches the one queryApply builds from the record id, because check_sn is sent
        // as the record id. A callback and a query for the same record therefore take the same
        // lock before either one writes the invoice result.
        try {
            redissonTemplate.getRLock(recordKey, 30L, TimeUnit.SECONDS);
            CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO;
            try {
                // check_sn must parse as a numeric record id. A non-numeric value is answered with
                // 400 instead of reaching the mapper.
                cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(Long.valueOf(checkSn));
            } catch (NumberFormatException e) {
                log.error("invoiceCallback selectByPrimaryKey error:{}", ExceptionUtils.getStackTrace(e));
                responseModel.setResult_code("400");
                return responseModel;
            }

            if (null == cusUrRechargeCardRecordPO) {
                log.info("储蓄卡流水记录不存在");
                responseModel.setResult_code("400");
                return responseModel;
            }

            //开票已成功，不再同步
            if (UrInvoiceStatusEnum.INVOICING_SUCCEEDED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()) {
                responseModel.setResult_code("200");
                return responseModel;
            }

            List<SqbInvoiceTicketModel> sqbInvoiceTicketModelList = sqbInvoiceCallbackBodyModel.getInvoice();
            String invoiceFilePath = "";
            // Only tickets whose invoice_status is "0" count, and the last matching ticket wins. A
            // null ticket list throws here, and the outer catch turns that into a 400.
            for (SqbInvoiceTicketModel sqbInvoiceTicketModel : sqbInvoiceTicketModelList) {
                if (StringUtils.isNotBlank(sqbInvoiceTicketModel.getInvoice_status())
                        && "0".equalsIgnoreCase(sqbInvoiceTicketModel.getInvoice_status())) {
                    invoiceFilePath = sqbInvoiceTicketModel.getInvoice_file_path();
                }
            }

            if (StringUtils.isBlank(invoiceFilePath)) {
                log.info("invoiceFilePath is empty");
                responseModel.setResult_code("400");
                return responseModel;
            }

            CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
            updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
            updatePo.setInvoiceCallbackParams(bodyJson);
            updatePo.setPdfImagePath(invoiceFilePath);
            updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING_SUCCEEDED.getInvoicedStatus());
            cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);
            responseModel.setResult_code("200");
            return responseModel;
        } catch (Exception e) {
            log.error("invoiceCallback updatePo error:{}", ExceptionUtils.getStackTrace(e));
            responseModel.setResult_code("400");
            return responseModel;
        } finally {
            redissonTemplate.getRUnLook(recordKey);
        }
    }

    @Override
    public ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsUrMemberRecharge(StatisticsMbrRechargeCardRecordReqVo reqVo) {
        log.info("statisticsUrMemberRecharge method reqVo:{}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(reqVo));
        // All three identifiers are required before the statistics query runs, so the mapper never
        // receives a partial filter.
        if (reqVo.getSysCompanyId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "企业id为空");
        }
        if (reqVo.getSysBrandId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "品牌id为空");
        }
        if (StringUtils.isBlank(reqVo.getMemberCode())){
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员memberCode为空");
        }
        StatisticsMbrRechargeCardRecordVo statisticsMbrRechargeCardRecordVo = cusUrRechargeCardRecordPOMapper.statisticsUrMemberRecharge(reqVo);
        log.info("statisticsUrMemberRecharge method statisticsMbrRechargeCardRecordVo:{}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(statisticsMbrRechargeCardRecordVo));
        return new ResponseData<>(statisticsMbrRechargeCardRecordVo);
    }

    /**
     * Builds the order-sync JSON for one recharge record, treated as a single item paid in full by
     * one WeChat tender. It returns an empty string if any field access throws.
     */
    private String getSyncOrderBody(RechargeInvoiceModel rechargeInvoiceModel, CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO) {
        log.info("syncOrderToSqa getSyncOrderBody:{}", JSON.toJSONString(cusUrRechargeCardRecordPO));
        String paramsStr = "";
        try {
            OrderSyncModel orderSyncModel = new OrderSyncModel();
            orderSyncModel.setBrand_code(brandCode);
            orderSyncModel.setStore_sn(storeSn);
            orderSyncModel.setWorkstation_sn("0");
            // check_sn is the record id as a string. The callback later parses it back with
            // Long.valueOf, so it must stay numeric.
            orderSyncModel.setCheck_sn(String.valueOf(cusUrRechargeCardRecordPO.getRechargeRecordId()));
            orderSyncModel.setSales_time(DateUtils.getStringNoDate(cusUrRechargeCardRecordPO.getCreateDate()));
            // Amounts are sent in cents as integer strings, truncated toward zero. For example,
            // 99.90 becomes "9990" and 12.345 becomes "1234".
            orderSyncModel.setAmount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());

            List<ItemModel> itemModelList = new ArrayList<>();
            ItemModel itemModel = new ItemModel();
            itemModel.setItem_code(orderItemCode);
            itemModel.setItem_desc(rechargeInvoiceModel.getInvoiceContent());
            itemModel.setCategory(orderCategory);
            // With quantity 1, the item price, sales price and tender amounts all equal the record
            // amount, so the order totals agree.
            itemModel.setItem_qty("1");
            itemModel.setItem_price(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            itemModel.setSales_price(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            itemModel.setType("0");
            itemModelList.add(itemModel);
            orderSyncModel.setItems(itemModelList);

            List<TenderModel> tenderModelList = new ArrayList<>();
            TenderModel tenderModel = new TenderModel();
            // The tender time reuses the record's creation date, matching sales_time, rather than
            // the time of the sync.
            tenderModel.setTime(DateUtils.getStringNoDate(cusUrRechargeCardRecordPO.getCreateDate()));
            tenderModel.setTransaction_sn(cusUrRechargeCardRecordPO.getRecordNo());
            tenderModel.setChannel_sn("");
            tenderModel.setTender_code("WX");
            tenderModel.setTender_desc("微信支付");
            tenderModel.setAmount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            tenderModel.setCollected_amount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            tenderModel.setPaid_amount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            tenderModelList.add(tenderModel);
            orderSyncModel.setTenders(tenderModelList);
            paramsStr = JSON.toJSONString(orderSyncModel);
        } catch (Exception e) {
            log.error("getSyncOrderBody error:{}", ExceptionUtils.getStackTrace(e));
        }
        return paramsStr;
    }

    /**
     * Builds the invoice-apply JSON for one record. It returns an empty string if building fails,
     * for example when the amount or creation date is null.
     */
    private String getInvoiceApplyBody(RechargeInvoiceModel rechargeInvoiceModel, CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO) {
        String paramsStr = "";
        try {
            InvoiceApplyModel invoiceApplyModel = new InvoiceApplyModel();
            invoiceApplyModel.setBrand_code(brandCode);
            invoiceApplyModel.setStore_sn(storeSn);
            invoiceApplyModel.setWorkstation_sn("0");
            invoiceApplyModel.setCheck_sn(String.valueOf(cusUrRechargeCardRecordPO.getRechargeRecordId()));
            invoiceApplyModel.setAmount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            // request_time is the record's creation time in epoch milliseconds, not the moment of
            // the request.
            invoiceApplyModel.setRequest_time(String.valueOf(cusUrRechargeCardRecordPO.getCreateDate().getTime()));
            PayerInfoModel payerInfoModel = new PayerInfoModel();
            payerInfoModel.setPayer_email(rechargeInvoiceModel.getPayerEmail());
            payerInfoModel.setPayer_name(rechargeInvoiceModel.getPayerName());
            // A taxpayer register number is only sent for company headers. Personal headers go out
            // without one.
            if (UrInvoiceHeaderTypeEnum.COMPANY_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType()) {
                payerInfoModel.setPayer_register_no(rechargeInvoiceModel.getPayerRegisterNo());
            }
            // The member code serves as the payer's user id at the provider.
            payerInfoModel.setUser_uid(cusUrRechargeCardRecordPO.getMemberCode());
            invoiceApplyModel.setPayer_info(payerInfoModel);
            invoiceApplyModel.setScene("api");
            paramsStr = JSON.toJSONString(invoiceApplyModel);
        } catch (Exception e) {
            log.error("getInvoiceApplyBody error:{}", ExceptionUtils.getStackTrace(e));
        }
        return paramsStr;
    }


    /**
     * Builds the JSON body shared by the order sync and invoice calls for one recharge record. On
     * any failure it returns "" rather than null, so callers still send a request, just with an
     * empty body.
     */
    private String getInvoiceQueryApplyBody(CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO) {
        log.info("syncOrderToSqa getInvoiceQueryApplyBody:{}", JSON.toJSONString(cusUrRechargeCardRecordPO));
        String paramsStr = "";
        try {
            //请求参数
            InvoiceBaseModel invoiceBaseModel = new InvoiceBaseModel();
            //商户号
            invoiceBaseModel.setBrand_code(brandCode);
            // 门店id
            invoiceBaseModel.setStore_sn(storeSn);
            // 收银机编号
            invoiceBaseModel.setWorkstation_sn("0");
            //交易订单号
            invoiceBaseModel.setCheck_sn(String.valueOf(cusUrRechargeCardRecordPO.getRechargeRecordId()));
            //交易金额
            invoiceBaseModel.setAmount(cusUrRechargeCardRecordPO.getAmount().multiply(new BigDecimal(100)).toBigInteger().toString());
            //发票申请生成时间
            invoiceBaseModel.setRequest_time(String.valueOf(cusUrRechargeCardRecordPO.getCreateDate().getTime()));

            paramsStr = JSON.toJSONString(invoiceBaseModel);
        } catch (Exception e) {
            log.error("getInvoiceQueryApplyBody error:{}", ExceptionUtils.getStackTrace(e));
        }
        return paramsStr;
    }

    @SuppressWarnings("unchecked")
    private ResponseData<String> syncOrderToSqa(String paramsStr) {
        ResponseData<String> responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        //请求地址
        String orderSyncUrl = apiDomain + "/api/v1/orders";
        //签名
        String sign = getSqbSign(paramsStr + terminalKey);
        try {
            log.info("收钱吧订单流水入参:{}", paramsStr);
            //请求
            String result = OkHttpUtils.httpPost(orderSyncUrl, paramsStr, sign, terminalSn);
            log.info("收钱吧订单流水出参:{}", result);

            JSONObject retObj = JSON.parseObject(result);
            // A response without result_code throws a NullPointerException here. That exception is
            // caught below and reported as a parse failure.
            String resCode = retObj.get("result_code").toString();
            if (!resCode.equals("200")) {
                responseData.setMessage(null == retObj.get("error_msg") ? "同步订单错误" : retObj.get("error_msg").toString());
                return responseData;
            }
            //业务数据
            String responseStr = retObj.get("biz_response").toString();
            //解析业务数据
            JSONObject bizObj = JSON.parseObject(responseStr);
            // Both data and order_sn must be present. Either one missing is treated as a malformed
            // response, not as a business error.
            if (null == bizObj.get("data")) {
                responseData.setMessage("订单同步返回格式异常");
                return responseData;
            }
            String dataStr = bizObj.get("data").toString();
            JSONObject dataObj = JSON.parseObject(dataStr);
            if (null == dataObj.get("order_sn")) {
                responseData.setMessage("订单同步返回格式异常");
                return responseData;
            }
            String orderSnStr = dataObj.get("order_sn").toString();
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(orderSnStr);
        } catch (Exception e) {
            log.error("syncOrderToSqa analysis error:{}", ExceptionUtils.getStackTrace(e));
            responseData.setMessage("解析订单同步异常");
        }
        return responseData;
    }


    @SuppressWarnings("unchecked")
    private ResponseData invoiceApplyFromSqa(String paramsStr) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        //请求地址
        String invoiceApplyUrl = apiDomain + "/api/v1/einvoice/apply";
        //签名
        String sign = getSqbSign(paramsStr + terminalKey);
        try {
            log.info("收钱吧开票申请入参:{}", paramsStr);
            //请求
            String result = OkHttpUtils.httpPost(invoiceApplyUrl, paramsStr, sign, terminalSn);
            log.info("收钱吧开票申请出参:{}", result);

            JSONObject retObj = JSON.parseObject(result);
            String resCode = retObj.get("result_code").toString();
            if (!resCode.equals("200")) {
                responseData.setMessage(null == retObj.get("error_msg") ? "开票申请错误" : retObj.get("error_msg").toString());
                return responseData;
            }
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (Exception e) {
            log.error("invoiceApplyFromSqa analysis error:{}", ExceptionUtils.getStackTrace(e));
            responseData.setMessage("解析开票申请异常");
        }
        return responseData;
    }

    @SuppressWarnings("unchecked")
    private ResponseData<InvoiceApplyResponseModel> invoiceQueryApplyFromSqa(String paramsStr) {
        ResponseData<InvoiceApplyResponseModel> responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        //请求地址
        String invoiceApplyUrl = apiDomain + "/api/v1/einvoice/queryApply";
        //签名
        String sign = getSqbSign(paramsStr + terminalKey);
        try {
            log.info("收钱吧查看开票状态入参:{}", paramsStr);
            //请求
            String result = OkHttpUtils.httpPost(invoiceApplyUrl, paramsStr, sign, terminalSn);
            log.info("收钱吧查看开票状态出参:{}", result);

            JSONObject retObj = JSON.parseObject(result);
            String resCode = retObj.get("result_code").toString();
            if (!resCode.equals("200")) {
                responseData.setMessage(null == retObj.get("error_msg") ? "查看发票错误" : retObj.get("error_msg").toString());
                return responseData;
            }
            //业务数据
            String responseStr = retObj.get("biz_response").toString();
            //解析业务数据
            JSONObject bizObj = JSON.parseObject(responseStr);
            if (null == bizObj.get("data")) {
                responseData.setMessage("查询发票返回格式异常");
                return responseData;
            }
            String dataStr = bizObj.get("data").toString();
            InvoiceApplyResponseModel invoiceApplyResponseModel = JSON.parseObject(dataStr, InvoiceApplyResponseModel.class);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(invoiceApplyResponseModel);
        } catch (Exception e) {
            log.error("invoiceQueryApplyFromSqa analysis error:{}", ExceptionUtils.getStackTrace(e));
            responseData.setMessage("解析发票查询接口异常");
        }
        return responseData;
    }

    /**
     * Returns null when encoding fails. The callers still send the request, with a null signature.
     */
    private String getSqbSign(String signStr) {
        String sign = null;
        try {
            sign = SqbMD5Util.encryptMd5(signStr);
        } catch (UnsupportedEncodingException e) {
            log.error("error {}", ExceptionUtils.getStackTrace(e));
            return null;
        }
        return sign;
    }


    /**
     * The switch counts as on only when the Redis value is "1", compared without regard to case. A
     * missing key or any other value leaves it off.
     */
    private boolean checkUrInvoiceCloseSwitch(){
        Object obj = redisTemplate.opsForValue().get("ur_invoice_close_switch");
        if(null == obj){
            return false;
        }
        try{
            String invoiceCloseSwitch = String.valueOf(obj);
            if(!"1".equalsIgnoreCase(invoiceCloseSwitch)){
                return false;
            }
        } catch (Exception e){
            log.error("开关数据转换异常");
            return false;
        }
        return true;
    }

    /**
     * 数据同步功能
     * @param sysBrandId
     * @param memberCode
     * @param balance
     */

    private void updateMemberBalance(Long sysBrandId, String memberCode, BigDecimal balance) {
        MemberBalanceVO memberBalanceVO = new MemberBalanceVO();
        memberBalanceVO.setMemberCode(memberCode);
        memberBalanceVO.setBalance(balance);
        memberBalanceVO.setSysBrandId(sysBrandId);
        ResponseData<Integer> responseData = memberInfoApiService.updateMemberBalanceUR(memberBalanceVO);
        // A failure is only logged, never thrown. It is logged only when data is non-null and the
        // code is non-zero, so a failure response that carries null data goes unlogged.
        if (responseData.getData() != null && responseData.getCode() != 0) {
            log.info("同步会员表余额失败 : {}", JSON.toJSONString(memberBalanceVO));
        }
    }


    /**
     * 查询充值卡模板，状态等配置
     * @param vo
     * @return
     */
    @Override
    public ResponseData chargeRuleQuery(BaseCompanyBrandVO vo) {

        ResponseData<Object> responseData = new ResponseData<>();
        CusUrRechargeCardConfigVO rechargeCardConfigVO = new CusUrRechargeCardConfigVO();
        //获取充值配置
        CusUrRechargeCardConfigPOExample cusUrRechargeCardConfigPOExample = new CusUrRechargeCardConfigPOExample();
        cusUrRechargeCardConfigPOExample.createCriteria()
                .andValidEqualTo(true)
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getBrandId());
        List<CusUrRechargeCardConfigPOWithBLOBs> configPOS = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(cusUrRechargeCardConfigPOExample);
        if(CollectionUtils.isNotEmpty(configPOS)){
            CusUrRechargeCardConfigPOWithBLOBs cusUrRechargeCardConfigPOWithBLOBs = configPOS.get(0);
            BeanUtils.copyProperties(cusUrRechargeCardConfigPOWithBLOBs, rechargeCardConfigVO);
            // Remaining gift amount is the limit minus the amount already given. For example 5000
            // − 1200 = 3800. Either value being null throws.
            rechargeCardConfigVO.setRemainderGiveAmount(cusUrRechargeCardConfigPOWithBLOBs.getGiveLimitAmount().subtract(cusUrRechargeCardConfigPOWithBLOBs.getGiveAmount()));
            // rechargeJson holds a JSON array of gift tiers, which is parsed into
            // CusUrRechargeGiveVO items.
            rechargeCardConfigVO.setGiveList(JSONObject.parseArray(cusUrRechargeCardConfigPOWithBLOBs.getRechargeJson(), CusUrRechargeGiveVO.class));
        }
        //获取充值卡模板
        CusUrRechargeCardStylePOExample cusUrRechargeCardStylePOExample = new CusUrRechargeCardStylePOExample();
        cusUrRechargeCardStylePOExample.createCriteria()
                .andValidEqualTo(true)
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getBrandId());
        List<CusUrRechargeCardStylePO> stylePOS = cusUrRechargeCardStylePOMapper.selectByExample(cusUrRechargeCardStylePOExample);
        if(CollectionUtils.isNotEmpty(stylePOS)){
            List<CusUrRechargeCardConfigVO.CardCodeVO> cardStyleList = Lists.newArrayList();
            CusUrRechargeCardConfigVO.CardCodeVO cardCodeVO;
            for(CusUrRechargeCardStylePO stylePO : stylePOS){
                cardCodeVO = new CusUrRechargeCardConfigVO.CardCodeVO();
                cardCodeVO.setCardStyleCode(stylePO.getStyleCode());
                // Each style image path is joined with the configured QiNiu domain plus a trailing
                // slash. httpUrlCompatible receives both parts.
                cardCodeVO.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
                cardCodeVO.setDefaultStyle(stylePO.getDefaultStyle());
                cardStyleList.add(cardCodeVO);
            }
            rechargeCardConfigVO.setCardStyleList(cardStyleList);
        }
        responseData.setData(rechargeCardConfigVO);
        return responseData;
    }

    /**
     * 查询充值适用门店列表
     * @param vo
     * @return
     */
    @Override
    public ResponseData chargeRuleStoreQuery(BaseCompanyBrandVO vo) {
        ResponseData<Object> responseData = new ResponseData<>();
        CusUrRechargeCardRuleStoreVO cusUrRechargeCardRuleStoreVO = new CusUrRechargeCardRuleStoreVO();
        //获取充值配置
        CusUrRechargeCardConfigPOExample cusUrRechargeCardConfigPOExample = new CusUrRechargeCardConfigPOExample();
        cusUrRechargeCardConfigPOExample.createCriteria()
                .andValidEqualTo(true)
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getBrandId());
        List<CusUrRechargeCardConfigPOWithBLOBs> configPOS = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(cusUrRechargeCardConfigPOExample);
        if(CollectionUtils.isNotEmpty(configPOS)) {
            CusUrRechargeCardConfigPOWithBLOBs cusUrRechargeCardConfigPOWithBLOBs = configPOS.get(0);
            cusUrRechargeCardRuleStoreVO.setIsStoreLimit(cusUrRechargeCardConfigPOWithBLOBs.getIsStoreLimit());

            ResponseData<List<SysStorePo>> brandByIdSysStoreListRsp = storeServiceRpc.getBrandIdStoreList(vo.getBrandId());
            log.info("RechargeCardServiceImpl-chargeRuleStoreQuery,storeServiceRpc.getBrandIdStoreList,brandByIdSysStoreListRsp={}",JSON.toJSONString(brandByIdSysStoreListRsp));
            if(null != brandByIdSysStoreListRsp && brandByIdSysStoreListRsp.getCode() == 0 && brandByIdSysStoreListRsp.getData()!=null){
                List<SysStorePo> brandByIdSysStoreList = brandByIdSysStoreListRsp.getData();

                // A flag of 1 restricts the result to the ids in storeLimitList, a comma-separated
                // list of numeric ids. Any other value returns all of the brand's stores. Under a
                // limit, a null list throws, and an empty or non-numeric entry makes parseLong
                // throw.
                if (Objects.equals(1, cusUrRechargeCardConfigPOWithBLOBs.getIsStoreLimit())){
                    String storeLimitList = cusUrRechargeCardConfigPOWithBLOBs.getStoreLimitList();
                    List<Long> collect = Arrays.stream(storeLimitList.split(",")).map(Long::parseLong).collect(Collectors.toList());
                    // List.contains matches Long values by equals, so ids of the same value match
                    // even when they are different objects.
                    brandByIdSysStoreList = brandByIdSysStoreList.stream().filter(x -> collect.contains(x.getSysStoreId())).collect(Collectors.toList());
                }

                cusUrRechargeCardRuleStoreVO.setStoreList(ListCopyUtil.copyListProperties(brandByIdSysStoreList,CusUrRechargeCardRuleStoreVO.StoreVO::new));
            }

        }
        responseData.setData(cusUrRechargeCardRuleStoreVO);
        return responseData;
    }

    /**
     * 充值校验接口
     * @param vo
     * @return
     */
    @Override
    public ResponseData<ChargeVerifyRspVo> chargeVerify(ChargeVerifyReqVo vo) {
        ResponseData<ChargeVerifyRspVo> responseData = new ResponseData<>();
        ChargeVerifyRspVo rspVo = new ChargeVerifyRspVo();
        rspVo.setVerify(true);
        responseData.setData(rspVo);
        //判断用户是否注册
        MemberInfoModel memberInfoModel = getMemberInfoModel(vo);
        if (memberInfoModel == null) {
            rspVo.setVerify(false);
            rspVo.setReason("用户未注册");
            return responseData;
        }
        //充值限制条件校验
        ResponseData response = checkChargeRule(memberInfoModel, vo);
        // Any non-zero code from the rule check counts as a failure, and its message becomes the
        // reason.
        if (response.getCode() != 0) {
            rspVo.setVerify(false);
            rspVo.setReason(response.getMessage());
            return responseData;
        }

        return responseData;

    }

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

    /**
     * Looks up the member by card code, then phone, then recharge card number; each later lookup
     * that succeeds replaces the earlier result, so the recharge card's member wins. Returns null
     * when none match.
     */
    private MemberInfoModel getMemberInfoModel(ChargeBaseReqVo vo) {
        MemberInfoModel memberInfo = null;
        Long brandId = vo.getSysBrandId();
        Long companyId = vo.getSysCompanyId();
        String cardCode = vo.getCardCode();
        String rechargeCardNo = vo.getCardNo();
        String mobileTel = vo.getMobileTel();
        if (StrUtil.isNotBlank(cardCode)) {
            //1.根据cardCode获取会员信息
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(companyId);
            memberInfoModel.setBrandId(brandId);
            memberInfoModel.setCardNo(cardCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModelWithLevel(memberInfoModel);
            log.info("getMemberInfoModel获取会员信息:getSingleMemberModelWithLevel={}", JSON.toJSONString(singleMemberModel));
            // A lookup counts only when the response is present, its code is 0 and it carries
            // data; otherwise the earlier result is kept.
            if ((ObjectUtil.isNotNull(singleMemberModel)) && (singleMemberModel.getCode() == 0) && (singleMemberModel.getData() != null)) {
                memberInfo = singleMemberModel.getData();
            }
        }

        if (StrUtil.isNotBlank(mobileTel)) {
            //2、根据mobileTel获取会员
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(companyId);
            memberInfoModel.setBrandId(brandId);
            memberInfoModel.setPhone(mobileTel);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModelWithLevel(memberInfoModel);
            log.info("getMemberInfoModel获取会员信息:getSingleMemberModelWithLevel={}", JSON.toJSONString(singleMemberModel));
            if ((ObjectUtil.isNotNull(singleMemberModel)) && (singleMemberModel.getCode() == 0) && (singleMemberModel.getData() != null)) {
                memberInfo = singleMemberModel.getData();
            }
        }

        if (StrUtil.isNotBlank(rechargeCardNo)) {
            //3 查询储值卡 根据会员编码查询会员。
            CusUrRechargeCardPOExample cardExample = new CusUrRechargeCardPOExample();
            cardExample.createCriteria().andSysCompanyIdEqualTo(companyId).andSysBrandIdEqualTo(brandId).andValidEqualTo(true).andCardNoEqualTo(rechargeCardNo);
            List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(cardExample);
            // Only valid cards of the same company and brand are searched, and the first match's
            // member code is used.
            if (CollectionUtils.isNotEmpty(cardPOList)) {
                String memberCode = cardPOList.get(0).getMemberCode();
                MemberInfoModel memberInfoModel = new MemberInfoModel();
                memberInfoModel.setSysCompanyId(companyId);
                memberInfoModel.setBrandId(brandId);
                memberInfoModel.setMemberCode(memberCode);
                ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModelWithLevel(memberInfoModel);
                log.info("getMemberInfoModel获取会员信息:getSingleMemberModelWithLevel={}", JSON.toJSONString(singleMemberModel));
                if ((ObjectUtil.isNotNull(singleMemberModel)) && (singleMemberModel.getCode() == 0) && (singleMemberModel.getData() != null)) {
                    memberInfo = singleMemberModel.getData();
                }
            }
        }
        return memberInfo;
    }

    /**
     * 检测充值校验规则
     *
     * @param memberInfoModel 会员信息
     * @param vo              充值校验数据
     */
    private ResponseData checkChargeRule(MemberInfoModel memberInfoModel, ChargeVerifyReqVo vo) {
        log.info("checkChargeRule-memberInfoModel={},vo={}",JSON.toJSON(memberInfoModel),JSON.toJSON(vo));
        Long sysCompanyId = vo.getSysCompanyId();
        Long brandId = vo.getSysBrandId();
        ResponseData responseData = new ResponseData();
        String memberCode = memberInfoModel.getMemberCode();
        CusUrRechargeCardPO rechargeCardPO = CusUrRechargeCardPO.builder().sysBrandId(brandId).sysCompanyId(sysCompanyId).memberCode(memberCode).build();
        ResponseData<List<CusUrRechargeCardPO>> urRechargeCardRsp = queryDebitCardInfo(rechargeCardPO);
        List<CusUrRechargeCardPO> data = urRechargeCardRsp.getData();
        if (CollectionUtils.isNotEmpty(data)){
            CusUrRechargeCardPO cardPO = data.get(0);
            // A card status of 0 blocks any new recharge; only the first card found is checked.
            if (cardPO.getCardStatus()==(byte)0){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("您有一笔退款流程正在审核中");
                return responseData;
            }
        }
        ResponseData<CusUrRechargeConfigVO> rechargeConfig = getRechargeConfig(sysCompanyId, brandId);
        // A missing config or a failed lookup rejects the recharge outright in the final else
        // branch.
        if (rechargeConfig.getData() != null && rechargeConfig.getCode() != SysResponseEnum.FAILED.getCode()) {
            CusUrRechargeConfigVO configData = rechargeConfig.getData();
            // With no recharge rule JSON, any amount and gift are accepted and only the limit
            // checks below apply.
            if (StringUtils.isNotBlank(configData.getRechargeJson())){
                String rechargeJson = configData.getRechargeJson();
                List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(rechargeJson, CusUrRechargeGiveVO.class);
                // Amounts are compared as whole numbers: longValue drops any fraction, so a
                // request of 100.50 matches a rule of 100.
                Optional<CusUrRechargeGiveVO> first = giveList.stream().filter(x -> x.getAmount().equals(vo.getAmount().longValue())).findFirst();
                if (!first.isPresent()){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("充值金额不匹配当前充值规则");
                    return responseData;
                }
                for (CusUrRechargeGiveVO rechargeInfo : giveList) {
                    if (rechargeInfo.getAmount().equals(vo.getAmount().longValue())){
                        // Objects.equals is used here so a null configured gift amount fails the
                        // match instead of throwing.
                        if (!Objects.equals(rechargeInfo.getGiveAmount(), vo.getGiveAmount().longValue())){
                            responseData.setCode(SysResponseEnum.FAILED.getCode());
                            responseData.setMessage("赠送金额不匹配当前充值规则");
                            return responseData;
                        }
                        // Overwrites the caller's gift with the configured value so later limit
                        // checks use the rule's amount rather than the requested one.
                        vo.setGiveAmount(new BigDecimal(rechargeInfo.getGiveAmount()));
                        break;
                    }
                }
            }
            log.info("checkChargeRule-new-vo:{}",JSON.toJSON(vo));
            BigDecimal money = vo.getAmount();
            BigDecimal giveMoney = vo.getGiveAmount();
            //数据库单位为万元 要将其转为元
            //1、校验充值限额
            BigDecimal giveLimitAmount = configData.getGiveLimitAmount().multiply(new BigDecimal("10000"));
            // The configured give limit is stored in units of ten thousand, so 5 becomes 50000
            // before comparing; the check fails when the already-given total plus this gift would
            // exceed it, e.g. 49900 + 200 > 50000.
            if (configData.getGiveAmount().add(giveMoney).compareTo(giveLimitAmount) > 0) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("当前充值额度已超限额，暂不支持充值。如有疑问请联系客服4000-000-000");
                return responseData;
            }
            //3 校验按天充值限额
            if (configData.getEveryDayLimit().intValue() == 1 && CollectionUtils.isNotEmpty(data)) {
                CusUrRechargeCardPO cardInfo = data.get(0);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                // With no recorded recharge date the daily limit is not checked at all, so a
                // card's first recharge always passes this step.
                if (cardInfo.getLateRechargeDate() != null) {
                    // The stored daily total only counts for the day of the latest recharge; on
                    // any other calendar day it is treated as zero, e.g. 300 recharged yesterday
                    // does not count toward today's limit.
                    if (!fmt.format(cardInfo.getLateRechargeDate()).equals(fmt.format(new Date()))) {
                        cardInfo.setOnDayRechargeAmount(new BigDecimal("0"));
                    }
                    // The daily limit is compared directly in the configured amount's units,
                    // without the ten-thousand scaling applied to the give limit.
                    if (cardInfo.getOnDayRechargeAmount().add(money).compareTo(configData.getEveryDayLimitAmount()) > 0) {
                        responseData.setCode(SysResponseEnum.FAILED.getCode());
                        responseData.setMessage("为了您的资金安全，每人每天限充值" + configData.getEveryDayLimitAmount() + "，谢谢");
                        return responseData;
                    }
                }
            }
            //4 按月充值限额校验
            ResponseData checkUrEveryMonthRechargeLimitRes = checkUrEveryMonthRechargeLimit(vo.getAmount(), memberInfoModel, data, configData);
            if (!(checkUrEveryMonthRechargeLimitRes.getCode()==(SysResponseEnum.SUCCESS.getCode()))){
                responseData.setCode(checkUrEveryMonthRechargeLimitRes.getCode());
                responseData.setMessage(checkUrEveryMonthRechargeLimitRes.getMessage());
                return responseData;
            }
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询储蓄配置异常");
            return responseData;
        }
        // Reaching here means every check passed; the response keeps whatever default code a new
        // ResponseData carries.
        return responseData;
    }

    /**
     * Returns an empty ResponseData when the recharge may proceed, or code -1 with a message
     * naming the breached limit. money is the amount of this recharge and is added to the month's
     * history before comparing.
     */
    private ResponseData checkUrEveryMonthRechargeLimit(BigDecimal money, MemberInfoModel model, List<CusUrRechargeCardPO> cusUrRechargeCardPOList, CusUrRechargeConfigVO configData) {
        // 校验UR每人每月储值限制
        log.info("校验UR每人每月储值限制,会员memberCode:{}", model.getMemberCode());
        // A null type, or type 0, means no monthly limit. Any type value other than 1 or 2 also
        // falls through to the success return at the end.
        if (configData.getEveryMonthLimitType() == null) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},每人每月储值限制为空", model.getMemberCode());
            return new ResponseData<>();
        } else if (Integer.valueOf(0).equals(configData.getEveryMonthLimitType())) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},每人每月储值限制类型:{},为不限", model.getMemberCode(), configData.getEveryMonthLimitType());
            return new ResponseData<>();
        } else if (CollectionUtils.isEmpty(cusUrRechargeCardPOList)) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},会员无储值卡号,属首次购买,不限制", model.getMemberCode());
            return new ResponseData<>();
        }
        BigDecimal rechargeMoney = money;
        // Type 1 applies only when both the amount and the count limits are positive. If either is
        // null or not positive, no branch matches and the recharge is allowed.
        if (Integer.valueOf(1).equals(configData.getEveryMonthLimitType()) &&
                configData.getEveryMonthLimitAmount() != null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0
                && configData.getEveryMonthLimitCount() != null && configData.getEveryMonthLimitCount() > 0) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额和充值次数限制类型,每月限制金额:{},每月限制次数:{}", model.getMemberCode(), configData.getEveryMonthLimitAmount(), configData.getEveryMonthLimitCount());
            StatisticsMbrRechargeCardRecordReqVo statisticsMbrRechargeCardRecordReqVo = new StatisticsMbrRechargeCardRecordReqVo();
            statisticsMbrRechargeCardRecordReqVo.setSysCompanyId(model.getSysCompanyId());
            statisticsMbrRechargeCardRecordReqVo.setSysBrandId(model.getBrandId());
            statisticsMbrRechargeCardRecordReqVo.setMemberCode(model.getMemberCode());
            // The statistics window starts at the beginning of the current calendar month, so the
            // counts reset each month. If no start is produced, the current time is used instead.
            Date beginOfMonth = DateUtil.beginOfMonth(new Date());
            statisticsMbrRechargeCardRecordReqVo.setSearchBeginTime(beginOfMonth!=null?beginOfMonth:new Date());
            ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsMbrRechargeCardRecordVoRes = this.statisticsUrMemberRecharge(statisticsMbrRechargeCardRecordReqVo);
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额和充值次数限制类型,会员历史统计购买金额,购买次数结果:{}", model.getMemberCode(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(statisticsMbrRechargeCardRecordVoRes));
            Integer statisticRrechargeCount = 0;
            BigDecimal statisticRechargeAmount = new BigDecimal(0);
            // A missing response or missing data leaves the history at zero recharges and zero
            // amount, so only this recharge is compared with the limits.
            if (statisticsMbrRechargeCardRecordVoRes != null && statisticsMbrRechargeCardRecordVoRes.getData()!=null) {
                StatisticsMbrRechargeCardRecordVo statisticsMbrRechargeCardRecordVo = statisticsMbrRechargeCardRecordVoRes.getData();
                statisticRrechargeCount = statisticsMbrRechargeCardRecordVo.getRechargeCount();
                statisticRechargeAmount = statisticsMbrRechargeCardRecordVo.getRechargeAmount();
            }
            // Type 1 rejects only when both limits are exceeded together. With limits of 5000 and
            // 3, and a history of 4000 over 3 recharges, a recharge of 1500 (total 5500, 4th) is
            // rejected. A recharge of 500 (total 4500, 4th) passes, because only the count is
            // over.
            if (configData.getEveryMonthLimitAmount()!=null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0 && statisticRechargeAmount.add(rechargeMoney).compareTo(configData.getEveryMonthLimitAmount()) > 0
                    && configData.getEveryMonthLimitCount()!=null && configData.getEveryMonthLimitCount() > 0 && (statisticRrechargeCount+1) > configData.getEveryMonthLimitCount()) {
                log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额和充值次数限制类型,每月限制金额:{},每月限制次数:{},(会员历史累计+本次购买)累计金额:{},(会员历史累计+本次购买)次数:{},超过限制条件,不允许购买", model.getMemberCode(), configData.getEveryMonthLimitAmount(), configData.getEveryMonthLimitCount(), statisticRechargeAmount.add(rechargeMoney), statisticRrechargeCount+1);
                return new ResponseData<>(-1,"根据商务局备案管理，会员储值卡自2023年6月1日起，每个会员账户每月限充值"+configData.getEveryMonthLimitAmount()+"元，限充值"+configData.getEveryMonthLimitCount()+"次");
            }
        } else if (Integer.valueOf(2).equals(configData.getEveryMonthLimitType()) &&
                ((configData.getEveryMonthLimitAmount() != null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0) || (configData.getEveryMonthLimitCount() != null && configData.getEveryMonthLimitCount() > 0))) {
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,每月限制金额:{},每月限制次数:{}", model.getMemberCode(), configData.getEveryMonthLimitAmount(), configData.getEveryMonthLimitCount());
            StatisticsMbrRechargeCardRecordReqVo statisticsMbrRechargeCardRecordReqVo = new StatisticsMbrRechargeCardRecordReqVo();
            statisticsMbrRechargeCardRecordReqVo.setSysCompanyId(model.getSysCompanyId());
            statisticsMbrRechargeCardRecordReqVo.setSysBrandId(model.getBrandId());
            statisticsMbrRechargeCardRecordReqVo.setMemberCode(model.getMemberCode());
            Date beginOfMonth = DateUtil.beginOfMonth(new Date());
            statisticsMbrRechargeCardRecordReqVo.setSearchBeginTime(beginOfMonth!=null?beginOfMonth:new Date());
            ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsMbrRechargeCardRecordVoRes = this.statisticsUrMemberRecharge(statisticsMbrRechargeCardRecordReqVo);
            log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,会员历史统计购买金额,购买次数结果:{}", model.getMemberCode(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(statisticsMbrRechargeCardRecordVoRes));
            Integer statisticRrechargeCount = 0;
            BigDecimal statisticRechargeAmount = new BigDecimal(0);
            if (statisticsMbrRechargeCardRecordVoRes != null && statisticsMbrRechargeCardRecordVoRes.getData()!=null) {
                StatisticsMbrRechargeCardRecordVo statisticsMbrRechargeCardRecordVo = statisticsMbrRechargeCardRecordVoRes.getData();
                statisticRrechargeCount = statisticsMbrRechargeCardRecordVo.getRechargeCount();
                statisticRechargeAmount = statisticsMbrRechargeCardRecordVo.getRechargeAmount();
            }
            // Type 2 rejects when either limit is exceeded. The amount is checked first, so when
            // both are over, only the amount message is returned. The comparison is strict: with a
            // limit of 5000, history 4000 and a recharge of 1000, the total equals 5000 and is
            // allowed.
            if (configData.getEveryMonthLimitAmount()!=null && configData.getEveryMonthLimitAmount().compareTo(new BigDecimal(0)) > 0 && statisticRechargeAmount.add(rechargeMoney).compareTo(configData.getEveryMonthLimitAmount()) > 0) {
                log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,每月限制金额:{},(会员历史累计+本次购买)总金额:{},超过限制条件,不允许购买", model.getMemberCode(), configData.getEveryMonthLimitAmount(), statisticRechargeAmount.add(rechargeMoney));
                return new ResponseData<>(-1,"根据商务局备案管理，会员储值卡自2023年6月1日起，每个会员账户每月限充值"+configData.getEveryMonthLimitAmount()+"元");
            } else if (configData.getEveryMonthLimitCount()!=null && configData.getEveryMonthLimitCount() > 0 && (statisticRrechargeCount+1) > configData.getEveryMonthLimitCount()) {
                log.info("校验UR每人每月储值限制,会员memberCode:{},充值金额或充值次数限制类型,每月限制次数:{},(会员历史累计+本次购买)总次数:{},超过限制条件,不允许购买", model.getMemberCode(), configData.getEveryMonthLimitCount(), statisticRrechargeCount+1);
                return new ResponseData<>(-1,"根据商务局备案管理，会员储值卡自2023年6月1日起，每个会员账户每月限充值"+configData.getEveryMonthLimitCount()+"次");
            }
        }
        return new ResponseData<>();
    }

    /**
     * True when the card's valid date is at or before threeYearsAgoDate, or when its yyyy-MM-dd
     * day equals any of the three given day strings. The strings must therefore be formatted as
     * yyyy-MM-dd to match.
     */
    private boolean isRechargeCardExpired(final DateTime threeYearsAgoDate, final String threeDayAgo, final String sevenDayAgo, final String oneMonthAgo, CusUrRechargeCardPO rechargeCard) {
        return threeYearsAgoDate.isAfterOrEquals(rechargeCard.getValidDate()) || threeDayAgo.equals(DateUtil.format(rechargeCard.getValidDate(), "yyyy-MM-dd")) || sevenDayAgo.equals(DateUtil.format(rechargeCard.getValidDate(), "yyyy-MM-dd")) || oneMonthAgo.equals(DateUtil.format(rechargeCard.getValidDate(), "yyyy-MM-dd"));
    }
}
