/*
 * Consumes store messages from a configured topic, turns each JSON body into a platform store
 * record and a customer-specific field record, and writes both through store RPCs and local
 * mappers. processMessage resolves brand and company ids, getStore and getCusStore build the two
 * records, and addAndUpdate361Store adds or updates them, keeps the store code mapping in step and
 * publishes the stored record to a sync topic. It returns CommitMessage on success or a missing
 * store, ReconsumeLater when the write reports failure, and null when a brand lookup or id check
 * fails. The failedDataPo field is one object shared by every call.
 */
package com.quatatec.customized.rocketmq.messagelisterner;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysOfflineOrgPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.Cus361StoreFieldsRequestVo;
import com.quatatec.centerstageservice.models.vo.SysOfflineOrgVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.centerstageservice.rpc.SysOfflineOrgServcieRpc;
import com.quatatec.customized.common.constants.Cus361ResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.facade.models.po.Cus361FailedBatchDataPO;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import com.quatatec.customized.facade.models.po.Cus361StoreFieldsPO;
import com.quatatec.customized.facade.models.vo.Cus361StoreFieldsVo;
import com.quatatec.customized.mappers.Cus361DistributorDataPoMapper;
import com.quatatec.customized.mappers.Cus361FailedBatchDataPOMapper;
import com.quatatec.customized.mappers.Cus361PrecinctAreaPOMapper;
import com.quatatec.customized.mappers.Cus361StoreCodeMappingPOMapper;
import com.quatatec.customized.mappers.Cus361StoreFieldsPOMapper;
import com.quatatec.customized.rocketmq.rocketutils.RocketMQConsumeInit;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class Cus361StoreFieldsListener extends RocketMQConsumeInit {

    private static final Logger log = LoggerFactory.getLogger(Cus361StoreFieldsListener.class);
    /**
     * The consume id and topic come from configuration and reach the base class through
     * getConsumeId and setTopic.
     */
    @Value("${customizedmq.cus361storefields.consumeId}")
    private String consumeId;

    @Value("${customizedmq.cus361storefields.topic}")
    private String topic;

    @Autowired
    Cus361StoreFieldsPOMapper cus361StoreFieldsPOMapper;
    @Autowired
    StoreServiceRpc storeServiceRpc;
    @Autowired
    BrandServiceRpc brandServiceRpc;
    @Autowired
    Cus361FailedBatchDataPOMapper failedBatchDataPOMapper;
    @Autowired
    Cus361StoreCodeMappingPOMapper storeCodeMappingPOMapper;
    @Autowired
    Cus361PrecinctAreaPOMapper cus361PrecinctAreaPOMapper;
    @Autowired
    Cus361DistributorDataPoMapper cus361DistributorDataPoMapper;
    @Autowired
    private SysOfflineOrgServcieRpc sysOfflineOrgServcieRpc;
    @Autowired
    RocketMQTemplate rocketMQTemplate;
    /**
     * One instance is reused for every failure row. Each call to isStoreNull overwrites the fields
     * it sets before inserting, so fields it never sets carry over from the previous insert.
     */
    Cus361FailedBatchDataPO failedDataPo = new Cus361FailedBatchDataPO();

    /**
     * 361 实体店信息
     * @param message
     * @return
     */
    @Override
    protected Action processMessage(Message message) {
        log.info("Cus361StoreFieldsListener start ! !");
        // The body bytes are decoded with the platform default charset.
        String msg = new String(message.getBody());
        Cus361StoreFieldsVo vo = JacksonUtil.json2Obj(msg, Cus361StoreFieldsVo.class);
        log.info("Cus361StoreFieldsListener enter processMessage param:{}", JacksonUtil.bean2Json(vo));
        String brandCode = vo.getBrandCode();
        SysBrandPo brandPo = new SysBrandPo();

        // The combined code 361LIST needs two brands: 361DZ becomes the main brand and supplies
        // the company id, and 361ET becomes the slave brand. Any other code resolves a single
        // brand and leaves the slave brand null.
        if ("361LIST".equals(brandCode)){
            log.info("品牌Code为361LIST");
            //大装
            brandPo.setBrandCode("361DZ");
            ResponseData<SysBrandPo> brandDzResponseData = brandServiceRpc.getBrandIdAndCompanyIdByCode(brandPo);
            if (brandDzResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                log.info("brandServiceRpc getBrandIdAndCompanyIdByCode 查询不到数据");
                return null;
            }
            //儿童
            brandPo.setBrandCode("361ET");
            ResponseData<SysBrandPo> brandEtResponseData = brandServiceRpc.getBrandIdAndCompanyIdByCode(brandPo);
            if (brandEtResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                log.info("brandServiceRpc getBrandIdAndCompanyIdByCode 查询不到数据");
                return null;
            }
            // The same brandPo variable is reused for both responses, so the company id must be
            // read from the 361DZ data before it is replaced by the 361ET data.
            brandPo = brandDzResponseData.getData();
            Long dzBrandId = brandPo.getSysBrandId();
            Long sysCompanyId = brandPo.getSysCompanyId();
            brandPo = brandEtResponseData.getData();
            Long etBrandId = brandPo.getSysBrandId();
            // On this path the 361ET id is required, so any of the three ids being null stops
            // processing and returns null.
            if (idCompanyOrBrandIdBlank(dzBrandId,etBrandId,sysCompanyId)){return null;}
            SysStorePo sysStorePo = getStore(vo, dzBrandId, etBrandId, sysCompanyId);
            String errorReason = Cus361ResponseEnum.CUS_361_STORE_FAILED_GET_INFO_BY_361DZ.getMessage();
            // A missing store writes a failure row and commits the message so that it is not
            // retried.
            if (isStoreNull(vo, sysStorePo, errorReason)) {return Action.CommitMessage;}
            Cus361StoreFieldsPO fieldsPO = getCusStore(sysStorePo, vo);
            // A failed write returns ReconsumeLater so that the broker redelivers the message.
            if (addAndUpdate361Store(sysStorePo,fieldsPO).getCode() != SysResponseEnum.SUCCESS.getCode()) {return Action.ReconsumeLater;}
        }else {
            brandPo.setBrandCode(brandCode);
            ResponseData<SysBrandPo> brandResponseData = brandServiceRpc.getBrandIdAndCompanyIdByCode(brandPo);
            if (brandResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                log.info("brandServiceRpc getBrandIdAndCompanyIdByCode 查询不到数据");
                return null;
            }
            brandPo = brandResponseData.getData();
            Long dzBrandId = brandPo.getSysBrandId();
            Long sysCompanyId = brandPo.getSysCompanyId();
            Long etBrandId = null;
            SysStorePo sysStorePo = getStore(vo, dzBrandId, etBrandId, sysCompanyId);
            // Unlike the 361LIST path, a missing store here is only logged and no failure row is
            // written.
            if (sysStorePo == null) {
                log.error("根据品牌code {} 查询为空",brandCode);
                return Action.CommitMessage;
            }
            Cus361StoreFieldsPO fieldsPO = getCusStore(sysStorePo, vo);
            if (addAndUpdate361Store(sysStorePo,fieldsPO).getCode() != SysResponseEnum.SUCCESS.getCode()) {return Action.ReconsumeLater;}
        }
        return Action.CommitMessage;
    }

    /**
     * Fills the shared failedDataPo with the batch number, type "30", the store code as the error
     * key, the request text, the reason and status "0", then inserts it. Returning true tells the
     * caller to commit.
     */
    private boolean isStoreNull(Cus361StoreFieldsVo vo, SysStorePo sysStorePo, String errorReason) {
        if (sysStorePo == null) {
            log.error(errorReason);
            failedDataPo.setBatchNo(vo.getBatchNo());
            failedDataPo.setBatchDataType("30");
            failedDataPo.setErrorPk(vo.getStoreCode());
            failedDataPo.setErrorBody(vo.toString());
            failedDataPo.setErrorReason(errorReason);
            failedDataPo.setCreateDate(new Date());
            failedDataPo.setStatus("0");
            failedBatchDataPOMapper.insertSelective(failedDataPo);
            return true;
        }
        return false;
    }

    /**
     * 参数转化为门店对象
     *
     * @param vo 接口传入参数
     * @return SysStorePo对象
     */
    public SysStorePo getStore(Cus361StoreFieldsVo vo, Long dzBrandId,Long etBrandId, Long sysCompanyId) {
        log.info("Cus361StoreFieldsListener getStore method params:{},{},{},{}", JSONObject.toJSONString(vo), dzBrandId,etBrandId, sysCompanyId);
        SysStorePo storePo = new SysStorePo();
        storePo.setSysBrandId(dzBrandId);
        storePo.setSysCompanyId(sysCompanyId);
        // String.valueOf on a null id yields the text "null", so the single-brand path stores that
        // text, not a null.
        storePo.setSlaveSysBrandId(String.valueOf(etBrandId));
        storePo.setSlaveStoreOrcode("null");
        storePo.setSysStoreOfflineCode(vo.getStoreCode());
        storePo.setSysStoreOnlineCode(vo.getStoreCode());
        storePo.setStoreId(vo.getStoreCode());
        storePo.setStoreName(vo.getStoreName());
        storePo.setStorePhone(vo.getStorePhone());
        storePo.setStoreOrcode(vo.getStoreOrcode());
        // An empty or null store type becomes null; a non-numeric store type throws from
        // parseInt.
        storePo.setStoreType(StringUtils.isNotEmpty(vo.getStoreType()) ? Integer.parseInt(vo.getStoreType()) : null);
        // Store types map to dictionary codes as follows: 10→1001, 20→1002, 40→1003 and 50→1004.
        // Any other type leaves the dictionary code unset.
        if (null != storePo.getStoreType()){
            if (storePo.getStoreType() == 10){
                storePo.setDictionaryCode("1001");
            }else if (storePo.getStoreType() == 20){
                storePo.setDictionaryCode("1002");
            }else if (storePo.getStoreType() == 40){
                storePo.setDictionaryCode("1003");
            }else if (storePo.getStoreType() == 50){
                storePo.setDictionaryCode("1004");
            }
        }

        storePo.setShopOwner(vo.getStoreOwner());
        storePo.setStoreInfo(vo.getStoreInfo());
        storePo.setProvinceName(vo.getProvince());
        storePo.setCityName(vo.getCity());
        storePo.setAreaName(vo.getCounty());
        storePo.setDetailedAddress(vo.getDetailedAddress());
        storePo.setLng(vo.getLng());
        storePo.setLat(vo.getLat());
        storePo.setStoreBusinessTime(vo.getStoreBusinessTime());
        // An empty-string value becomes null here; any other value, including null, passes through
        // unchanged.
        storePo.setModelType(!"".equals(vo.getModelType()) ? vo.getModelType() : null);
        storePo.setBusinessStatus(!"".equals(vo.getBusinessStatus()) ? vo.getBusinessStatus() : null);
        // Business status 10 or 20 marks the store active. A null status, from an empty input,
        // marks it inactive.
        if (storePo.getBusinessStatus() != null && (storePo.getBusinessStatus() == 10 || storePo.getBusinessStatus() == 20)){
            storePo.setStatus(true);
        }else {
            storePo.setStatus(false);
        }
        storePo.setStoreSize(!"".equals(vo.getStoreSize()) ? vo.getStoreSize() : null);
        storePo.setOfflineOrgCode(vo.getOfflineOrgCode());
        // Every store built here is marked valid, whatever its business status.
        storePo.setValid(true);
        return storePo;
    }

    /**
     * Checks the ids in the order main brand, slave brand, company; only the first null is logged
     * before returning true.
     */
    private boolean idCompanyOrBrandIdBlank(Long dzBrandId, Long etBrandId , Long sysCompanyId) {
        if (null == dzBrandId) {
            log.error("大装品牌id为空");
            return true;
        }
        if (null == etBrandId){
            log.error("儿童品牌id为空");
            return true;
        }
        if (null == sysCompanyId) {
            log.error("企业id不能为空");
            return true;
        }
        return false;
    }

    /**
     * 参数转化为cus-store-fields对象
     *
     * @param vo 接口传入参数
     * @return cusStoreFields对象
     */
    public Cus361StoreFieldsPO getCusStore(SysStorePo storePo, Cus361StoreFieldsVo vo) {
        log.info("Cus361StoreFieldsListener getCusStore method param : {},{}", JSONObject.toJSONString(storePo), JSONObject.toJSONString(vo));
        Cus361StoreFieldsPO fieldsPO = new Cus361StoreFieldsPO();
        BeanUtils.copyProperties(vo, fieldsPO);
        fieldsPO.setSysCompanyId(storePo.getSysCompanyId());
        fieldsPO.setSysBrandId(storePo.getSysBrandId());
        fieldsPO.setStoreCode(storePo.getSysStoreOfflineCode());
        fieldsPO.setCorpCode(vo.getCorpCode());
        fieldsPO.setAreaCode(vo.getAreaCode());
        fieldsPO.setSapCustomerCode(vo.getSapCustomerCode());
        fieldsPO.setOriginStoreCode(vo.getOriginStoreCode());
        fieldsPO.setBusinessType(vo.getBusinessType());
        // The modified date is set on every call; the create date is added later, and only when a
        // new row is inserted.
        fieldsPO.setModifiedDate(new Date());

        fieldsPO.setValid(true);
        return fieldsPO;
    }

    /**
     * 新增更新实体店
     *
     * @param fieldsPO 接口传入参数
     * @param storePo  门店对象
     * @return ResponseData
     */
    public ResponseData addAndUpdate361Store(SysStorePo storePo, Cus361StoreFieldsPO fieldsPO) {
        log.info("Cus361StoreFieldsListener addAndUpdateStore method param:{},{}", JSONObject.toJSONString(storePo), JSONObject.toJSONString(fieldsPO));
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        // An existing platform store, found by offline code and company, selects update over add.
        // The field record is found by offline code alone and separately selects update over
        // insert.
        SysStorePo sysStorePo = (SysStorePo) storeServiceRpc.getStoreByOfflineCode(storePo.getSysStoreOfflineCode(), storePo.getSysCompanyId()).getData();
        Cus361StoreFieldsPO cusFieldsPO = cus361StoreFieldsPOMapper.getCus361Store(storePo.getSysStoreOfflineCode());

        // Area and distributor names are looked up only when their codes are non-blank. A blank
        // lookup result is logged but still assigned to storePo.
        if (StringUtils.isNotBlank(fieldsPO.getAreaCode())) {
            String areaName = cus361PrecinctAreaPOMapper.getAreaName(fieldsPO.getAreaCode());
            if (StringUtils.isBlank(areaName)) {
                log.info("addAndUpdateStore 根据areaCode查询区域为空 param:{}", fieldsPO.getAreaCode());
            }
            storePo.setBizArea(areaName);
        }
        if (StringUtils.isNotBlank(fieldsPO.getCorpCode())) {
            String corpName = cus361DistributorDataPoMapper.getCorpName(fieldsPO.getCorpCode());
            if (StringUtils.isBlank(corpName)) {
                log.info("addAndUpdateStore 根据corpCode查询为空 param:{}", fieldsPO.getCorpCode());
            }
            storePo.setDistributorName(corpName);
        }
        //合并Store和Cus361Store对象属性用于新增
        Cus361StoreFieldsRequestVo requestVo = new Cus361StoreFieldsRequestVo();
        // Copy order matters here: storePo is copied last, so its values overwrite any same-named
        // properties taken from fieldsPO.
        BeanUtils.copyProperties(fieldsPO, requestVo);
        BeanUtils.copyProperties(storePo, requestVo);
        // All hyphens are removed from the business time, for example "09:00-22:00" becomes
        // "09:0022:00". A null business time stays null.
        requestVo.setStoreBusinessTime(storePo.getStoreBusinessTime() == null ? null : storePo.getStoreBusinessTime().replace("-", ""));
        if (null == sysStorePo) {
            // A failed QR code generation is only logged; a failed add, or a new store that cannot
            // be found, returns the failed response.
            try {
                storeServiceRpc.addStore(requestVo);
                // The store is read back after the add because the QR code call and the sync
                // message need its generated store id.
                sysStorePo = (SysStorePo) storeServiceRpc.getStoreByOfflineCode(storePo.getSysStoreOfflineCode(), storePo.getSysCompanyId()).getData();
                // 生成店铺二维码
                storeServiceRpc.generateQRCodeForMuster(sysStorePo.getSysCompanyId(),sysStorePo.getSysStoreId());
                log.info("新增店铺刷新门店二维码:"+sysStorePo.getSysStoreId());
            } catch (Exception e) {
                log.info("新增店铺异常:" + storePo.getSysStoreOfflineCode());
                log.error("e:{}", ExceptionUtils.getStackTrace(e));
                if (null == sysStorePo) {
                    return responseData;
                }
            }
        } else {
            // The update sends storePo, not requestVo, so only the platform store fields and the
            // resolved names reach it. sysStorePo keeps the record read before the update, and
            // that record is the one published at the end.
            storeServiceRpc.updateStore(storePo);
        }
        if (null == cusFieldsPO) {
            fieldsPO.setCreateDate(new Date());
            cus361StoreFieldsPOMapper.insertSelective(fieldsPO);
        } else {
            // Reusing the existing primary key makes the selective update hit the row found by
            // getCus361Store.
            fieldsPO.setCusStoreFieldsId(cusFieldsPO.getCusStoreFieldsId());
            cus361StoreFieldsPOMapper.updateByPrimaryKeySelective(fieldsPO);
        }
        //更新code对应关系表
        Cus361StoreCodeMappingPO mappingPO = storeCodeMappingPOMapper.queryCodeMappingInfo(storePo.getSysStoreOfflineCode());
        if (null == mappingPO) {
            mappingPO = new Cus361StoreCodeMappingPO();
            mappingPO.setSysCompanyId(storePo.getSysCompanyId());
            mappingPO.setSysBrandId(storePo.getSysBrandId());
            mappingPO.setSapCode(storePo.getSysStoreOfflineCode());
            mappingPO.setOriginStoreCode(fieldsPO.getOriginStoreCode());
            mappingPO.setZipCode(fieldsPO.getCorpCode());
            mappingPO.setValid(true);
            log.info("Cus361StoreFieldsListener addStoreCodeMapping param : {}", JSONObject.toJSONString(mappingPO));
            storeCodeMappingPOMapper.insertSelective(mappingPO);
        } else {
            int count = storeCodeMappingPOMapper.updateSapCode(fieldsPO.getCorpCode(), fieldsPO.getOriginStoreCode(), storePo.getSysStoreOnlineCode());
            if (count == 0) {
                log.info("Cus361StoreFieldsListener addAndUpdate361Store updateFailed param:{},{},{}", fieldsPO.getCorpCode(), fieldsPO.getOriginStoreCode(), storePo.getSysStoreOnlineCode());
            }
        }
        log.info("[Cus361StoreFieldsListener-addAndUpdate361Store-info-],sendRequest:{}", JSONObject.toJSONString(sysStorePo));
        //发送消息
        SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("topic_361_customized_store_sync_message").build(), JSON.toJSONString(sysStorePo));
        log.info("[Cus361StoreFieldsListener-addAndUpdate361Store-info-],sendResult:{}", JSONObject.toJSONString(sendResult));


        // Success is reported once the sync message call returns.
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * Counts valid offline organisations for the store's company and organisation code, and
     * inserts one only when the count is exactly 0. A null count skips the insert, and a failed
     * insert is only logged.
     */
    private void insertOfflineOrg(SysStorePo storePo) {
        String offlineOrgCode = storePo.getOfflineOrgCode();
        SysOfflineOrgVo sysOfflineOrgVo = new SysOfflineOrgVo();
        sysOfflineOrgVo.setSysCompanyId(storePo.getSysCompanyId());
        sysOfflineOrgVo.setOfflineOrgCode(offlineOrgCode);
        sysOfflineOrgVo.setValid(Boolean.TRUE);
        Long count = (Long) sysOfflineOrgServcieRpc.selectCountByVo(sysOfflineOrgVo).getData();
        if (count != null && count == 0) {
            SysOfflineOrgPo sysOfflineOrgPo = new SysOfflineOrgPo();
            sysOfflineOrgPo.setOfflineOrgCode(offlineOrgCode);
            sysOfflineOrgPo.setSysCompanyId(storePo.getSysCompanyId());
            log.info("线下组织表插入:{}", JSONObject.toJSONString(sysOfflineOrgPo));
            ResponseData sysOfflineOrgServcieRpcResp = sysOfflineOrgServcieRpc.insert(sysOfflineOrgPo);
            if (sysOfflineOrgServcieRpcResp.getCode() != SysResponseEnum.SUCCESS.getCode()){
                log.info(String.format("线下组织表插入失败,%s",sysOfflineOrgServcieRpcResp.getMessage()));
            }
        }
    }

    @Override
    public String getConsumeId() {
        return consumeId;
    }

    @Override
    public String setTopic() {
        return topic;
    }

    /**
     * The tag "*" subscribes to every tag on the topic.
     */
    @Override
    public String setTag() {
        return "*";
    }
}
