/*
 * Registers an XXL-JOB handler named acceptanceCommissionJobHandler. When the scheduler fires it,
 * it logs the job parameter and passes it to MemberDistributionService.runCommissionTask, which
 * the service documents as the scheduled credit of commissions.
 */
package com.quatatec.customized.company.standard.jobHandler;

import com.quatatec.customized.company.standard.service.MemberDistributionService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("acceptanceCommissionJobHandler")
@Component
public class AcceptanceCommissionJobHandler extends IJobHandler {

    private static final Logger logger = LoggerFactory.getLogger(AcceptanceCommissionJobHandler.class);

    @Autowired
    private MemberDistributionService memberDistributionService;

    @Override
    public ReturnT<String> execute(String param) throws Exception {

        logger.info("enter AcceptanceCommissionJobHandler run："+param);
        // The result is set to success before the task runs, and the ResponseData from
        // runCommissionTask is discarded. The scheduler therefore sees success whenever the call
        // returns; only a thrown exception reports failure.
        ReturnT<String> returnt = new ReturnT<>(ReturnT.SUCCESS_CODE, null);
        memberDistributionService.runCommissionTask(param);
        return returnt;
    }
}
