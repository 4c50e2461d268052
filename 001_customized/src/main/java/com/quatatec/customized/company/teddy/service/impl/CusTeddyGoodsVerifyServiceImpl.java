/*
 * Manages batches of eight-character verification codes for the current user's company and brand:
 * it pages batches, creates a batch and fills it with unique codes, reruns failed batches, and
 * exports codes as a text file. add and repeat both update the batch row and then call
 * execGenCodeTask, which inserts the codes on its own worker thread, so the request returns before
 * generation ends. The batch row's task status moves from PROCEED to FINISH or FAIL. repeat only
 * accepts a batch whose status reads as FAIL. exportVerifyDetailTxt records a file task through
 * the file-task RPC, uploads the codes to Qiniu, and then updates that task with the result.
 */
package com.quatatec.customized.company.teddy.service.impl;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.FileNameUtil;
import com.quatatec.customized.common.utils.NumberUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.QiNiuUtils;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.teddy.service.CusTeddyGoodsVerifyService;
import com.quatatec.customized.facade.enums.teddy.CusTeddyGoodsTaskStatusEnum;
import com.quatatec.customized.facade.enums.teddy.CusTeddyGoodsVerifyStatusEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyBatchPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyDetailPO;
import com.quatatec.customized.facade.models.vo.QiNiuVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyBatchCodeGenerateConfig;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyBatchQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyPageQuery;
import com.quatatec.customized.mappers.CusTeddyGoodsVerifyBatchPOMapper;
import com.quatatec.customized.mappers.CusTeddyGoodsVerifyDetailPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.SpringContextHolder;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.PageHelper;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CusTeddyGoodsVerifyServiceImpl implements CusTeddyGoodsVerifyService {
    private static final Logger log = LoggerFactory.getLogger(CusTeddyGoodsVerifyServiceImpl.class);

    /**
     * Upper bound on codes requested in one add call; the check in add accepts 1 up to and
     * including this value.
     */
    private static Integer BATCH_MAX_NUMBER = 1000000;
    /**
     * Upper bound on codes held per user in total, as counted by getCodeCount, plus the new
     * request.
     */
    private static Integer ALL_MAX_NUMBER = 100000000;

    @Autowired
    private CusTeddyGoodsVerifyBatchPOMapper cusTeddyGoodsVerifyBatchPOMapper;

    @Autowired
    private CusTeddyGoodsVerifyDetailPOMapper cusTeddyGoodsVerifyDetailPOMapper;

    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Override
    public PageInfo<CusTeddyGoodsVerifyBatchPO> queryBatchPage(CusTeddyGoodsVerifyBatchQueryVo queryVo, CusTeddyPageQuery pageQuery, SysAccountPO currentUser) {
        log.info("密码批次分页查询入参:{}",JSON.toJSON(queryVo));
        // PageHelper applies the page to the next query on this thread, so the mapper call must
        // come straight after this line.
        PageHelper.startPage(pageQuery.getPageNum(), pageQuery.getPageSize());
        List<CusTeddyGoodsVerifyBatchPO> poList = this.cusTeddyGoodsVerifyBatchPOMapper.selectListByVo(queryVo,currentUser);
        PageInfo<CusTeddyGoodsVerifyBatchPO> pageInfo = new PageInfo(poList);
        return pageInfo;
    }

    @Override
    public void add(CusTeddyGoodsVerifyBatchPO batchPO, SysAccountPO currentUser) {
        log.info("密码创建入参:{}",JSON.toJSON(batchPO));
        // A null, zero or negative count is rejected, as is any count above 1,000,000; exactly
        // 1,000,000 passes.
        if (batchPO.getCodeCount() ==null || batchPO.getCodeCount()<=0 || batchPO.getCodeCount()>BATCH_MAX_NUMBER){
            throw new CustomizedException("密码单次生成数量不能为空且大于0，小于100万个！");
        }
        Integer currCodeCount = this.cusTeddyGoodsVerifyDetailPOMapper.getCodeCount(currentUser);
        // Example: with 99,500,000 existing codes and 600,000 requested, the sum of 100,100,000 is
        // over the limit, and the message reports 500,000 codes remaining.
        if ((currCodeCount+batchPO.getCodeCount()) > ALL_MAX_NUMBER){
            throw new CustomizedException("当前密码已超出上限，剩余可用密码数 "+(ALL_MAX_NUMBER-currCodeCount)+" 个，请联系管理员");
        }

        ResponseData<SysBrandVo> brandVoResponseData = this.brandServiceRpc.getBrandId(currentUser.getBrandId());
        Assert.isTrue(brandVoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode(), "获取品牌信息失败 " + brandVoResponseData.getMessage());
        Assert.isTrue(brandVoResponseData.getData() !=null, "获取品牌信息失败，没有此品牌");

        // Batch numbers are the brand code plus DateUtil's current-date string, so the sequence
        // restarts for each new prefix.
        String batchNoPrefix = (brandVoResponseData.getData().getBrandCode() + DateUtil.getTodateString());
        int sequenceNum = 1;

        String batchNoMax = this.cusTeddyGoodsVerifyBatchPOMapper.getMaxBatchNoByBatchNoPrefix(batchNoPrefix,currentUser);
        if(!StringUtils.isBlank(batchNoMax)){
            // The prefix is removed from the highest existing batch number and the rest is parsed
            // as the sequence. For example, a suffix of "000007" gives 7, so the new batch is
            // sequence 8; a suffix that is not numeric makes parseInt throw.
            String sequenceNumStr = batchNoMax.replace(batchNoPrefix,"");
            sequenceNum = Integer.parseInt(sequenceNumStr) + 1;
        }
        // The config saved on the batch keeps the requested count, and repeat later reads this
        // config back from the row.
        CusTeddyGoodsVerifyBatchCodeGenerateConfig codeGenerateConfig = CusTeddyGoodsVerifyBatchCodeGenerateConfig.builder().
                genCount(batchPO.getCodeCount()).batchNoPrefix(batchNoPrefix).build();
        // The sequence is left-padded through addLeftZero with width 6, so it matches the suffix
        // format parsed above.
        String batchNo = batchNoPrefix+ UUIDGenerator.addLeftZero(Integer.toString(sequenceNum),6);
        batchPO.setBatchNo(batchNo);
        // The status is stored as PROCEED before any code exists, so the row shows a running task
        // until the worker sets FINISH or FAIL.
        batchPO.setTaskStatus((byte)CusTeddyGoodsTaskStatusEnum.PROCEED.getCode().intValue());
        batchPO.setTaskExecuteTime(new Date());
        batchPO.setVerifyCount(0);
        batchPO.setCodeGenerateConfig(JSON.toJSONString(codeGenerateConfig));

        batchPO.setSysCompanyId(currentUser.getSysCompanyId());
        batchPO.setSysBrandId(currentUser.getBrandId());
        batchPO.setCreateUserId(currentUser.getSysAccountId());
        batchPO.setCreateUserName(currentUser.getName());
        batchPO.setCreateDate(new Date());
        batchPO.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
        this.cusTeddyGoodsVerifyBatchPOMapper.insert(batchPO);

        // Runs asynchronously: add returns once the batch row is inserted, and the codes are
        // filled in afterwards.
        execGenCodeTask(batchPO, currentUser, codeGenerateConfig);
    }

    @Override
    public void repeat(String batchNo, SysAccountPO currentUser) {
        CusTeddyGoodsVerifyBatchPO batchPO = this.cusTeddyGoodsVerifyBatchPOMapper.getByBatchNo(batchNo,currentUser);
        // Only a batch whose calculated status equals FAIL may be rerun. Any other state fails
        // this assertion, and nothing is changed.
        Assert.isTrue((byte)CusTeddyGoodsTaskStatusEnum.FAIL.getCode().intValue() == batchPO.getTaskStatusCalculate(), "任务状态异常");

        batchPO.setTaskStatus((byte)CusTeddyGoodsTaskStatusEnum.PROCEED.getCode().intValue());
        batchPO.setTaskExecuteTime(new Date());
        batchPO.setModifiedUserId(currentUser.getSysAccountId());
        batchPO.setModifiedUserName(currentUser.getName());
        batchPO.setModifiedDate(new Date());
        batchPO.setRemark("");
        this.cusTeddyGoodsVerifyBatchPOMapper.updateTaskStatus(batchPO);

        // Codes already inserted by the failed run stay in place. Example: with a code count of
        // 1,000 and 640 rows present, only 360 new codes are generated.
        Integer countYet = this.cusTeddyGoodsVerifyDetailPOMapper.getCountByBatchNo(batchNo,currentUser);
        Integer countWill = batchPO.getCodeCount()-countYet;
        CusTeddyGoodsVerifyBatchCodeGenerateConfig codeGenerateConfig = JSON.parseObject(batchPO.getCodeGenerateConfig(),CusTeddyGoodsVerifyBatchCodeGenerateConfig.class);
        // The saved config is reused, but its count is replaced with the remainder, so the worker
        // does not fill the batch twice.
        codeGenerateConfig.setGenCount(countWill);
        execGenCodeTask(batchPO, currentUser, codeGenerateConfig);
    }


    /**
     * Each call creates its own single-thread executor plus a watcher thread. batchPO is written
     * by the worker after the caller returns, so the caller should not reuse that object.
     */
    public void execGenCodeTask(CusTeddyGoodsVerifyBatchPO batchPO, SysAccountPO currentUser, CusTeddyGoodsVerifyBatchCodeGenerateConfig codeGenerateConfig){
        Callable<String> task = () -> {
            try {
                // The loop ends only after genCount codes have actually been inserted, because a
                // rejected duplicate does not advance i.
                for (int i=0;i<codeGenerateConfig.getGenCount();i++){
                    // The watcher's cancel(true) after two hours interrupts this thread. This
                    // check turns the interrupt into an exception, which marks the batch FAIL.
                    if(Thread.currentThread().isInterrupted()) {
                        throw new CustomizedException("thread is timeout");
                    }
                    CusTeddyGoodsVerifyDetailPO detail = new CusTeddyGoodsVerifyDetailPO();
                    detail.setBatchNo(batchPO.getBatchNo());
                    detail.setCode(NumberUtil.random(8));
                    detail.setVerifyStatus((byte)CusTeddyGoodsVerifyStatusEnum.VERIFY_NOT.getCode().intValue());
                    detail.setSysCompanyId(currentUser.getSysCompanyId());
                    detail.setSysBrandId(currentUser.getBrandId());
                    detail.setCreateUserId(currentUser.getSysAccountId());
                    detail.setCreateUserName(currentUser.getName());
                    detail.setCreateDate(new Date());
                    detail.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
                    // A result of 0 or less means the random code already existed and no row was
                    // added.
                    int r = cusTeddyGoodsVerifyDetailPOMapper.insertWhenCodeNotRepeat(detail);

                    log.info("当前第{}个，是否已有数据={}", i + 1, r<=0?"y":"n");
                    // 密码重复未插入时，重新生成当前这一个
                    if (r<=0){
                        // Decrementing i here cancels the loop's increment, so the same position
                        // is tried again with a new random code.
                        i--;
                    }
                }
                // 任务执行时间清空，结束任务
                batchPO.setTaskStatus((byte)CusTeddyGoodsTaskStatusEnum.FINISH.getCode().intValue());
                batchPO.setTaskExecuteTime(null);
                batchPO.setModifiedUserId(currentUser.getSysAccountId());
                batchPO.setModifiedUserName(currentUser.getName());
                batchPO.setModifiedDate(new Date());
                batchPO.setRemark("");
                // The finish update clears the execution time and remark, so a batch rerun by
                // repeat does not keep the failure message.
                cusTeddyGoodsVerifyBatchPOMapper.updateTaskStatus(batchPO);
            }catch (Exception e){
                log.error("verifyDetail insert error", e);
                // Any exception, including the timeout thrown at the interrupt check, leaves
                // already-inserted rows in place. It records FAIL with the exception message as
                // remark, and that FAIL status is what lets repeat be used.
                batchPO.setTaskStatus((byte)CusTeddyGoodsTaskStatusEnum.FAIL.getCode().intValue());
                batchPO.setTaskExecuteTime(null);
                batchPO.setModifiedUserId(currentUser.getSysAccountId());
                batchPO.setModifiedUserName(currentUser.getName());
                batchPO.setModifiedDate(new Date());
                batchPO.setRemark(e.getMessage());
                cusTeddyGoodsVerifyBatchPOMapper.updateTaskStatus(batchPO);
            }
            return "success";
        };
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> future = executorService.submit(task);
        // 监控线程：最多等待2小时，结束后取消任务并关闭线程池
        new Thread(() -> {
            try {
                // The task catches its own exceptions and returns "success" both after FINISH and
                // after FAIL, so these catch branches run only on a timeout, an interrupt of this
                // watcher, or an error that escapes that catch.
                String result = future.get(2, TimeUnit.HOURS);
                System.out.println(result);
            } catch (TimeoutException e) {
                log.error("VerifyBatch insert error, thread is timeout",e);
            } catch (InterruptedException e) {
                log.error("VerifyBatch insert error",e);
            } catch (ExecutionException e) {
                log.error("VerifyBatch insert error",e);
            } finally {
                // Cancelling a task that has already completed has no effect; after a timeout it
                // interrupts the worker. shutdown then lets the executor's thread end.
                future.cancel(true);
                executorService.shutdown();
            }
        }).start();
    }



    @Override
    public void exportVerifyDetailTxt(CusTeddyGoodsVerifyDetailQueryVo queryVo, SysAccountPO currentUser) {
        log.info("导出密码信息,查询条件:{}", JSONObject.toJSONString(queryVo));
        // All matching codes are loaded into memory at once, with no paging, before the file is
        // built.
        List<CusTeddyGoodsVerifyDetailPO> poList = cusTeddyGoodsVerifyDetailPOMapper.selectListByVo(queryVo, currentUser);
        long count = poList.size();
        Assert.isTrue(count > 0, "内容为空,无需导出");
        // Task id: the sign of the random UUID's hash is removed, so it is never negative; for
        // example, a hash of -12345 becomes 12345.
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));

        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        fileTaskPo.setTaskTypeCode(count +"条");
        fileTaskPo.setTaskName("导出密码信息");
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
        // The file task is recorded with status 0 before building and uploading, so it is visible
        // while the export is still in progress.
        this.fileTaskServiceRpc.addFileTask(fileTaskPo);

        StringBuffer text = new StringBuffer();
        for (CusTeddyGoodsVerifyDetailPO detail:poList){
            text.append(detail.getCode());
            text.append("\r\n");
        }

        String moduleName = "密码信息导出_";
        try {
            // Codes are written one per line with CRLF line endings, and getBytes uses the
            // platform default charset.
            ByteArrayInputStream in = new ByteArrayInputStream(text.toString().getBytes());
            QiNiuUtils niuUtil = new QiNiuUtils();
            String bucket = SpringContextHolder.getApplicationContext().getBean(QiNiuConfig.class).getBucketNm();
            String fileName = FileNameUtil.getFileName(moduleName, DateUtil.format(new Date(), "yyyyMMddHHmmss"), ".txt");
            QiNiuVo qiniuUrl = niuUtil.upload(bucket, in, fileName);
            // Status 100 is set only after the upload returns; any exception leads to status -1
            // below.
            fileTaskPo.setFileStatus(100L);
            String domain = SpringContextHolder.getApplicationContext().getBean(QiNiuConfig.class).getDomain();
            // The Qiniu domain and a slash are passed with the returned URL to httpUrlCompatible,
            // which builds the stored download address.
            fileTaskPo.setFileUnl(QiNiuUtil.httpUrlCompatible(domain + "/", qiniuUrl.getUrl().toString()));
            log.info("fileTask导出地址：" + fileTaskPo.getFileUnl());
            this.fileTaskServiceRpc.update(fileTaskPo);
        } catch (Exception e) {
            // A failed upload is recorded as -1 on the same file task and logged. It is not
            // rethrown, so the caller does not see the failure.
            fileTaskPo.setFileStatus(-1L);
            this.fileTaskServiceRpc.update(fileTaskPo);
            log.error("gen file error:", e);
        }
    }


}
