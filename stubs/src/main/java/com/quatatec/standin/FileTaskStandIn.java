// Stand-in for the centerstage service's file tasks (FileTaskServiceRpc): keeps the tasks as fileTasks records of StandInData;
// import templates are the fileImportTemplates records; an account with a file task still running (status 0 to 99)
// is refused another one.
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
    public ResponseData<FileImportTempPo> getUrlByFileTemplateType(String fileTemplateType) {
        Map<String, Object> template = data.first("fileImportTemplates", "fileTemplateType", fileTemplateType);
        if (template == null) {
            return new ResponseData<>(1, "no template of type " + fileTemplateType);
        }
        return new ResponseData<>(data.as(template, FileImportTempPo.class));
    }

    @Override
    public ResponseData<String> findFileTaskNum(Long sysAccountId) {
        long running = data.find("fileTasks", "createUserId", sysAccountId).stream()
                .map(t -> t.get("fileStatus") == null ? 0L : ((Number) t.get("fileStatus")).longValue())
                .filter(status -> status >= 0 && status < 100).count();
        return running > 0 ? new ResponseData<>(1, "有未完成的文件任务", String.valueOf(running)) : new ResponseData<>(String.valueOf(running));
    }
}
