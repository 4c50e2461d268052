package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.vo.BaseCompanyBrandVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeGiveVO;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyRspVo;
import com.quatatec.customized.facade.models.vo.ur.CusUrRechargeCardConfigVO;
import com.quatatec.customized.facade.models.vo.ur.CusUrRechargeCardRuleStoreVO;
import com.quatatec.customized.facade.models.vo.ur.InvoiceApplyResponseModel;
import com.quatatec.customized.facade.models.vo.ur.InvoiceBaseModel;
import com.quatatec.customized.facade.utils.ListCopyUtil;
import com.quatatec.customized.facade.utils.OkHttpUtils;
import com.quatatec.customized.facade.utils.SqbMD5Util;
import com.quatatec.customized.mappers.CusUrRechargeCardConfigPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberBalanceVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.google.common.collect.Lists;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardConfigPOMapper cusUrRechargeCardConfigPOMapper;

    @Autowired
    private CusUrRechargeCardStylePOMapper cusUrRechargeCardStylePOMapper;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private QiNiuConfig qiNiuConfig;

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
}
