// Stand-in for the centerstage service's file task interface; implemented by com.quatatec.standin.FileTaskStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.FileImportTempPo;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface FileTaskServiceRpc {

    ResponseData<String> addFileTask(FileTaskPo fileTaskPo);

    ResponseData<String> update(FileTaskPo fileTaskPo);

    ResponseData<String> findFileTaskNum(Long sysAccountId);

    ResponseData<FileImportTempPo> getUrlByFileTemplateType(String fileTemplateType);
}
