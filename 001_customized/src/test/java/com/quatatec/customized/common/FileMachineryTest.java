/*
 * Drives the whole file chain against the running application: rows go in through the exchange
 * mapper, a file task is registered, StreamingExportExcelUtil reads the mapper on a background
 * thread while ExportExcelUtil.exportAndUpdateTask runs on the test thread, and the stored task
 * must then point at a zipped workbook holding the header and rows. The second half uploads a
 * small workbook through QiNiuUtil and reads it back by URL with DownLoadFileUtil, checking how
 * blank and numeric cells come out.
 */
package com.quatatec.customized.common;

import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.common.utils.CommonExportExcelUtil;
import com.quatatec.customized.common.utils.DownLoadFileUtil;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.customized.mappers.CusDistributionExchangePOMapper;
import com.quatatec.standin.StandInData;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** The export / Qiniu / file task / import chain, driven the way the export jobs drive it. */
@ServiceTest
public class FileMachineryTest {

    @Autowired
    CusDistributionExchangePOMapper exchangeMapper;
    @Autowired
    FileTaskServiceRpc fileTaskServiceRpc;
    @Autowired
    StandInData standInData;
    @Autowired
    QiNiuConfig qiNiuConfig;

    /** Opens a file served at a URL (path may hold non-ASCII characters). */
    static InputStream open(String url) throws Exception {
        URL u = new URL(url);
        // The multi-argument URI constructor quotes illegal path characters and toASCIIString
        // percent-encodes non-ASCII ones such as the Chinese file name prefix, so openStream gets
        // a valid URL; query and fragment are dropped.
        return new URL(new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), null, null).toASCIIString()).openStream();
    }

    /** The workbook inside an exported zip at the URL. */
    public static Workbook openExportedZip(String url) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(open(url))) {
            // The export is zipped, so the stream is positioned on its first entry before the
            // workbook is parsed; an empty zip fails here.
            assertNotNull(zip.getNextEntry());
            return WorkbookFactory.create(zip);
        }
    }

    @Test
    void exportEndsWithDownloadableWorkbookAndImportReadsIt() throws Exception {
        // A per-run brand id keeps this run's rows apart from earlier ones in the shared database,
        // and the same value serves as task id and export process id.
        long brandId = System.nanoTime() % 1_000_000_000L;
        for (int i = 1; i <= 3; i++) {
            CusDistributionExchangePO po = new CusDistributionExchangePO();
            po.setSysCompanyId(1L);
            po.setBrandId(brandId);
            po.setMemberCode("FM" + i);
            // Commissions 10, 20 and 30 with create dates one, two and three seconds ahead make
            // FM3 the newest; the check that sheet row 1 holds FM3 relies on the query returning
            // the newest first.
            po.setCommission(i * 10);
            po.setCreateDate(new Date(System.currentTimeMillis() + i * 1000L));
            po.setValid(true);
            exchangeMapper.insert(po);
        }
        MemberDistributionVo vo = new MemberDistributionVo();
        vo.setSysCompanyId(1L);
        vo.setBrandId(brandId);
        FileTaskPo task = new FileTaskPo();
        task.setTaskId(brandId);
        // Status 0 before the export; the stored task must read 100 once exportAndUpdateTask has
        // run.
        task.setFileStatus(0L);
        fileTaskServiceRpc.addFileTask(task);

        StreamingExportExcelUtil<CusDistributionExchangePO> util = new StreamingExportExcelUtil<>(3L);
        // The method is looked up on the mapper proxy's class with its exact parameter types and
        // handed to read together with the bean name and vo as the query object.
        Method method = exchangeMapper.getClass().getMethod("selectByVo", MemberDistributionVo.class, Long.class, Long.class);
        // The reader runs on its own thread while the test thread calls exportAndUpdateTask; an
        // exception here is rethrown on this thread only, so a failed read shows up as a failed
        // assertion below.
        new Thread(() -> {
            try {
                util.setExportProcessId(brandId);
                // The assertions show the callback is called with a null model for the header row,
                // writing the column title, and with each record for a data row.
                util.read("cusDistributionExchangePOMapper", method, (model, row) ->
                        row.createCell(0).setCellValue(model == null ? "会员编码" : model.getMemberCode()), vo);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        ExportExcelUtil.exportAndUpdateTask(task, util, fileTaskServiceRpc, "兑换导出_");

        // The task as stored under fileTasks, matched on taskId, carries the final status and the
        // file URL.
        Map<String, Object> stored = standInData.first("fileTasks", "taskId", brandId);
        assertEquals(100, ((Number) stored.get("fileStatus")).intValue());
        try (Workbook wb = openExportedZip((String) stored.get("fileUnl"))) {
            Sheet sheet = wb.getSheetAt(0);
            // getLastRowNum is zero-based, so 3 means the header plus the three inserted rows.
            assertEquals(3, sheet.getLastRowNum());
            assertEquals("会员编码", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("FM3", sheet.getRow(1).getCell(0).getStringCellValue());
        }

        // an import reads an uploaded sheet back from its key
        XSSFWorkbook in = new XSSFWorkbook();
        // Only column 1 of row 0 gets a value, leaving column 0 without a cell, to see how the
        // import treats a missing cell.
        in.createSheet().createRow(0).createCell(1).setCellValue(12);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.write(bytes);
        String key = "导入_" + brandId + ".xlsx";
        QiNiuUtil.upload(new ByteArrayInputStream(bytes.toByteArray()), key);
        // The download URL is built from the configured domain plus a slash and the key, passed
        // through httpUrlCompatible.
        CommonExportExcelUtil re = DownLoadFileUtil.urlToExcel(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", key));
        List<Object[]> rows = new ArrayList<>();
        re.read(0, 0, 1, 0, rows::add);
        assertEquals(1, rows.size());
        // The missing cell comes back as an empty string and the numeric 12 as the text 12 with no
        // decimal part.
        assertEquals("", rows.get(0)[0]);
        assertEquals("12", rows.get(0)[1]);
    }
}
