/*
 * Runs as the XXL-Job handler named "rechargeCardExpiredJobHandler" and forwards the job parameter
 * to the recharge card service's rechargeCardExpired. Any exception is caught, its stack trace is
 * printed, and it becomes a FAIL_CODE result carrying the exception message, so the scheduler sees
 * a failed run rather than a thrown error.
 */
package com.quatatec.customized.company.ur.members.jobHandler;

import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("rechargeCardExpiredJobHandler")
@Component
public class RechargeCardExpiredJobHandler extends IJobHandler {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardExpiredJobHandler.class);

    @Autowired
    private RechargeCardService rechargeCardService;

    @Override
    public ReturnT<String> execute(String s) throws Exception {
        log.info("TransferJobHandler param:{}", s);

        try {
            rechargeCardService.rechargeCardExpired(s);
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            // The message can be null when the exception was created without one.
            return new ReturnT<>(ReturnT.FAIL_CODE, e.getMessage());
        }
    }

}
