// Stand-in for the marketing center's questionnaire tasks: "mktTasks" records name their template; a finished task is recorded in "taskAwards".
package com.quatatec.standin;

import com.quatatec.mktcenterservice.models.bo.TaskAwardBO;
import com.quatatec.mktcenterservice.rpc.TaskQuestionnaireServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
public class TaskQuestionnaireStandIn implements TaskQuestionnaireServiceRpc {

    private final StandInData data;

    public TaskQuestionnaireStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<Boolean> taskHaveReferenceTemplate(Long sysBrandId, String templateCode) {
        return new ResponseData<>(data.first("mktTasks", "brandId", sysBrandId, "templateCode", templateCode) != null);
    }

    @Override
    public ResponseData doTaskQuestionnaire(TaskAwardBO bo) {
        if (data.first("mktTasks", "mktTaskId", bo.getMktTaskId(), "brandId", bo.getSysBrandId()) == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "task not found");
        }
        if (data.first("taskAwards", "mktTaskId", bo.getMktTaskId(), "memberCode", bo.getPropertyCode()) != null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "task already done");
        }
        Map<String, Object> award = new HashMap<>();
        award.put("mktTaskId", bo.getMktTaskId());
        award.put("memberCode", bo.getPropertyCode());
        data.add("taskAwards", award);
        return new ResponseData<>();
    }
}
