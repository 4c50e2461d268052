// Stand-in for the centerstage service's file tasks (FileTaskServiceRpc): keeps the tasks as fileTasks records of StandInData;
// an account may have at most MAX_RUNNING tasks that are neither finished (100) nor failed (-1);
// import templates are the fileImportTemplates records.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.centerstageservice.models.po.FileImportTempPo;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class FileTaskStandIn implements FileTaskServiceRpc {

    private final StandInData data;
    private static final int MAX_RUNNING = 5;
    private final ObjectMapper mapper = new ObjectMapper();

    public FileTaskStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<String> addFileTask(FileTaskPo fileTaskPo) {
        data.add("fileTasks", mapper.convertValue(fileTaskPo, Map.class));
        return new ResponseData<>(fileTaskPo.getFileId());
    }

    @Override
    public ResponseData<String> update(FileTaskPo fileTaskPo) {
        Map<String, Object> task = data.first("fileTasks", "taskId", fileTaskPo.getTaskId());
        if (task == null) {
            return new ResponseData<>(1, "file task not found: " + fileTaskPo.getTaskId());
        }
        synchronized (data) {
            mapper.convertValue(fileTaskPo, Map.class).forEach((k, v) -> {
                if (v != null) {
                    task.put((String) k, v);
                }
            });
        }
        return new ResponseData<>(fileTaskPo.getFileId());
    }

    @Override
    public ResponseData<String> findFileTaskNum(Long sysAccountId) {
        long running = data.find("fileTasks", "createUserId", sysAccountId).stream()
                .filter(t -> !"100".equals(String.valueOf(t.get("fileStatus"))) && !"-1".equals(String.valueOf(t.get("fileStatus")))).count();
        return running >= MAX_RUNNING ? new ResponseData<>(1, "too many running file tasks: " + running)
                : new ResponseData<>(String.valueOf(running));
    }

    @Override
    public ResponseData<FileImportTempPo> getUrlByFileTemplateType(String fileTemplateType) {
        Map<String, Object> template = data.first("fileImportTemplates", "fileTemplateType", fileTemplateType);
        if (template == null) {
            return new ResponseData<>(1, "no template of type " + fileTemplateType);
        }
        return new ResponseData<>(data.as(template, FileImportTempPo.class));
    }
}
