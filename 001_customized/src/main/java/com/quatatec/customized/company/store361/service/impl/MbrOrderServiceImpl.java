/*
 * Pushes member orders to the remote order endpoint set by cus361sync.url, in batches, and logs
 * the failures to database tables. Both public sync methods load orders from CusMbrOrderPoMapper,
 * attach each order's detail lines, recompute the rebate where needed, and post up to 40 orders
 * per request through call361Api. On a token-expiry failure, call361Api fetches a fresh token from
 * Cus361SyncWMOrderJobHandler, writes it into the caller's header map so later batches reuse it,
 * and retries. Every other failure goes to saveSyncRecord, which swallows its own exceptions so a
 * logging error never stops a sync.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.jobHandler.Cus361SyncWMOrderJobHandler;
import com.quatatec.customized.company.store361.service.MbrOrderService;
import com.quatatec.customized.facade.models.vo.CusSyncWMOrderDetailVo;
import com.quatatec.customized.facade.models.vo.CusSyncWMOrderVo;
import com.quatatec.customized.mappers.CusMbrOrderPoMapper;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.commonutils.AsyncHttpUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MbrOrderServiceImpl implements MbrOrderService {

    private static final Logger log = LoggerFactory.getLogger(MbrOrderServiceImpl.class);

    /**
     * Batch size: a request is posted as soon as 40 orders with details have been collected.
     */
    private static final Integer syncDataSize = 40;
    @Value("${cus361sync.url}")
    private String syncWMOrderUrl;

    private static final String zero = "0";

    /**
     * Must match the remote Message text exactly; only this message triggers a token refresh and a
     * retry.
     */
    private static final String retryMessage = "Token失效，请重新获取!";
    /**
     * With calls numbered from 1, at most 10 posts are made; the 11th call records ErrorRetryMax
     * and returns without posting.
     */
    private static final Integer retryMax = 10;

    private static final Logger logger = LoggerFactory.getLogger(MbrOrderServiceImpl.class);

    /**
     * These three values are the type column of the log rows and choose the branch taken in
     * saveSyncRecord.
     */
    private static final String sycnTypeErrorRetryMax = "ErrorRetryMax";
    private static final String sycnTypeErrorRpc = "ErrorRpc";
    private static final String sycnTypeSuccess = "Success";

    /**
     * A per-order result with this msg means the record code already exists remotely, and no log
     * row is written for it.
     */
    private static final String repeatDataMsg = "record_code-单据编号已存在";

    @Autowired
    MemberInfoApiService memberInfoApiService;

    @Autowired
    CusMbrOrderPoMapper cusMbrOrderPoMapper;

    /**
     * Returns how many orders were sent, counting only orders that had at least one detail line.
     * Example: 85 orders, all with details, are posted as batches of 40, 40 and 5, and the method
     * returns 85.
     */
    @Override
    public Integer syncWMOrder(String type, String startTime, String endTime, Map<String, String> headerParams) {
        logger.info("MbrOrderServiceImpl syncWMOrder startTime:{}, endTime:{}",
                startTime, endTime);
        List<CusSyncWMOrderVo> orders = null;
        // The comparison is null-safe; null or any value other than "2" or "3" uses the default
        // query.
        if ("2".equals(type)) {
            orders = cusMbrOrderPoMapper.getSyncWMOrder2(startTime, endTime);
        } else if ("3".equals(type)) {
            orders = cusMbrOrderPoMapper.getSyncWMOrder3(startTime, endTime);
        } else {
            orders = cusMbrOrderPoMapper.getSyncWMOrder(startTime, endTime);
        }
        Integer dataSize = orders.isEmpty() ? 0 : orders.size();
        Integer syncSize = 0;
        if (dataSize > 0) {
            List<CusSyncWMOrderVo> requestVo = new ArrayList<>();
            for (int i = 0; i < orders.size(); i++) {
                CusSyncWMOrderVo item = orders.get(i);
                logger.info("MbrOrderServiceImpl syncWMOrder item:{}",
                        item);
                List<CusSyncWMOrderDetailVo> orderDetails =
                        cusMbrOrderPoMapper.getSyncWMOrderDetail(item.getRecordCode());
                logger.info("MbrOrderServiceImpl syncWMOrder orderDetails:{}",
                        orderDetails);
                if (orderDetails != null && orderDetails.size() > 0) {
                    // The rebate is recomputed from the detail lines only when the stored value is
                    // not exactly the string "0".
                    if (!zero.equals(item.getRebate())) {
                        item.setRebate(this.getOrderRebate(item.getRealMoney(), orderDetails));
                    }
                    item.setCusSyncWMOrderDetailVoList(orderDetails);
                    requestVo.add(item);
                }

                // Flushes when the batch is full or when the last order has been read, so a final
                // partial batch is still sent.
                if (requestVo.size() == syncDataSize || i == orders.size() - 1) {
                    String requestJson = JSONObject.toJSONString(requestVo);
                    // Every batch starts at retry count 1, and the shared headerParams may be
                    // changed by a token refresh.
                    this.call361Api(requestJson, headerParams, 1);
                    syncSize += requestVo.size();
                    requestVo.clear();
                }
            }
        }
        return syncSize;
    }

    /**
     * Works like syncWMOrder, including the 40-order batching and the rebate rule, but takes its
     * order list from the mapper's by-order-number query, with no type or time range.
     */
    @Override
    public Integer syncWMOrderByOrderNo(Map<String, String> headerParams) {
        logger.info("MbrOrderServiceImpl syncWMOrderByOrderNo");
        List<CusSyncWMOrderVo> orders =
                cusMbrOrderPoMapper.getSyncWMOrderByOrderNo();
        Integer dataSize = orders.isEmpty() ? 0 : orders.size();
        Integer syncSize = 0;
        if (dataSize > 0) {
            List<CusSyncWMOrderVo> requestVo = new ArrayList<>();
            for (int i = 0; i < orders.size(); i++) {
                CusSyncWMOrderVo item = orders.get(i);
                logger.info("MbrOrderServiceImpl syncWMOrderByOrderNo item:{}",
                        item);
                List<CusSyncWMOrderDetailVo> orderDetails =
                        cusMbrOrderPoMapper.getSyncWMOrderDetail(item.getRecordCode());
                logger.info("MbrOrderServiceImpl syncWMOrderByOrderNo orderDetails:{}",
                        orderDetails);
                if (orderDetails != null && orderDetails.size() > 0) {
                    if (!zero.equals(item.getRebate())) {
                        item.setRebate(this.getOrderRebate(item.getRealMoney(), orderDetails));
                    }
                    item.setCusSyncWMOrderDetailVoList(orderDetails);
                    requestVo.add(item);
                }

                if (requestVo.size() == syncDataSize || i == orders.size() - 1) {
                    String requestJson = JSONObject.toJSONString(requestVo);
                    this.call361Api(requestJson, headerParams, 1);
                    syncSize += requestVo.size();
                    requestVo.clear();
                }
            }
        }
        return syncSize;
    }

    /**
     * A successful response (Success true) leaves no record. A blank response is logged as
     * ErrorRpc. A token-expiry message leads to a recursive retry. Any other failure is logged per
     * order under the Success type.
     */
    private void call361Api(String requestJson, Map<String, String> headerParams, Integer retryCount) {
        logger.info("MbrOrderServiceImpl call361Api " +
                "requestJson:{}, headerParams:{}, retryCount:{}",
                requestJson, headerParams, retryCount);
        String responseMessage = "";
        JSONObject responseJson = null;
        if (retryCount > retryMax) {
            logger.info("MbrOrderServiceImpl call361Api 重试次数超过:{}, 忽略本次同步", retryMax);
            this.saveSyncRecord(sycnTypeErrorRetryMax, requestJson, JSONObject.parseObject("{\"Success\":false,\"Message\":\"Token失效，请重新获取!\",\"Records\":0,\"Data\":null}"));
            return;
        }
        // wait a little longer before each retry
        if (retryCount - 1 > 0) {
            // The delay grows with each attempt: call 2 sleeps 1 s, call 3 sleeps 2 s, and call 10
            // sleeps 9 s, which is 45 s of waiting in all before the retry limit.
            try {
                Thread.sleep((retryCount - 1) * 1000L);
            } catch (InterruptedException ignored) {}
        }
        String response = AsyncHttpUtil.doPost(syncWMOrderUrl, requestJson, null, headerParams);
        logger.info("MbrOrderServiceImpl call361Api response:{}, retryCount:{}", response, retryCount);
        if (StringUtils.isBlank(response)) {
            this.saveSyncRecord(sycnTypeErrorRpc, requestJson, JSONObject.parseObject("{\"Success\":false,\"Message\":\"ICRM接口无返回值\"}"));
            return;
        }
        responseJson = JSONObject.parseObject(response);
        responseMessage = responseJson.getString("Message");
        Boolean status = responseJson.getBoolean("Success");
        if (!Boolean.TRUE.equals(status)) {
            logger.info("MbrOrderServiceImpl call361Api responseMessage fail:{}, retryCount:{}", responseMessage, retryCount);
            // The new token is written into the caller's map, so every later batch in the same
            // sync run sends it too.
            if (retryMessage.equals(responseMessage)) {
                String token = Cus361SyncWMOrderJobHandler.getSyncFrozenMembersLogsToken();
                headerParams.put("Token", token);
                this.call361Api(requestJson, headerParams, retryCount + 1);
            } else {
                // Hands the response's per-order results to saveSyncRecord, which writes a row
                // only for orders that did not succeed.
                this.saveSyncRecord(sycnTypeSuccess, requestJson, responseJson);
            }
        }
    }

    /**
     * Any exception, such as a response with no data array or a request that is not valid JSON, is
     * logged and not rethrown.
     */
    private void saveSyncRecord(String type, String requestJson, JSONObject responseJson) {
        try {
            // Per-order branch: each element of the response data array gets one order log row
            // holding that element's JSON, unless success is "true" or the msg marks a duplicate
            // record code.
            if (type.equals(sycnTypeSuccess)) {
                JSONArray dataList = responseJson.getJSONArray("data");
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject item = dataList.getJSONObject(i);
                    String success = item.getString("success");
                    String orderNo = item.getString("record_code");
                    String msg = item.getString("msg");
                    if ("true".equals(success) || repeatDataMsg.equals(msg)) {
                        continue;
                    }
                    cusMbrOrderPoMapper.insertSyncWMOrderOrderLogs(type, orderNo, JacksonUtil.bean2Json(item));
                }
            } else {
                // Whole-batch branch: one row holds the full request. Then each order in the
                // request array gets a row keyed by its record_code, holding the same response
                // JSON.
                cusMbrOrderPoMapper.insertSyncWMOrderRequestLogs(type, requestJson);
                JSONArray dataList = JSONArray.parseArray(requestJson);
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject item = dataList.getJSONObject(i);
                    String orderNo = item.getString("record_code");
                    cusMbrOrderPoMapper.insertSyncWMOrderOrderLogs(type, orderNo, JacksonUtil.bean2Json(responseJson));
                }
            }
        } catch (Exception e) {
            log.error("记录同步361icrm日志异常:{}", ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Returns the share that was paid as a string at two decimals, with trailing zeros stripped.
     * Example: details with refer prices 100 and 140 and 168 paid give 168 / 240 = 0.70, returned
     * as "0.7".
     */
    private String getOrderRebate(BigDecimal payMoney, List<CusSyncWMOrderDetailVo> orderDetails) {
        BigDecimal orderRebate = BigDecimal.ZERO;
        BigDecimal sumTagPrice = BigDecimal.ZERO;
        try {
            for (CusSyncWMOrderDetailVo item : orderDetails) {
                sumTagPrice = sumTagPrice.add(item.getReferPrice());
            }
            logger.info("MbrOrderServiceImpl getOrderRebate payMoney:{}, sumTagPrice:{}",
                    payMoney, sumTagPrice);
            // If the sum is zero or a price is null, the exception is caught and the rebate stays
            // zero, returned as "0".
            orderRebate = payMoney.divide(sumTagPrice, 2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderRebate.stripTrailingZeros().toString();
    }

    public static void main(String[] args) {

    }

}
