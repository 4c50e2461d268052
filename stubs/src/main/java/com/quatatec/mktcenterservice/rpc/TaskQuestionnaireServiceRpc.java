// Stand-in for the marketing center's questionnaire task API (not available here); implemented by com.quatatec.standin.TaskQuestionnaireStandIn.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.TaskAwardBO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface TaskQuestionnaireServiceRpc {

    ResponseData<Boolean> taskHaveReferenceTemplate(Long sysBrandId, String templateCode);

    ResponseData doTaskQuestionnaire(TaskAwardBO taskAwardBO);
}
