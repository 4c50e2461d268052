/*
 * Provides two manual POST triggers that publish sync messages through RocketMQ. syncStore fetches
 * a store by offline code and company over the store RPC, sends it as a JSON string to the store
 * sync topic, and logs the elapsed milliseconds. syncStaff resolves the company and brand ids for
 * a brand code, builds a staff sync log entry that carries the store code, store name and a fixed
 * message, and sends it to the staff sync log topic. Both endpoints return an empty ResponseData;
 * the send result is only logged.
 */
package com.quatatec.customized.company.store361.controller;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.po.WxqyStaffSyncLogPO;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
@Api(value = "测试类控制器", tags = {"测试类控制器"})
public class TestController {
    private static final Logger log = LoggerFactory.getLogger(TestController.class);
    @Autowired
    RocketMQTemplate rocketMQTemplate;
    @Autowired
    StoreServiceRpc storeServiceRpc;
    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @PostMapping("/syncStore")
    public ResponseData syncStore(@RequestParam("sysCompanyId") Long sysCompanyId,@RequestParam("storeOfflineCode") String storeOfflineCode){
        // Start time in epoch milliseconds; the difference from end gives the duration logged at
        // the end, for example 1500 to 1620 logs 120.
        long start=System.currentTimeMillis();
        log.info("[TestController-syncStore-info-],同步店铺开始:{}",start);
        // The cast assumes the RPC's data is a SysStorePo; that value is serialized and sent
        // without any check.
        SysStorePo sysStorePo=(SysStorePo) storeServiceRpc.getStoreByOfflineCode(storeOfflineCode,sysCompanyId).getData();
        log.info("[TestController-syncStore-info-],sendRequest:{}",JSONObject.toJSONString(sysStorePo));
        // The payload is a fastjson string here, while syncStaff passes the PO object itself and
        // leaves serialization to the template.
        SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                .topic("topic_361_customized_store_sync_message").build(), JSON.toJSONString(sysStorePo));
        log.info("[TestController-syncStore-info-],sendResult:{}", JSONObject.toJSONString(sendResult));
        long end=System.currentTimeMillis();
        log.info("[TestController-syncStore-info-],同步店铺结束,共用时:{}毫秒",(end-start));
        // Success is reported no matter what sendResult holds.
        return new ResponseData();
    }

    @PostMapping("/syncStaff")
    public ResponseData syncStaff(@RequestParam("brandCode") String brandCode,@RequestParam("storeCode") String storeCode
            ,@RequestParam("storeName") String storeName){
        // brandPO first serves as a query carrying only the code, then is replaced by the brand
        // the RPC returns.
        SysBrandPo brandPO =new SysBrandPo();
        brandPO.setBrandCode(brandCode);
        ResponseData<SysBrandPo> brandResponse = brandServiceRpc.getBrandIdAndCompanyIdByCode(brandPO);
        // Sends only when the RPC reports the success code and returns a brand; any other outcome
        // is logged and nothing is published.
        if(brandResponse.getCode()==SysResponseEnum.SUCCESS.getCode() && brandResponse.getData() != null){
            brandPO=brandResponse.getData();
            WxqyStaffSyncLogPO wxqyStaffSyncLogPO = new WxqyStaffSyncLogPO();
            // Company and brand ids come from the resolved brand, while the brand code is the one
            // from the request.
            wxqyStaffSyncLogPO.setSysCompanyId(brandPO.getSysCompanyId());
            wxqyStaffSyncLogPO.setSysBrandId(brandPO.getSysBrandId());
            wxqyStaffSyncLogPO.setSysBrandCode(brandCode);
            wxqyStaffSyncLogPO.setSyncType(1);
            Map<String,Object> infoMap =new HashMap<>();
            infoMap.put("storeCode",storeCode);
            infoMap.put("storeName",storeName);
            infoMap.put("message","SAP操作关店,不允许调用CRM接口");
            // The info map is stored as a JSON object string with storeCode, storeName and message
            // keys; HashMap gives no fixed key order.
            wxqyStaffSyncLogPO.setLogInfo(JSON.toJSONString(infoMap));
            log.info("[TestController-syncStaff-info-],sendRequest:{}",JSON.toJSONString(wxqyStaffSyncLogPO));
            SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                    .topic("topic_361_staff_sync_log_message").build(), wxqyStaffSyncLogPO);
            log.info("[TestController-syncStaff-info-],sendResult:{}", JSON.toJSONString(sendResult));
        }else{
            log.info("[TestController-syncStaff-info-],未找到品牌:{}",brandCode);
        }
        return new ResponseData();
    }

}
