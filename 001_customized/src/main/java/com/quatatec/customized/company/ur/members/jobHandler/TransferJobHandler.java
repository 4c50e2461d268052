/*
 * Runs as the XXL-Job handler named "CusTransferJobHandler" and forwards the job parameter to
 * transferExpired on the same recharge card service used by the card-expiry handler. Like that
 * handler, it catches every exception, prints the stack trace and returns FAIL_CODE with the
 * exception message.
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

@JobHandler("CusTransferJobHandler")
@Component
public class TransferJobHandler extends IJobHandler {
    private static final Logger log = LoggerFactory.getLogger(TransferJobHandler.class);

    @Autowired
    private RechargeCardService rechargeCardService;

    @Override
    public ReturnT<String> execute(String s) throws Exception {
        log.info("TransferJobHandler param:{}", s);

        try {
            rechargeCardService.transferExpired(s);
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return new ReturnT<>(ReturnT.FAIL_CODE, e.getMessage());
        }
    }

}
