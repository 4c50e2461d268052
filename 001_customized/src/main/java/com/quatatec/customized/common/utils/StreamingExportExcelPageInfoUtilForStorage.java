/*
 * Exports paged query results into a streaming Excel workbook, spreading the rows over as many
 * sheets as the total needs and reporting progress through static maps. A constructor sets the
 * page size, the sheet size and the thread count, and creates the executor. read() submits one
 * task per sheet; each task calls a Spring bean's method by reflection, page by page, and passes
 * each item to a callback that fills the row. After read() returns, exportToOutputStream or
 * exprotToZipOutputStream writes the workbook once. Other threads can poll
 * getExportPercentageProcess with the id given to setExportProcessId.
 */
package com.quatatec.customized.common.utils;

import com.auth0.jwt.internal.org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.quatatec.utils.responseinfo.PageInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.ReflectionUtils;

/**
 * 导出工具类
 */
public class StreamingExportExcelPageInfoUtilForStorage<T> {

    private Log log = LogFactory.getLog(getClass());
    //excel最大支持行数
    private Integer MAX_NUM_EXCEL_SHEET_ROW = 1000000;

    //最大新建线程数
    private Integer MAX_NUM_THREAD_POOL = 1;

    //每次从数据库查询一页的大小
    private Integer PER_READ_NUM = 1000;

    //最大数据查询量
    private Long TOTAL_NUM_DATA = 0L;

    //每个sheet需要查询次数
    private Integer PER_SHEET_QUERY = 0;

    /**
     * Created by every constructor with MAX_NUM_THREAD_POOL core threads, so with the default of 1
     * the sheets are filled one after another.
     */
    private ExecutorService es = null;

    /**
     * Streaming workbook that keeps 10 rows per sheet in memory and flushes older rows to
     * temporary files, so each sheet's rows must be created in ascending order.
     */
    private SXSSFWorkbook wb = new SXSSFWorkbook(10);

    /**
     * Lock held while a sheet is created, because several pool threads may add sheets to the same
     * workbook.
     */
    private Object obj = new Object();

    /**
     * Static and shared by all instances: the expected row count for each export id, used as the
     * divisor for the percentage.
     */
    private static Map<Object,Long> totalMap = new ConcurrentHashMap<>();

    /**
     * Static and shared by all instances: rows written so far for each export id, set to -1 when a
     * sheet task fails.
     */
    private static Map<Object,AtomicLong> progressMap = new ConcurrentHashMap<>();

    /**
     * When null, no progress is recorded during read().
     */
    private Object exportProcessId;

    /**
     * Runs after the field initialisers, so the sheet size is computed from the defaults of
     * 1000000 rows and 1000 rows per page.
     */
    public StreamingExportExcelPageInfoUtilForStorage(Long total_num_data) {
        caculateMaxNumExcelSheetRow(MAX_NUM_EXCEL_SHEET_ROW,PER_READ_NUM);
        this.TOTAL_NUM_DATA = total_num_data;
        es = new ScheduledThreadPoolExecutor(MAX_NUM_THREAD_POOL, new BasicThreadFactory.Builder().namingPattern("customized-export-schedule-pool-%d").daemon(true).build());
    }

    public StreamingExportExcelPageInfoUtilForStorage(Integer per_read_num, Long total_num_data) {
        caculateMaxNumExcelSheetRow(MAX_NUM_EXCEL_SHEET_ROW,per_read_num);
        this.PER_READ_NUM = per_read_num;
        this.TOTAL_NUM_DATA = total_num_data;
        es = new ScheduledThreadPoolExecutor(MAX_NUM_THREAD_POOL, new BasicThreadFactory.Builder().namingPattern("customized-export-schedule-pool-%d").daemon(true).build());
    }

    public StreamingExportExcelPageInfoUtilForStorage(Integer max_num_excel_sheet_row, Integer per_read_num, Long total_num_data) {
        caculateMaxNumExcelSheetRow(max_num_excel_sheet_row,per_read_num);
        this.PER_READ_NUM = per_read_num;
        this.TOTAL_NUM_DATA = total_num_data;
        es = new ScheduledThreadPoolExecutor(MAX_NUM_THREAD_POOL, new BasicThreadFactory.Builder().namingPattern("customized-export-schedule-pool-%d").daemon(true).build());
    }

    public StreamingExportExcelPageInfoUtilForStorage(Integer max_num_thread_pool, Integer max_num_excel_sheet_row, Integer per_read_num, Long total_num_data) {
        caculateMaxNumExcelSheetRow(max_num_excel_sheet_row,per_read_num);
        this.MAX_NUM_THREAD_POOL = max_num_thread_pool;
        this.PER_READ_NUM = per_read_num;
        this.TOTAL_NUM_DATA = total_num_data;
        es = new ScheduledThreadPoolExecutor(MAX_NUM_THREAD_POOL, new BasicThreadFactory.Builder().namingPattern("customized-export-schedule-pool-%d").daemon(true).build());
    }

    /**
     * Makes the sheet size a whole number of pages and stores how many pages fill one sheet, which
     * read() uses to find each sheet's first page. Example: 200000 rows and 3000 per page gives
     * divide 66 and remainder 2000, so the size becomes 67*3000=201000 and PER_SHEET_QUERY becomes
     * 67. Past 524288 rows, the size stays at the field's current value and only the page count is
     * derived from it: with the defaults, 1000000/1000 gives 1000. If the page size exceeds the
     * sheet size, nothing changes. A page size of zero throws ArithmeticException.
     */
    protected void caculateMaxNumExcelSheetRow(Integer max_num_excel_sheet_row,Integer per_read_num) {
        int divide = max_num_excel_sheet_row / per_read_num;
        if(divide > 0) {
            int number = max_num_excel_sheet_row % per_read_num;
            if(number > 0) {
                if((divide + 1) * per_read_num < 524288) {
                    this.MAX_NUM_EXCEL_SHEET_ROW = (divide + 1) * per_read_num;
                    this.PER_SHEET_QUERY = divide + 1;
                }else {
                    this.PER_SHEET_QUERY = (MAX_NUM_EXCEL_SHEET_ROW + per_read_num - 1)/per_read_num;
                }
            }else {
                if((divide) * per_read_num < 524288) {
                    this.MAX_NUM_EXCEL_SHEET_ROW = divide * per_read_num;
                    this.PER_SHEET_QUERY = divide;
                }else {
                    this.PER_SHEET_QUERY = MAX_NUM_EXCEL_SHEET_ROW/per_read_num;
                }
            }
        }
    }

    /**
     * Same rounding as caculateMaxNumExcelSheetRow, except that above 524288 it divides the field
     * values and does not round up.
     */
    protected void caculateMaxNumExcelSheetRow1(Integer max_num_excel_sheet_row,Integer per_read_num) {
        int divide = max_num_excel_sheet_row / per_read_num;
        if(divide > 0) {
            int number = max_num_excel_sheet_row % per_read_num;
            if(number > 0) {
                if((divide + 1) * per_read_num < 524288) {
                    this.MAX_NUM_EXCEL_SHEET_ROW = (divide + 1) * per_read_num;
                    this.PER_SHEET_QUERY = divide + 1;
                }else {
                    this.PER_SHEET_QUERY = MAX_NUM_EXCEL_SHEET_ROW/PER_READ_NUM;
                }
            }else {
                if((divide) * per_read_num < 524288) {
                    this.MAX_NUM_EXCEL_SHEET_ROW = divide * per_read_num;
                    this.PER_SHEET_QUERY = divide;
                }else {
                    this.PER_SHEET_QUERY = MAX_NUM_EXCEL_SHEET_ROW/PER_READ_NUM;
                }
            }
        }
    }

    /**
     * Also resets the shared total and progress entries for this id, so call it before read()
     * starts.
     */
    public void setExportProcessId(Object exportProcessId){
        this.exportProcessId = exportProcessId;
        initProgress(exportProcessId);
    }

    protected void initProgress(Object exportProcessId){
        totalMap.put(exportProcessId,TOTAL_NUM_DATA);
        progressMap.put(exportProcessId,new AtomicLong(0));
    }

    public static AtomicLong getExportProcess(Object exportProcessId){
        AtomicLong al = progressMap.get(exportProcessId);
        return al;
    }

    public static void removeExportProcess(Object exportProcessId){
        progressMap.remove(exportProcessId);
    }

    /**
     * Returns a fraction, not a percent: 250 of 1000 rows gives 0.25, truncated to two places. It
     * returns -1 when the total is zero and null when the id has no progress entry.
     */
    public static BigDecimal getExportPercentageProcess(Object exportProcessId){
        AtomicLong al = progressMap.get(exportProcessId);
        if(al != null){
            long currentProcessRow = al.get();
            long total = totalMap.get(exportProcessId);
            //总数为零
            if(total==0L){
                return new BigDecimal(-1);
            }
            return new BigDecimal(currentProcessRow).divide(new BigDecimal(total),2,RoundingMode.DOWN).setScale(2,RoundingMode.DOWN);
        }
        return null;
    }

    /**
     * Blocks until every sheet task counts down the latch. A failing task shuts the pool down and
     * interrupts this thread, so the await throws instead of waiting for ever.
     */
    public void read(String beanName, Method method, StreamingCallBack<T> callback, Sort sort, Object... args) throws Exception {
        Long startTimeMillis = System.currentTimeMillis();

        AtomicLong al = new AtomicLong(0);

        if(exportProcessId != null){
            progressMap.put(exportProcessId,al);
            totalMap.put(exportProcessId,TOTAL_NUM_DATA);
        }
        // Ceiling division: 2500000 rows with 1000000 per sheet gives 2 full sheets plus 1 for the
        // remainder, so 3 sheets.
        final Integer sheetNum = (int)(TOTAL_NUM_DATA / MAX_NUM_EXCEL_SHEET_ROW + (TOTAL_NUM_DATA%MAX_NUM_EXCEL_SHEET_ROW == 0 ? 0 : 1));
        CountDownLatch cd = new CountDownLatch(sheetNum);
        AtomicInteger ai = new AtomicInteger(0);

        Thread mainThread = Thread.currentThread();

        for(int i=0; i<sheetNum; i++) {
            es.submit(()-> {
                try {
                    // Sheets are claimed from the counter in submission order, not by the loop
                    // index, so the task that runs first takes sheet 0.
                    int sheetExecuteNum = ai.getAndIncrement();

                    Sheet sh = null;
                    synchronized (obj) {
                        sh = wb.createSheet("sheet" + sheetExecuteNum);
                    }
                    Row row = sh.createRow(0);
                    // Row 0 is handed to the callback with a null item; data rows start at 1.
                    callback.onCompletion(null, row);
                    int perQuery = 0;
                    for (; perQuery * PER_READ_NUM < MAX_NUM_EXCEL_SHEET_ROW; perQuery++) {
                        // Global 1-based page number: with 1000 pages per sheet, sheet 1 starts at
                        // page 1001.
                        final int pageNum = sheetExecuteNum * PER_SHEET_QUERY + perQuery + 1;
                        final int pageSize = PER_READ_NUM;

                        // Stops once the page would start at or past the total. With a total of
                        // 2500 and pages of 1000, page 3 (rows 2000..2999) still runs and page 4
                        // stops.
                        if ((pageNum * pageSize) > TOTAL_NUM_DATA && ((pageNum-1) * pageSize) >= TOTAL_NUM_DATA) {
                            break;
                        }

                        // The bean is looked up again for each page, by name, through the Spring
                        // context.
                        Object bean = SpringContextHolder.getBean(beanName);

                        List<T> datalist = readPage(bean, method, pageNum, PER_READ_NUM, sort, args);
                        for (int column = 0; column < datalist.size(); column++) {
                            if (exportProcessId != null){
                                al.incrementAndGet();
                            }
                            T t = datalist.get(column);
                            // The +1 keeps data rows below row 0, and perQuery*PER_READ_NUM places
                            // each page after the previous one within the sheet.
                            Row row1 = sh.createRow(column + perQuery * PER_READ_NUM + 1);
                            callback.onCompletion(t, row1);
                        }
                    }
                    log.info("countDown:"+sheetExecuteNum);
                    cd.countDown();
                }catch (Exception e){
                    e.printStackTrace();
                    if (exportProcessId != null){
                        progressMap.put(exportProcessId, new AtomicLong(-1));
                    }
                    es.shutdownNow();
                    log.error("导出发生异常",e);
                    mainThread.interrupt();
                }
            });
        }
        cd.await();

        if(!es.isShutdown()) {
            es.shutdown();
        }

        //调整sheet顺序
        for(int i=0; i<sheetNum; i++) {
            wb.setSheetOrder("sheet"+i, i);
        }

        if (exportProcessId != null){
            // Marks the export complete even if the pages returned fewer rows than the total.
            progressMap.put(exportProcessId,new AtomicLong(TOTAL_NUM_DATA));
            totalMap.put(exportProcessId,TOTAL_NUM_DATA);
        }

        Long endTimeMillis = System.currentTimeMillis();
        long internal = (endTimeMillis-startTimeMillis);
        System.out.println("执行时间："+internal);
    }

    /**
     * The reflected method must take the given args followed by a Pageable, and it must return a
     * PageInfo. The Pageable is added as an extra last argument on a copy of args.
     */
    protected List<T> readPage(Object bean, Method method, int pageNum, int pageSize, Sort sort, Object... args) {
        Pageable pageable = PageRequest.of(pageNum, pageSize, sort);

        PageInfo<T> page = null;

        if (args != null && args.length > 0) {
            int length = args.length;
            final Object[] realArgs = Arrays.copyOf(args, length + 1, Object[].class);
            realArgs[length] = pageable;
            page = (PageInfo<T>) ReflectionUtils.invokeMethod(method, bean, realArgs);
        } else {
            page = (PageInfo<T>) ReflectionUtils.invokeMethod(method, bean, pageable);
        }

        return page.getList();
    }

    /**
     * Dispose removes the temporary files behind the sheets, so the workbook is written once,
     * after read() has returned.
     */
    public void exportToOutputStream(OutputStream os) throws IOException {
        wb.write(os);
        wb.dispose();
    }

    /**
     * Shows how a progress fraction becomes a whole percent: 0.096 truncates to 0.09, and times
     * 100 gives 9.
     */
    public static void main(String[] args){
        BigDecimal bd = new BigDecimal("0.096");
        System.out.println(bd.setScale(2,RoundingMode.DOWN).multiply(new BigDecimal(100)).intValue());
    }

    /**
     * Writes the workbook as a single zip entry. finish() completes the archive without closing
     * os, which the caller still owns.
     */
    public void exprotToZipOutputStream(OutputStream os,@NonNull String zipEntryName, @Nullable String comment) throws IOException{
        ZipOutputStream zipOut = new ZipOutputStream(os);

        zipOut.putNextEntry(new ZipEntry(zipEntryName));
        zipOut.setComment(comment);

        wb.write(zipOut);
        wb.dispose();
        zipOut.closeEntry();
        zipOut.finish();
    }

}
