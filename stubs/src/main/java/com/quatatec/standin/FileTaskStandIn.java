// Stand-in for the centerstage service's file tasks (FileTaskServiceRpc): keeps the tasks as fileTasks records of StandInData.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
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
}
