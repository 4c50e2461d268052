/*
 * Watches an export running elsewhere and mirrors its progress onto a file task through the RPC
 * service. It polls the progress registered under the task id once a second. A value of 0 to 1 is
 * stored as a percentage, a negative value marks failure (-1), and reaching 1 sets the status to
 * 99 while the workbook is zipped and uploaded, then to 100 with the download address.
 */
package com.quatatec.customized.common.utils;

import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import lombok.extern.slf4j.Slf4j;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导出任务：跟踪导出进度并更新文件任务，完成后打包上传七牛并回写下载地址
 */
@Slf4j
public class ExportExcelUtil {

    public static void exportAndUpdateTask(FileTaskPo fileTaskPo, StreamingExportExcelUtil<?> excelUtil, FileTaskServiceRpc fileTaskServiceRpc, String fileNamePrefix) {
        Long taskId = fileTaskPo.getTaskId();
        try {
            while (true) {
                // A null value means the reading side hasn't registered progress yet, so the loop
                // keeps waiting.
                BigDecimal process = StreamingExportExcelUtil.getExportPercentageProcess(taskId);
                // 读取线程尚未登记进度
                if (process == null) {
                    Thread.sleep(1000L);
                    continue;
                }
                // A negative progress value is the failure signal, recorded as status -1.
                if (process.compareTo(BigDecimal.ZERO) < 0) {
                    fileTaskPo.setFileStatus(-1L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    break;
                }
                if (process.compareTo(BigDecimal.ONE) == 0) {
                    fileTaskPo.setFileStatus(99L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String fileNameZip = FileNameUtil.getFileName(fileNamePrefix, time, ".zip");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The xlsx and zip names share the same timestamp, but each gets its own
                    // random part from FileNameUtil.
                    excelUtil.exprotToZipOutputStream(out, FileNameUtil.getFileName(fileNamePrefix, time, ".xlsx"), fileNameZip);
                    fileTaskPo.setFileUnl(QiNiuUtil.upload(new ByteArrayInputStream(out.toByteArray()), fileNameZip));
                    fileTaskPo.setFileStatus(100L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    break;
                }
                // longValue truncates the percentage, so a progress of 0.376 is stored as 37, not
                // 38.
                fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                fileTaskServiceRpc.update(fileTaskPo);
                Thread.sleep(1000L);
            }
        } catch (Exception e) {
            log.error("导出任务失败 taskId:{}", taskId, e);
            fileTaskPo.setFileStatus(-1L);
            fileTaskServiceRpc.update(fileTaskPo);
        } finally {
            // The progress entry is removed in every outcome, including failures, so the task id
            // doesn't leave a stale entry.
            StreamingExportExcelUtil.removeExportProcess(taskId);
        }
    }
}
