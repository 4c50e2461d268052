/*
 * Runs as the XXL-Job handler named "createNewIntegralResetJobHandler". It loads every
 * points-reset rule that is valid, has execution type 1 and has a start date within the current
 * day. It then passes each rule, one at a time, to the reset service's creatNewCircularTask. The
 * job parameter is only logged. A run that completes returns success, but an exception from the
 * mapper or the service propagates out of execute instead of becoming a fail result.
 */
package com.quatatec.customized.company.ur.members.jobHandler;

import com.quatatec.customized.company.ur.members.service.MbrIntegralResetService;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPOExample;
import com.quatatec.customized.facade.utils.ClearPointConvertDateUtils;
import com.quatatec.customized.mappers.CusUrMbrIntegralResetPOMapper;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("createNewIntegralResetJobHandler")
@Component
public class CreateNewIntegralResetJobHandler extends IJobHandler {
    private static final Logger logger = LoggerFactory.getLogger(CreateNewIntegralResetJobHandler.class);

    @Autowired
    private MbrIntegralResetService mbrIntegralResetService;
    @Autowired
    private ClearPointConvertDateUtils clearPointConvertDateUtils;
    @Autowired
    private CusUrMbrIntegralResetPOMapper cusUrMbrIntegralResetPOMapper;

    @Override
    public ReturnT<String> execute(String nullStr) throws Exception {
        logger.info("enter CreateNewIntegralResetJobHandler run：" + nullStr);
        // The result is fixed as success before any work is done and the loop never changes it, so
        // a run that matches no rows still reports success.
        ReturnT<String> returnt = new ReturnT<String>(ReturnT.SUCCESS_CODE, null);
        // create a new circular task for each valid reset rule of execution type 1 starting today
        Date startDateOfDay = clearPointConvertDateUtils.getStartDate(new Date());
        Date endDateOfDay = clearPointConvertDateUtils.getEndDate(new Date());
        CusUrMbrIntegralResetPOExample example = new CusUrMbrIntegralResetPOExample();
        example.createCriteria().andValidEqualTo(true).andExecutionTypeEqualTo(1).andStartDateBetween(startDateOfDay, endDateOfDay);
        // If the list is empty the loop does nothing and the job still succeeds.
        List<CusUrMbrIntegralResetPO> list = cusUrMbrIntegralResetPOMapper.selectByExample(example);
        for (CusUrMbrIntegralResetPO po : list) {
            // Rules are handled in order; if one call throws, the rest of the list is skipped.
            mbrIntegralResetService.creatNewCircularTask(po);
        }
        return returnt;
    }
}
