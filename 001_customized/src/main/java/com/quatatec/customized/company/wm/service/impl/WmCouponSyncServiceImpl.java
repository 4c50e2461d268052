/*
 * Pushes coupon issuance and offline redemption to a remote coupon service over HTTP POST, using
 * an access token and a main store id fetched per brand through WmConnectorServiceFeign. Each
 * public method builds the endpoint URL from a configured prefix, posts a JSON body and reads a
 * nested "code" object for errcode/errmsg before checking a "data" object for the outcome.
 * Redemption also looks up the remote store mapped to the coupon's use store and records failed
 * syncs through SysSyncThirdFailLogFeign. The phone-based issue path parks certain rejected
 * coupons in a Redis list keyed by phone, which sendUserCouponForMjRetry later replays and then
 * deletes.
 */
package com.quatatec.customized.company.wm.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.vo.SysStoreRelationVo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.interfaces.rpc.WmConnectorServiceFeign;
import com.quatatec.connectorservice.util.HttpClientUtil;
import com.quatatec.core.facade.interfaces.SysSyncThirdFailLogFeign;
import com.quatatec.core.facade.models.bo.SysSyncThirdFailLogAddRequest;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.couponfacade.models.po.CouponEntityPO;
import com.quatatec.couponfacade.models.vo.CouponDetailModelVO;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.wm.service.WmCouponSyncService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class WmCouponSyncServiceImpl implements WmCouponSyncService {

    private static final Logger log = LoggerFactory.getLogger(WmCouponSyncServiceImpl.class);

    /**
     * Base URL for the member-id issue path and the default redemption path; endpoint paths are
     * appended directly, so the prefix must end with the separator the path needs.
     */
    @Value("${connector.361weimeng.urlPrefix}")
    private String wmUrlPrefix;
    /**
     * Alternate base URL used by sendUserCouponForMj and, for listed companies, by
     * consumeCouponForOffline.
     */
    @Value("${connector.mjweimeng.urlPrefix}")
    private String mjWmUrlPrefix;
    @Value("${connector.mjweimeng.mjcompanyId}")
    private Long mjWmCompanyId;
    /**
     * Comma-separated property split by SpEL and converted to Long, so "3,7" yields [3, 7];
     * consumeCouponForOffline switches to mjWmUrlPrefix for companies in this list.
     */
    @Value("#{'${connector.weimeng.companyIdList}'.split(',')}")
    private List<Long> weimengCompanyIdList;

    @Autowired
    private WmConnectorServiceFeign wmConnectorServiceFeign;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;
    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;
    @Autowired
    private SysSyncThirdFailLogFeign sysSyncThirdFailLogFeign;

    /**
     * Issues a coupon to a member identified by memberWid under the brand's main store. It returns
     * FAILED when the token lookup fails, the main store id is missing, the response is blank,
     * errcode is not "0", or any exception is thrown. SUCCESS with the parsed data object is set
     * only when data.state is 1; otherwise this method sets no code on the Result it returns.
     */
    @Override
    public Result sendUserCoupon(CouponDefinitionPOWithBLOBs definitionPo, CouponEntityPO couponEntityPO, Long memberWid) {
        Result result = new Result();
        try {
            Long sysBrandId = definitionPo.getSysBrandId();
            // The token is needed before anything else because it travels in the query string of
            // the POST URL.
            Result resultToken = wmConnectorServiceFeign.queryWmToken(sysBrandId);
            if (resultToken.getCode().equals(SysResponseEnum.FAILED.getCode())) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(resultToken.getMessage());
                return result;
            }
            Long mainStoreId = wmConnectorServiceFeign.getMainStoreId(sysBrandId);
            if (mainStoreId == null) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage("未获取到品牌:" + sysBrandId + ":对应总店ID!");
                return result;
            }
            String accessToken = String.valueOf(resultToken.getData());
            // For a prefix P and token T this gives P + "ec/coupon/sendUserCoupon?accesstoken=T".
            String sendCouponUrl = wmUrlPrefix + "ec/coupon/sendUserCoupon" + "?accesstoken=" + accessToken;
            JSONObject jsonCouponRequest = new JSONObject();
            jsonCouponRequest.put("storeId", mainStoreId);
            jsonCouponRequest.put("cardTemplateId", definitionPo.getErpCouponDefinitionCode());
            jsonCouponRequest.put("sendWid", memberWid);
            // The value "1" here is paired with sendWid; the phone-based variant sends "2"
            // together with a phone field.
            jsonCouponRequest.put("recipientIdent", "1");
            jsonCouponRequest.put("code", couponEntityPO.getCouponCode());
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("accept", "application/json; charset=utf-8");
            // Only the part before "?" is logged, which keeps the accesstoken query parameter out
            // of the log.
            log.info("WmCouponSyncServiceImpl sendUserCoupon，url:{}，param:{}", StringUtils.substringBefore(sendCouponUrl, "?"), jsonCouponRequest.toJSONString());
            String resultStr = HttpClientUtil.dopost(sendCouponUrl, jsonCouponRequest.toJSONString(), headers);
            log.info("券发放同步微盟业务，品牌id:{}，请求微盟端地址:{}，请求微盟端参数:{}，微盟端响应结果:{}",
                    sysBrandId, StringUtils.substringBefore(sendCouponUrl, "?"), jsonCouponRequest.toJSONString(), resultStr);
            if (StringUtils.isBlank(resultStr)) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(SysResponseEnum.FAILED.getMessage());
                return result;
            }
            // The top-level "code" field is itself a JSON object, so it is read as a string and
            // parsed a second time to reach errcode and errmsg.
            JSONObject jsonObject = JSON.parseObject(resultStr);
            String codeMain = jsonObject.getString("code");
            if (StringUtils.isNotEmpty(codeMain)) {
                JSONObject codeJson = JSONObject.parseObject(codeMain);
                String errCode = codeJson.getString("errcode");
                String errMsg = codeJson.getString("errmsg");
                // A missing errcode is not equal to "0", so a present code object without errcode
                // is treated as a failure.
                if (!"0".equals(errCode)) {
                    result.setCode(SysResponseEnum.FAILED.getCode());
                    result.setMessage(errMsg);
                    return result;
                }
            }
            // When the code object is absent, processing goes straight to data without any error
            // check.
            String data = jsonObject.getString("data");
            if (StringUtils.isNotEmpty(data)) {
                JSONObject dataJson = JSONObject.parseObject(data);
                Integer state = dataJson.getInteger("state");
                String code = dataJson.getString("code");
                if (1 == state) {
                    log.info("WmCouponSyncServiceImpl sendUserCoupon is success，coupon:{}", code);
                    result.setCode(SysResponseEnum.SUCCESS.getCode());
                    result.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    result.setData(dataJson);
                }
            }
        } catch (Exception e) {
            // Every exception, including parse errors on a malformed response, is turned into a
            // FAILED result rather than propagated.
            log.info("WmCouponSyncServiceImpl sendUserCoupon error:{}", ExceptionUtils.getStackTrace(e));
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return result;
    }

    /**
     * Reports an offline redemption of the coupon to the remote service, optionally tagging the
     * store where it was used. Blank responses, non-"0" errcodes and data.success being false are
     * written to the third-party failure log with the request body and raw response; token and
     * store lookup failures return FAILED without logging. On success the Result's data is the
     * coupon code.
     */
    @Override
    public Result consumeCouponForOffline(CouponEntityPO couponEntityPO) {
        Result result = new Result();
        try {
            Long sysBrandId = couponEntityPO.getSysBrandId();
            Result resultToken = wmConnectorServiceFeign.queryWmToken(sysBrandId);
            if (resultToken.getCode().equals(SysResponseEnum.FAILED.getCode())) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(resultToken.getMessage());
                return result;
            }
            String accessToken = String.valueOf(resultToken.getData());
            // Example: with weimengCompanyIdList [3, 7], company 7 posts to mjWmUrlPrefix and
            // company 5 stays on wmUrlPrefix.
            String url = wmUrlPrefix;
            if (!CollectionUtils.isEmpty(weimengCompanyIdList)) {
                if (weimengCompanyIdList.contains(couponEntityPO.getSysCompanyId())) {
                    url = mjWmUrlPrefix;
                }
            }
            String uesCouponUrl = url + "ec/coupon/consumeCouponForOffline" + "?accesstoken=" + accessToken;
            JSONObject jsonCouponRequest = new JSONObject();
            jsonCouponRequest.put("code", couponEntityPO.getCouponCode());

            //使用门店对应的微盟门店
            ResponseData<SysStoreRelationVo> sysStoreRelationVoRes = getWmStoreInfo(couponEntityPO.getUseStoreId(), couponEntityPO.getSysBrandId(), couponEntityPO.getSysCompanyId());
            // A failed store lookup aborts before the HTTP call, so no redemption is sent when the
            // mapping service errors.
            if(sysStoreRelationVoRes.getCode() != SysResponseEnum.SUCCESS.getCode()){
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(sysStoreRelationVoRes.getMessage());
                return result;
            }
            // The store fields are added only when a mapped remote store id exists; otherwise the
            // body carries just the coupon code.
            if(sysStoreRelationVoRes.getData() != null){
                SysStoreRelationVo storeRelationVo = sysStoreRelationVoRes.getData();
                if(storeRelationVo.getWmStoreId() != null) {
                    // useScene 7 is always sent together with storeId and never on its own.
                    jsonCouponRequest.put("useScene", 7);
                    jsonCouponRequest.put("storeId", storeRelationVo.getWmStoreId());
                }
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("accept", "application/json; charset=utf-8");
            log.info("WmCouponSyncServiceImpl consumeCouponForOffline，url:{}，param:{}", StringUtils.substringBefore(uesCouponUrl, "?"), jsonCouponRequest.toJSONString());
            String resultStr = HttpClientUtil.dopost(uesCouponUrl, jsonCouponRequest.toJSONString(), headers);
            log.info("券核销同步微盟业务，品牌id:{}，请求微盟端地址:{}，请求微盟端参数:{}，微盟端响应结果:{}",
                    sysBrandId, StringUtils.substringBefore(uesCouponUrl, "?"), jsonCouponRequest.toJSONString(), resultStr);
            if (StringUtils.isBlank(resultStr)) {
                // The failure record holds company, brand, coupon code, the JSON request body and
                // the raw response text, which is what a later resync can use.
                sysSyncThirdFailLogFeign.add(new SysSyncThirdFailLogAddRequest(couponEntityPO.getSysCompanyId(), sysBrandId, "1", "1", couponEntityPO.getCouponCode(), jsonCouponRequest.toJSONString(), resultStr));
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(SysResponseEnum.FAILED.getMessage());
                return result;
            }
            JSONObject jsonObject = JSON.parseObject(resultStr);
            String codeMain = jsonObject.getString("code");
            if (StringUtils.isNotEmpty(codeMain)) {
                JSONObject codeJson = JSONObject.parseObject(codeMain);
                String errCode = codeJson.getString("errcode");
                String errMsg = codeJson.getString("errmsg");
                if (!"0".equals(errCode)) {
                    sysSyncThirdFailLogFeign.add(new SysSyncThirdFailLogAddRequest(couponEntityPO.getSysCompanyId(), sysBrandId, "1", "1", couponEntityPO.getCouponCode(), jsonCouponRequest.toJSONString(), resultStr));
                    result.setCode(SysResponseEnum.FAILED.getCode());
                    result.setMessage(errMsg);
                    return result;
                }
            }
            String data = jsonObject.getString("data");
            if (StringUtils.isNotEmpty(data)) {
                JSONObject dataJson = JSONObject.parseObject(data);
                // Unlike the issue paths, redemption reads a boolean "success" field rather than
                // an integer state.
                Boolean success = dataJson.getBoolean("success");
                if (success) {
                    log.info("WmCouponSyncServiceImpl consumeCouponForOffline is success，coupon:{}", couponEntityPO.getCouponCode());
                    result.setCode(SysResponseEnum.SUCCESS.getCode());
                    result.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    result.setData(couponEntityPO.getCouponCode());
                } else {
                    //卡券同步失败
                    sysSyncThirdFailLogFeign.add(new SysSyncThirdFailLogAddRequest(couponEntityPO.getSysCompanyId(), sysBrandId, "1", "1", couponEntityPO.getCouponCode(), jsonCouponRequest.toJSONString(), resultStr));
                }
            }
        } catch (Exception e) {
            log.info("WmCouponSyncServiceImpl consumeCouponForOffline error:{}", ExceptionUtils.getStackTrace(e));
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return result;
    }

    /**
     * 获取微盟门店信息
     */
    private ResponseData<SysStoreRelationVo> getWmStoreInfo(String useStoreId, Long sysBrandId,Long sysCompanyId){
        // Maps an offline store id to its remote store relation. Blank useStoreId or a null brand
        // or company returns an empty ResponseData without calling the RPC, so the caller skips
        // the storeId field.
        log.info("useStoreId:{},sysBrandId:{},sysCompanyId:{}",useStoreId,sysBrandId,sysCompanyId);

        if (StringUtils.isBlank(useStoreId)) {
            return new ResponseData();
        }

        if (sysBrandId == null) {
            return new ResponseData();
        }

        if (sysCompanyId == null) {
            return new ResponseData();
        }

        // 获取微盟门店信息
        ResponseData<SysStoreRelationVo> storeRelationVoRes = storeServiceRpc.getSysStoreRelationVoByOfflineStoreId(useStoreId,sysBrandId,sysCompanyId);
        // A null RPC response and any non-success code both fall into the else branch and are
        // reported as FAILED.
        if(storeRelationVoRes != null && SysResponseEnum.SUCCESS.getCode() == storeRelationVoRes.getCode()){
            SysStoreRelationVo sysStoreRelationVo = storeRelationVoRes.getData();
            // A successful lookup with no relation record is treated like missing input: an empty
            // ResponseData, not an error.
            if(sysStoreRelationVo == null) return new ResponseData();
            log.info("门店信息查询成功,对应微盟门店id为:{}",sysStoreRelationVo.getWmStoreId());
            return new ResponseData(sysStoreRelationVo);
        }else{
            log.info("门店信息查询失败,storePoRes:{}", JacksonUtil.bean2Json(storeRelationVoRes));
            return new ResponseData(SysResponseEnum.FAILED.getCode(),"门店信息查询失败,需要重试");
        }
    }

    /**
     * Issues a coupon by phone number through mjWmUrlPrefix, using the definition's
     * wmCouponDefinitionCode as the template id. Besides the checks in sendUserCoupon, it treats
     * one specific errcode as deferrable: the coupon is queued in Redis for
     * sendUserCouponForMjRetry and SUCCESS is returned even though nothing was issued.
     */
    @Override
    public Result sendUserCouponForMj(CouponDefinitionPOWithBLOBs definitionPo, CouponEntityPO couponEntityPO, String phone) {
        Result result = new Result();
        try {
            Long sysBrandId = definitionPo.getSysBrandId();
            Result resultToken = wmConnectorServiceFeign.queryWmToken(sysBrandId);
            if (resultToken.getCode().equals(SysResponseEnum.FAILED.getCode())) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(resultToken.getMessage());
                return result;
            }
            Long mainStoreId = wmConnectorServiceFeign.getMainStoreId(sysBrandId);
            if (mainStoreId == null) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage("未获取到品牌:" + sysBrandId + ":对应总店ID!");
                return result;
            }
            String accessToken = String.valueOf(resultToken.getData());
            String sendCouponUrl = mjWmUrlPrefix + "ec/coupon/sendUserCoupon" + "?accesstoken=" + accessToken;
            JSONObject jsonCouponRequest = new JSONObject();
            jsonCouponRequest.put("storeId", mainStoreId);
            // This template id comes from getWmCouponDefinitionCode, while the member-id path uses
            // getErpCouponDefinitionCode.
            jsonCouponRequest.put("cardTemplateId", definitionPo.getWmCouponDefinitionCode());
            jsonCouponRequest.put("phone", phone);
            jsonCouponRequest.put("recipientIdent", "2");
            jsonCouponRequest.put("code", couponEntityPO.getCouponCode());
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("accept", "application/json; charset=utf-8");
            log.info("WmCouponSyncServiceImpl sendUserCoupon，url:{}，param:{}", StringUtils.substringBefore(sendCouponUrl, "?"), jsonCouponRequest.toJSONString());
            String resultStr = HttpClientUtil.dopost(sendCouponUrl, jsonCouponRequest.toJSONString(), headers);
            log.info("券发放同步微盟业务，品牌id:{}，请求微盟端地址:{}，请求微盟端参数:{}，微盟端响应结果:{}",
                    sysBrandId, StringUtils.substringBefore(sendCouponUrl, "?"), jsonCouponRequest.toJSONString(), resultStr);
            if (StringUtils.isBlank(resultStr)) {
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(SysResponseEnum.FAILED.getMessage());
                return result;
            }
            JSONObject jsonObject = JSON.parseObject(resultStr);
            String codeMain = jsonObject.getString("code");
            if (StringUtils.isNotEmpty(codeMain)) {
                JSONObject codeJson = JSONObject.parseObject(codeMain);
                String errCode = codeJson.getString("errcode");
                String errMsg = codeJson.getString("errmsg");
                // This errcode is checked before the generic non-"0" check, so it never reaches
                // the FAILED branch below.
                if ("900010010006003".equals(errCode)) {
                    log.info("sendUserCouponForMj 发券手机号不存在:{}", phone);
                    JSONObject redisJson = new JSONObject();
                    redisJson.put("definitionPo", definitionPo);
                    redisJson.put("couponEntityPO", couponEntityPO);
                    // The key is per phone, so several coupons for the same phone accumulate in
                    // one list.
                    String redisKey = "customized:coupon:mj:retry:" + phone;
                    //保存信息30天过期
                    redisTemplate.opsForList().leftPush(redisKey, redisJson);
                    // The expiry is reset on every push, so the list lives 30 days after the most
                    // recent coupon was queued, not after the first.
                    redisTemplate.expire(redisKey, 30, TimeUnit.DAYS);
                    log.info("缓存redis完成:" + couponEntityPO.getCouponCode());
                    // Callers see SUCCESS for a queued coupon and cannot tell it apart from an
                    // issued one by the code alone.
                    result.setCode(SysResponseEnum.SUCCESS.getCode());
                    result.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    return result;
                }
                if (!"0".equals(errCode)) {
                    result.setCode(SysResponseEnum.FAILED.getCode());
                    result.setMessage(errMsg);
                    return result;
                }
            }
            String data = jsonObject.getString("data");
            if (StringUtils.isNotEmpty(data)) {
                JSONObject dataJson = JSONObject.parseObject(data);
                Integer state = dataJson.getInteger("state");
                String code = dataJson.getString("code");
                if (1 == state) {
                    log.info("WmCouponSyncServiceImpl sendUserCoupon is success，coupon:{}", code);
                    result.setCode(SysResponseEnum.SUCCESS.getCode());
                    result.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    result.setData(dataJson);
                }
            }
        } catch (Exception e) {
            log.info("WmCouponSyncServiceImpl sendUserCoupon error:{}", ExceptionUtils.getStackTrace(e));
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return result;
    }

    /**
     * Replays every coupon queued for the phone, skipping those whose current coupon record is
     * missing or whose status is not 20. It always returns true, and it deletes the key after the
     * loop whatever the outcome of each resend.
     */
    @Override
    public boolean sendUserCouponForMjRetry(String phone) {
        log.info("示例品牌发券重试:" + phone);
        String redisKey = "customized:coupon:mj:retry:" + phone;
        // The range 0 to -1 reads the whole list; an empty or absent key yields an empty or null
        // list and the loop is skipped.
        List<Object> list = redisTemplate.opsForList().range(redisKey, 0, -1);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Object object : list) {
                // The entries are read back as JSONObject, the type that was pushed, and each
                // stored object is rebuilt with getObject.
                JSONObject redisJson = (JSONObject) object;
                CouponDefinitionPOWithBLOBs definitionPo = redisJson.getObject("definitionPo", CouponDefinitionPOWithBLOBs.class);
                CouponEntityPO couponEntityPO = redisJson.getObject("couponEntityPO", CouponEntityPO.class);
                log.info("示例品牌发券重试:" + couponEntityPO.getCouponCode());
                //检查卡券是否有效
                CouponDetailModelVO couponDetailModelVO = couponQueryServiceFeign.findCouponByCouponCode(couponEntityPO.getCouponCode()).getData();
                // The status is read from the live coupon record rather than from the queued copy,
                // so a coupon changed since queuing is judged by its current state.
                if (couponDetailModelVO == null || !Byte.valueOf("20").equals(couponDetailModelVO.getCouponEntityPO().getCouponStatus())) {
                    log.info("券不存在或已无效无法补发:" + couponEntityPO.getCouponCode());
                } else {
                    // The resend's Result is ignored; if it queues the coupon again, that push
                    // lands on the same key that is deleted right after the loop.
                    sendUserCouponForMj(definitionPo, couponEntityPO, phone);
                }
            }
        }
        // The delete runs even when the list was empty or some resends failed, so no entry stays
        // queued after a retry call.
        redisTemplate.delete(redisKey);
        return true;
    }

}
