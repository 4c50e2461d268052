/*
 * Runs as the XXL-Job handler named "cusUrStorageCardJobHandler" and passes the job parameter to
 * the storage card service's scanTaskReceivedStorageCard. On success the returned JSON array,
 * serialized to a string, becomes the result content. Any exception is logged with its stack trace
 * and turned into a FAIL_CODE result.
 */
package com.quatatec.customized.company.ur.members.jobHandler;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("cusUrStorageCardJobHandler")
@Component
public class StorageCardHandler extends IJobHandler {
    private static final Logger log = LoggerFactory.getLogger(StorageCardHandler.class);
    @Autowired
    private StorageCardService storageCardService;

    @Override
    public ReturnT<String> execute(String s) throws Exception {
        log.info("customized ur cusUrStorageCardJobHandler execute... arg : {}", s);
        try {
            JSONArray result = storageCardService.scanTaskReceivedStorageCard(s);
            log.info("customized ur cusUrStorageCardJobHandler execute success");
            // The one-argument ReturnT constructor sets the success code with this content. A null
            // result would throw here, and the catch below would then return a fail result.
            return new ReturnT<>(result.toString());
        } catch (Exception e) {
            log.error("customized ur cusUrStorageCardJobHandler error");
            log.error(e.getMessage(), e);
            return new ReturnT<>(ReturnT.FAIL_CODE, e.getMessage());
        }
    }
}
