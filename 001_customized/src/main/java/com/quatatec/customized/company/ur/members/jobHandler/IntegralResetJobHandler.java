/*
 * Runs as the XXL-Job handler named "integralResetJobHandler" and passes the raw job parameter
 * straight to the reset service's runTask. Nothing is caught here, so a failure in runTask reaches
 * the job executor as an exception instead of a fail code.
 */
package com.quatatec.customized.company.ur.members.jobHandler;

import com.quatatec.customized.company.ur.members.service.MbrIntegralResetService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("integralResetJobHandler")
@Component
public class IntegralResetJobHandler extends IJobHandler {
    private static final Logger logger = LoggerFactory.getLogger(IntegralResetJobHandler.class);

    @Autowired
    private MbrIntegralResetService mbrIntegralResetService;

    @Override
    public ReturnT<String> execute(String nullStr) throws Exception {
        logger.info("enter IntegralResetJobHandler run：" + nullStr);
        mbrIntegralResetService.runTask(nullStr);
        // ReturnT.SUCCESS is the library's shared success instance and is returned unchanged.
        ReturnT<String> returnt = ReturnT.SUCCESS;
        return returnt;
    }
}
