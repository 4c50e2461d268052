/*
 * Takes batches of channel, precinct-area and store records as a JSON string, checks each record,
 * and publishes each accepted record as a JSON message to a RocketMQ topic for its kind. Each
 * rejected record becomes a failed-batch row through failedBatchDataPOMapper. Each of the three
 * batch methods runs the same sequence: GetMapListJson checks the batch number and size, the
 * per-record loop sends or rejects each record, and a new thread then asks
 * Cus361ResponseFailedDataService to handle the batch's failed data. Stores whose business status
 * is neither 10 nor 20 are never published; they are recorded as failures, a staff-sync log
 * message is sent, and the whole response becomes FAILED.
 */
package com.quatatec.customized.company.store361.service.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.SendResult;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.connectorservice.interfaces.rpc.IcrmConnectorServiceFeign;
import com.quatatec.customized.common.constants.Cus361ResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.service.Cus361ResponseFailedDataService;
import com.quatatec.customized.company.store361.service.Cus361Service;
import com.quatatec.customized.facade.models.po.Cus361FailedBatchDataPO;
import com.quatatec.customized.facade.models.vo.Cus361ChannelDataVo;
import com.quatatec.customized.facade.models.vo.Cus361PrecinctAreaVo;
import com.quatatec.customized.facade.models.vo.Cus361StoreFieldsVo;
import com.quatatec.customized.mappers.Cus361FailedBatchDataPOMapper;
import com.quatatec.customized.mappers.Cus361OrderPointsDetailsPOMapper;
import com.quatatec.customized.rocketmq.rocketutils.RocketMQ361Config;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.rocketutils.RocketMQClient;
import com.quatatec.wechatenterprise.service.entity.po.WxqyStaffSyncLogPO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose fields are only injected collaborators and loggers, so state for a single
 * request lives in local variables and in a GetMapListJson instance.
 */
@Service
public class Cus361RpcServiceImpl implements Cus361Service {

    /**
     * Both loggers write under this class's name; log is used in the callback threads and in
     * sendStaffSyncLogTopic, logger everywhere else.
     */
    private static final Logger log = LoggerFactory.getLogger(Cus361RpcServiceImpl.class);

    /**
     * Sends the Aliyun ONS Message objects for the channel, area and store topics, whose names
     * come from rocketMQ361Config.
     */
    @Autowired
    RocketMQClient rocketMQClient;
    @Autowired
    RocketMQ361Config rocketMQ361Config;
    /**
     * Every rejected record is inserted here with insertSelective, tagged with batchDataType "10"
     * for channels, "20" for areas and "30" for stores, and status "0".
     */
    @Autowired
    Cus361FailedBatchDataPOMapper failedBatchDataPOMapper;
    @Autowired
    private Cus361ResponseFailedDataService cus361ResponseFailedDataService;
    /**
     * Used only by select361OrderIntegral.
     */
    @Autowired
    private Cus361OrderPointsDetailsPOMapper cus361OrderPointsDetailsPOMapper;
    /**
     * Used only to turn a brand code into company and brand ids for the closed-store sync log.
     */
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    /**
     * Sends only the staff-sync log message, unlike rocketMQClient, which sends the three data
     * topics.
     */
    @Autowired
    RocketMQTemplate rocketMQTemplate;

    private static final Logger logger = LoggerFactory.getLogger(Cus361RpcServiceImpl.class);

    @Autowired
    IcrmConnectorServiceFeign icrmConnectorServiceFeign;

    /**
     * The result is FAILED only when GetMapListJson rejects the whole batch. Otherwise it is
     * SUCCESS with the batch number as data, even if every record was rejected, because rejected
     * records only produce failed-batch rows.
     */
    @Override
    public ResponseData addAndUpdate361ChannelData(String jsonStr, Long corpId){
        logger.info("Cus361RpcServiceImpl addAndUpdate361ChannelData method {}" + corpId);
        // Starting from a FAILED response lets an early return from GetMapListJson carry a failure
        // code, because GetMapListJson writes its code and message into this same object.
        ResponseData responseData=getFailData();
        //解析json获取各个字段
        GetMapListJson getMapListJson = new GetMapListJson(jsonStr, responseData).invoke();
        // is() returns true when the batch was refused; responseData then already holds the
        // specific code and message.
        if (getMapListJson.is()) return responseData;
        List<Map<String, String>> mapListJson = getMapListJson.getMapListJson();
        String batchNo = getMapListJson.getBatchNo();
        //数据校验&入库
        for (int i = 0; i < mapListJson.size(); i++) {
            // A record is sent only when isChannelParamBlank finds both corpCode and
            // sapCustomerCode non-blank. Otherwise that method stores the whole request string,
            // not just this record, as the error body, and the record is skipped. A missing key
            // reads as null and counts as blank.
            Cus361ChannelDataVo vo=new Cus361ChannelDataVo();
            Map<String, String> map = mapListJson.get(i);
            String channelName = map.get("channelName");
            String corpCode = map.get("corpCode");
            String sapCustomerCode = map.get("sapCustomerCode");
            //存值及校验
            if (!isChannelParamBlank(jsonStr, corpId, batchNo, corpCode, sapCustomerCode)) {
                vo.setChannelName(channelName);
                vo.setCorpCode(corpCode);
                vo.setSapCustomerCode(sapCustomerCode);
                vo.setBatchNo(batchNo);
                vo.setSysCompanyId(corpId);
                vo.setValid(true);
                //vo信息放入Cus361ChannelDataMessage队列中消费
                cus361ChannelDataMessage(vo);
            }
        }
        //批次处理抛回结果异步线程
        new Thread(()->{
            // The callback thread starts only after every record has been sent or rejected, and
            // the method returns without waiting for it. Exceptions inside it are only logged, so
            // the caller never sees a callback failure.
            try{
                log.info("Cus361RpcServiceImpl channelCallBack start param:{}",batchNo);
                cus361ResponseFailedDataService.get361ChannelFailedData(batchNo);
            }catch (Exception e){
                log.error("Cus361RpcServiceImpl addAndUpdate361ChannelData error:{}, param:{}",e,batchNo);
            }
        }).start();
        // The batch number is returned as data so the caller can match this reply to the later
        // failed-data callback.
        responseData.setData(batchNo);
        setSuccessData(responseData);
        return responseData;
    }

    /**
     * Serialises the VO with JacksonUtil and sends it to the channel topic. The send result is
     * only logged and is not inspected by any caller.
     */
    private void cus361ChannelDataMessage(Cus361ChannelDataVo vo) {
        String message361ChannelBody = JacksonUtil.bean2Json(vo);
        logger.info("cus361ChannelDataMessage rocketmq message361ChannelBody param:{}", message361ChannelBody);
        Message message = new Message();
        message.setTopic(rocketMQ361Config.cus361ChannelDataTopic);
        // getBytes() without a charset encodes with the JVM's default charset, so non-ASCII values
        // such as channel names depend on that default.
        message.setBody(message361ChannelBody.getBytes());
        SendResult sendResult = rocketMQClient.sendMessage(message);
        logger.info("cus361Channel sendResult : {}", JacksonUtil.bean2Json(sendResult));
    }

    /**
     * Same flow as the channel method, but each record needs a non-blank areaCode and areaInfo,
     * and its callback calls get361AreaFailedData.
     */
    @Override
    public ResponseData addAndUpdate361PrecinctArea(String jsonStr, Long corpId){
        logger.info("Cus361RpcServiceImpl addAndUpdate361PrecinctArea method {}" + corpId);
        ResponseData responseData=getFailData();
        //解析json获取各个字段
        GetMapListJson getMapListJson = new GetMapListJson(jsonStr, responseData).invoke();
        if (getMapListJson.is()) return responseData;
        List<Map<String, String>> mapListJson = getMapListJson.getMapListJson();
        String batchNo = getMapListJson.getBatchNo();
        //数据校验&入库
        for (int i = 0; i < mapListJson.size(); i++) {
            // A rejected area record stores the whole request as its error body and areaCode as
            // its key, and that key may itself be blank.
            Cus361PrecinctAreaVo vo=new Cus361PrecinctAreaVo();
            Map<String, String> map = mapListJson.get(i);
            String areaCode = map.get("areaCode");
            String areaInfo = map.get("areaInfo");
            //存值及校验
            if (!isPAreaParamBlank(jsonStr, corpId, batchNo, areaCode, areaInfo)) {
                vo.setAreaCode(areaCode);
                vo.setAreaInfo(areaInfo);
                vo.setBatchNo(batchNo);
                vo.setSysCompanyId(corpId);
                vo.setValid(true);
                //vo信息放入Cus361PrecinctAreaMessage队列中消费
                cus361PrecinctAreaMessage(vo);
            }
        }
        //批次处理抛回结果异步线程
        new Thread(()->{
            // The area callback starts right away, unlike the store callback, which waits 30
            // seconds.
            try{
                log.info("Cus361RpcServiceImpl areaCallBack start param:{}",batchNo);
                cus361ResponseFailedDataService.get361AreaFailedData(batchNo);
            }catch (Exception e){
                log.error("Cus361RpcServiceImpl addAndUpdate361PrecinctArea error:{}, param:{}",e,batchNo);
            }
        }).start();
        responseData.setData(batchNo);
        setSuccessData(responseData);
        return responseData;
    }

    /**
     * Same pattern as cus361ChannelDataMessage, sent to the precinct-area topic with the same
     * default-charset encoding.
     */
    private void cus361PrecinctAreaMessage(Cus361PrecinctAreaVo vo) {
        String message361PAreaBody = JacksonUtil.bean2Json(vo);
        logger.info("cus361PrecinctAreaMessage rocketmq message361PAreaBody param:{}", message361PAreaBody);
        Message message = new Message();
        message.setTopic(rocketMQ361Config.cus361PrecinctAreaTopic);
        message.setBody(message361PAreaBody.getBytes());
        SendResult sendResult = rocketMQClient.sendMessage(message);
        logger.info("cus361PArea sendResult : {}", JacksonUtil.bean2Json(sendResult));
    }

    /**
     * Takes no company id, so store failure rows carry no sysCompanyId. Records need a non-blank
     * brandCode and storeCode, plus a business status of 10 or 20. If any record fails the status
     * check, the response is FAILED, yet records with a valid status have already been published.
     */
    @Override
    public ResponseData addAndUpdateStoreFieldsInfo(String storeJsonStr){
        logger.info("Cus361RpcServiceImpl addAndUpdateStoreFieldsInfo method:"+storeJsonStr);
        ResponseData responseData=getFailData();
        //解析json获取各个字段
        GetMapListJson getMapListJson = new GetMapListJson(storeJsonStr, responseData).invoke();
        if (getMapListJson.is()) return responseData;
        List<Map<String, String>> mapListJson = getMapListJson.getMapListJson();
        String batchNo = getMapListJson.getBatchNo();
        // Becomes true on the first closing-status record and stays true. It only changes the
        // final response and does not stop later records from being sent.
        Boolean isClose = false;
        //数据校验&入库
        for (int i = 0; i < mapListJson.size(); i++) {
            // isStoreFieldsParamBlank receives this single record re-serialised to JSON as the
            // error body, unlike the channel and area checks, which store the whole request.
            Cus361StoreFieldsVo vo=new Cus361StoreFieldsVo();
            Map<String, String> map = mapListJson.get(i);
            String brandCode = map.get("brandCode");
            String storeCode = map.get("storeCode");
            //存值及校验
            if(!isStoreFieldsParamBlank(JacksonUtil.bean2Json(map),batchNo,brandCode,storeCode)){
                // An empty string becomes null, and null is then treated as a closing status. A
                // missing key also becomes null.
                Integer businessStatus = StringUtils.isNotEmpty(map.get("businessStatus")) ? Integer.parseInt(map.get("businessStatus")) : null;
                // Example: "10" or "20" builds and sends the VO, while "30", "" or a missing key
                // takes the closing path. Non-numeric text such as "abc" makes Integer.parseInt
                // throw NumberFormatException, which is not caught here. The method then exits
                // after the earlier records were sent and before the callback thread starts.
                if (skipExecuteFlag(businessStatus)) {
                    isClose = true;
                    logger.error("不支持关店操作！");
                    // The closing-path failure row has no sysCompanyId and uses the store code as
                    // its key and the record JSON as its body.
                    Cus361FailedBatchDataPO failedDataPo = new Cus361FailedBatchDataPO();
                    failedDataPo.setBatchNo(batchNo);
                    failedDataPo.setBatchDataType("30");
                    failedDataPo.setErrorPk(storeCode);
                    failedDataPo.setErrorBody(JacksonUtil.bean2Json(map));
                    failedDataPo.setErrorReason("不支持关店操作！");
                    failedDataPo.setCreateDate(new Date());
                    failedDataPo.setStatus("0");
                    failedBatchDataPOMapper.insertSelective(failedDataPo);
                    // Runs after the failure row is inserted; any error inside it is caught there,
                    // so it never interrupts the loop.
                    sendStaffSyncLogTopic(map, brandCode, storeCode);
                }else{
                    // The VO is filled only on the open-status path, so a closing-status record
                    // never reaches the store topic.
                    vo.setBrandCode(brandCode);
                    vo.setStoreCode(storeCode);
                    vo.setBatchNo(batchNo);
                    vo.setStoreName(map.get("storeName"));
                    vo.setStorePhone(map.get("storePhone"));
                    vo.setStoreOrcode(map.get("storeOrcode"));
                    vo.setStoreType(map.get("storeType"));
                    vo.setStoreOwner(map.get("storeOwner"));
                    vo.setStoreInfo(map.get("storeInfo"));
                    vo.setProvince(map.get("province"));
                    vo.setCity(map.get("city"));
                    vo.setCounty(map.get("county"));
                    // "<br>&nbsp;<br>" is removed before the plain "<br>", because the other order
                    // would leave "&nbsp;" behind. Example: "A<br>&nbsp;<br>B<br>C" becomes "ABC".
                    vo.setDetailedAddress(map.get("detailedAddress") != null ?map.get("detailedAddress").replace("<br>&nbsp;<br>","").replace("<br>","") : null);
                    vo.setLng(map.get("lng"));
                    vo.setLat(map.get("lat"));
                    vo.setStoreBusinessTime(map.get("storeBusinessTime"));
                    // An empty string or a missing key maps to null here.
                    vo.setModelType(StringUtils.isNotEmpty(map.get("modelType"))?Integer.parseInt(map.get("modelType")):null);
                    // By this point businessStatus can only be 10 or 20, because every other value
                    // took the closing branch.
                    vo.setBusinessStatus(StringUtils.isNotEmpty(map.get("businessStatus"))?Integer.parseInt(map.get("businessStatus")):null);
                    // The text goes through a double before BigDecimal.valueOf, so the scale
                    // follows the double's shortest string form: "12.50" becomes 12.5. Non-numeric
                    // text throws here just like the integer fields.
                    vo.setStoreSize(StringUtils.isNotEmpty(map.get("storeSize"))?BigDecimal.valueOf(Double.parseDouble(map.get("storeSize"))):null);
                    vo.setAreaCode(map.get("areaCode"));
                    vo.setSapCustomerCode(map.get("sapCustomerCode"));
                    vo.setCorpCode(map.get("corpCode"));
                    vo.setOriginStoreCode(map.get("originStoreCode"));
                    vo.setBusinessType(map.get("businessType"));
                    vo.setValid(true);
                    // offlineOrgCode is copied from corpCode only when corpCode has non-whitespace
                    // text; otherwise it stays unset.
                    if(StringUtils.isNotBlank(vo.getCorpCode())){
                        vo.setOfflineOrgCode(vo.getCorpCode());
                    }

                    vo.setStoreBusinessDistrictLevel(map.get("storeBusinessDistrictLevel"));
                    vo.setStoreTypeOfBusinessDistrict(map.get("storeTypeOfBusinessDistrict"));
                    vo.setStoreBusinessCircleDescription(map.get("storeBusinessCircleDescription"));
                    vo.setStoreConsumerDescription(map.get("storeConsumerDescription"));
                    vo.setStorePriceSensitivity(map.get("storePriceSensitivity"));
                    vo.setStoreAdultClothesRegion(map.get("storeAdultClothesRegion"));
                    // An empty or missing opening or closing date maps to null.
                    vo.setStoreOpeningDate(StringUtils.isNotEmpty(map.get("storeOpeningDate")) ? DateUtils.StringFormatTime(map.get("storeOpeningDate")) : null);
                    vo.setStoreClosingDate(StringUtils.isNotEmpty(map.get("storeClosingDate")) ? DateUtils.StringFormatTime(map.get("storeClosingDate")) : null);
                    vo.setStoreCashRegisterMethod(map.get("storeCashRegisterMethod"));
                    // An empty or missing assistant count maps to null.
                    vo.setStoreNumberOfShopAssistants(StringUtils.isNotEmpty(map.get("storeNumberOfShopAssistants")) ? Integer.parseInt(map.get("storeNumberOfShopAssistants")) : null);
                    vo.setStoreAdultClothesSalesLevel(map.get("storeAdultClothesSalesLevel"));
                    vo.setStoreAdultClothesNewProductLevel(map.get("storeAdultClothesNewProductLevel"));
                    vo.setStorePackageLevel(map.get("storePackageLevel"));
                    vo.setStoreFashionAttribute(map.get("storeFashionAttribute"));
                    vo.setStoreGrouping(map.get("storeGrouping"));
                    vo.setStoreAdultClothesStoreLevel(map.get("storeAdultClothesStoreLevel"));
                    vo.setStoreChildrenClothesStoreLevel(map.get("storeChildrenClothesStoreLevel"));
                    vo.setStoreBrandName(map.get("storeBrandName"));
                    vo.setStoreAreaName(map.get("storeAreaName"));
                    vo.setStoreSapCustomerName(map.get("storeSapCustomerName"));
                    vo.setStoreCorpName(map.get("storeCorpName"));
                    vo.setStoreOriginStoreName(map.get("storeOriginStoreName"));
                    // Published only after every field above has been set; a parse error in any
                    // earlier field stops this record from being sent.
                    cus361StoreFieldsMessage(vo);
                }
            }
        }
        //批次处理抛回结果异步线程
        new Thread(()->{
            // Any exception, including an interrupt during the sleep, is caught below and only
            // logged.
            try{
                // Waits 30 seconds before get361StoreFailedData runs. The response has usually
                // already been returned by then, because the thread is not joined.
                Thread.sleep(30*1000);
                log.info("Cus361RpcServiceImpl storeCallBack start param:{}",batchNo);
                cus361ResponseFailedDataService.get361StoreFailedData(batchNo);
            }catch (Exception e){
                log.error("Cus361RpcServiceImpl addAndUpdateStoreFieldsInfo error:{}, param:{}",e,batchNo);
            }
        }).start();
        // The closing-store reply still carries the batch number as data, so the caller can follow
        // the callback for the open stores that were sent.
        if (isClose) {
            responseData.setData(batchNo);
            responseData.setMessage("存在关店门店，接口不会处理关店门店");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // Reached only when no record had a closing status; records rejected for a blank brand or
        // store code do not change this outcome.
        responseData.setData(batchNo);
        setSuccessData(responseData);
        return responseData;
    }

    /**
     * Returns false only for 10 and 20; null and every other value return true.
     * Integer.valueOf(10).equals(...) stays null-safe when the status is missing.
     */
    private boolean skipExecuteFlag(Integer businessStatus) {
        if (Integer.valueOf(10).equals(businessStatus)) {
            logger.info("不跳过处理,请求状态为开店申请");
            return false;
        }

        if (Integer.valueOf(20).equals(businessStatus)) {
            logger.info("不跳过处理,请求状态为已开业");
            return false;
        }

        return true;
    }

    /**
     * Looks up the brand by code. If the reply code is not SUCCESS or the data is null, it logs
     * and sends nothing. Otherwise it builds a sync log with syncType 1 and a JSON logInfo holding
     * the store code, store name and a fixed message, then sends it to a fixed topic.
     */
    private void sendStaffSyncLogTopic(Map<String, String> map, String brandCode, String storeCode) {
        try {
            SysBrandPo brandPO = new SysBrandPo();
            brandPO.setBrandCode(brandCode);
            ResponseData<SysBrandPo> brandResponse = brandServiceRpc.getBrandIdAndCompanyIdByCode(brandPO);
            // Either a non-success code or missing data ends the method quietly; no failure
            // reaches the caller.
            if (brandResponse.getCode() != SysResponseEnum.SUCCESS.getCode()
                    || brandResponse.getData() == null) {
                log.info("[Cus361StoreFieldsListener-addAndUpdateStoreFieldsInfo-info-],未找到品牌:{}", brandCode);
                return;
            }

            // Reassigned so the company and brand ids come from the brand service reply rather
            // than from the code-only query object.
            brandPO = brandResponse.getData();
            WxqyStaffSyncLogPO wxqyStaffSyncLogPO = new WxqyStaffSyncLogPO();
            wxqyStaffSyncLogPO.setSysCompanyId(brandPO.getSysCompanyId());
            wxqyStaffSyncLogPO.setSysBrandId(brandPO.getSysBrandId());
            wxqyStaffSyncLogPO.setSysBrandCode(brandCode);
            wxqyStaffSyncLogPO.setSyncType(1);
            Map<String, Object> infoMap = new HashMap<>();
            infoMap.put("storeCode", storeCode);
            infoMap.put("storeName", map.get("storeName"));
            infoMap.put("message", "SAP操作关店,不允许调用CRM接口");
            wxqyStaffSyncLogPO.setLogInfo(JSON.toJSONString(infoMap));
            log.info("[Cus361StoreFieldsListener-sendStaffSyncLogTopic-info-],sendRequest:{}",
                    JSON.toJSONString(wxqyStaffSyncLogPO));
            // The topic name is a literal rather than a rocketMQ361Config value, and the Apache
            // SendResult is fully qualified because the ONS SendResult is the one imported.
            org.apache.rocketmq.client.producer.SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                    .topic("topic_361_staff_sync_log_message").build(), wxqyStaffSyncLogPO);
            log.info("[Cus361StoreFieldsListener-sendStaffSyncLogTopic-info-],sendResult:{}", JSON.toJSONString(sendResult));
        } catch (Exception e) {
            // Every exception, including RPC and send errors, is swallowed and logged at info
            // level with its stack trace.
            log.info("[Cus361StoreFieldsListener-sendStaffSyncLogTopic-info-],send topic error,storeCode:{},e:{}",
                    storeCode, ExceptionUtils.getStackTrace(e));
        }
    }

    private void cus361StoreFieldsMessage(Cus361StoreFieldsVo vo) {
        String message361StoreBody = JacksonUtil.bean2Json(vo);
        logger.info("cus361StoreFieldsMessage rocketmq message361StoreBody param:{}", message361StoreBody);
        Message message = new Message();
        message.setTopic(rocketMQ361Config.cus361StoreFieldsTopic);
        message.setBody(message361StoreBody.getBytes());
        SendResult sendResult = rocketMQClient.sendMessage(message);
        logger.info("cus361Store sendResult : {}", JacksonUtil.bean2Json(sendResult));
    }

    /**
     * Builds a new object for each call, so requests never share a response instance.
     */
    private ResponseData getFailData() {
        ResponseData responseData=new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        return responseData;
    }

    /**
     * Replaces only code and message; data set earlier by the caller is kept.
     */
    private void setSuccessData(ResponseData responseData) {
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("消费成功");
    }

    /**
     * One instance serves one request. invoke() must run before is(), getBatchNo() or
     * getMapListJson(); before that, they return false and null. Failures are written into the
     * ResponseData passed in.
     */
    private class GetMapListJson {
        private boolean myResult;
        private String jsonStr;
        private ResponseData responseData;
        private String batchNo;
        private List<Map<String, String>> mapListJson;

        public GetMapListJson(String jsonStr, ResponseData responseData) {
            this.jsonStr = jsonStr;
            this.responseData = responseData;
        }

        boolean is() {
            return myResult;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public List<Map<String, String>> getMapListJson() {
            return mapListJson;
        }

        /**
         * Reads both the batch number and the body before any check. The checks then run in order:
         * blank batch number, empty list, more than 1000 records. The first one that fails sets
         * myResult to true and returns.
         */
        public GetMapListJson invoke() {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            batchNo = jsonObject.getString("requestBatchNo");
            // The cast is unchecked; callers read each value as a String, so record fields are
            // expected to arrive as JSON strings.
            mapListJson = (List) JSONArray.parseArray(jsonObject.getString("requestBody"));
            // Blank includes null and whitespace, so a missing requestBatchNo or "  " refuses the
            // batch.
            if(StringUtils.isBlank(batchNo)){
                logger.error("批次号为空");
                responseData.setCode(Cus361ResponseEnum.CUS_361_FAILED_GET_BATCH_NO.getCode());
                responseData.setMessage("批次号不能为空");
                myResult = true;
                return this;
            }
            if (mapListJson.size() == 0) {
                logger.error("数据为空");
                responseData.setCode(Cus361ResponseEnum.CUS_361_FAILED_GET_BATCH_DATA.getCode());
                responseData.setMessage("数据为空");
                myResult = true;
                return this;
            }
            // The limit is inclusive: 1000 records pass and 1001 are refused before any record is
            // processed.
            if (mapListJson.size() > 1000) {
                logger.error("接收批量数据上限为1000条");
                responseData.setCode(Cus361ResponseEnum.CUS_361_FAILED_ADD_BATCH_DATA.getCode());
                responseData.setMessage("接收批量数据上限为1000条");
                myResult = true;
                return this;
            }
            // Set explicitly so is() reports success only after every check has passed.
            myResult = false;
            return this;
        }
    }

    /**
     * Checks corpCode before sapCustomerCode, so a record writes at most one failure row. It
     * returns true exactly when a row was inserted. The row's key is sapCustomerCode even when
     * that is the blank value being reported.
     */
    private boolean isChannelParamBlank(String jsonStr, Long corpId, String batchNo, String corpCode, String sapCustomerCode) {
        // One PO is shared by both branches; only one branch can run, so it is inserted at most
        // once.
        Cus361FailedBatchDataPO failedDataPo = new Cus361FailedBatchDataPO();
        if(StringUtils.isBlank(corpCode)){
            logger.error("所属公司code为空");
            failedDataPo.setSysCompanyId(corpId);
            failedDataPo.setBatchNo(batchNo);
            failedDataPo.setBatchDataType("10");
            failedDataPo.setErrorPk(sapCustomerCode);
            failedDataPo.setErrorBody(jsonStr);
            failedDataPo.setErrorReason(Cus361ResponseEnum.CUS_361_CHANNEL_FAILED_GET_COMPANY_CODE.getMessage());
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        if(StringUtils.isBlank(sapCustomerCode)){
            logger.error("sap加盟商code为空");
            failedDataPo.setSysCompanyId(corpId);
            failedDataPo.setBatchNo(batchNo);
            failedDataPo.setBatchDataType("10");
            failedDataPo.setErrorPk(sapCustomerCode);
            failedDataPo.setErrorBody(jsonStr);
            failedDataPo.setErrorReason(Cus361ResponseEnum.CUS_361_CHANNEL_FAILED_GET_SAP_CODE.getMessage());
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        return false;
    }

    /**
     * Checks areaCode first, then areaInfo, writing one failure row of type "20" with the whole
     * request as its body. It returns true only when a row was written.
     */
    private boolean isPAreaParamBlank(String jsonStr, Long corpId, String batchNo, String areaCode, String areaInfo) {
        Cus361FailedBatchDataPO failedDataPo = new Cus361FailedBatchDataPO();
        if(StringUtils.isBlank(areaCode)){
            logger.error("区域code不能为空");
            failedDataPo.setSysCompanyId(corpId);
            failedDataPo.setBatchNo(batchNo);
            failedDataPo.setBatchDataType("20");
            failedDataPo.setErrorPk(areaCode);
            failedDataPo.setErrorBody(jsonStr);
            failedDataPo.setErrorReason(Cus361ResponseEnum.CUS_361_AREA_FAILED_GET_AREA_CODE.getMessage());
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        if(StringUtils.isBlank(areaInfo)){
            logger.error("区域描述不能为空");
            failedDataPo.setSysCompanyId(corpId);
            failedDataPo.setBatchNo(batchNo);
            failedDataPo.setBatchDataType("20");
            failedDataPo.setErrorPk(areaCode);
            failedDataPo.setErrorBody(jsonStr);
            failedDataPo.setErrorReason(Cus361ResponseEnum.CUS_361_AREA_FAILED_GET_AREA_INFO.getMessage());
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        return false;
    }

    /**
     * Checks brandCode first, then storeCode, writing one type "30" row with no sysCompanyId. The
     * body is the single record JSON passed in by the caller.
     */
    private boolean isStoreFieldsParamBlank(String storeJsonStr, String batchNo, String brandCode, String storeCode) {
        // Shared by both branches and inserted at most once, because each branch returns right
        // after its insert.
        Cus361FailedBatchDataPO failedDataPo = new Cus361FailedBatchDataPO();
        if (StringUtils.isBlank(brandCode)) {
            logger.error("品牌code不能为空");
            failedDataPo.setBatchNo(batchNo);
            failedDataPo.setBatchDataType("30");
            failedDataPo.setErrorPk(storeCode);
            failedDataPo.setErrorBody(storeJsonStr);
            failedDataPo.setErrorReason(Cus361ResponseEnum.CUS_361_STORE_FAILED_GET_BRAND_CODE.getMessage());
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        if (StringUtils.isBlank(storeCode)) {
            logger.error("店铺code为空");
            failedDataPo.setBatchNo(batchNo);
            failedDataPo.setBatchDataType("30");
            failedDataPo.setErrorPk(storeCode);
            failedDataPo.setErrorBody(storeJsonStr);
            failedDataPo.setErrorReason(Cus361ResponseEnum.CUS_361_STORE_FAILED_GET_STORE_CODE.getMessage());
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        return false;
    }

    /**
     * Passes both keys straight to the mapper with no checks or conversion; the result is whatever
     * the mapper returns.
     */
    @Override
    public Integer select361OrderIntegral(Long sysCompanyId, String orderNo) {
        return cus361OrderPointsDetailsPOMapper.select361OrderIntegral(sysCompanyId, orderNo);
    }
}
