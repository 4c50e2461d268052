/*
 * Manages batches of product codes for a SKU and their verification by members. add and repeat
 * validate input, take a Redis key per company, brand and SKU prefix, and work out the next batch
 * and SKU serial numbers from the current maxima in the database. They then hand generation to
 * execGenCodeTask, which inserts the detail rows on a worker thread under a two-hour watch and
 * writes the batch's final status. Generation of a prefix must stay serialized through that key,
 * since each run continues from the highest stored SKU number. The exports register a file task
 * before producing the file, and verify marks a code and a password as used, raises both batch
 * counters, consumes integral coupons and records a one-item member order.
 */
package com.quatatec.customized.company.teddy.service.impl;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysDimSkuPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.SysDimSkuServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponServiceFeign;
import com.quatatec.couponfacade.models.vo.CouponOfflineUseRequestVO;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.FileNameUtil;
import com.quatatec.customized.common.utils.NumberUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.QiNiuUtils;
import com.quatatec.customized.common.utils.SpringContextHolder;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.teddy.service.CusTeddyGoodsCodeService;
import com.quatatec.customized.facade.enums.teddy.CusTeddyGoodsTaskStatusEnum;
import com.quatatec.customized.facade.enums.teddy.CusTeddyGoodsVerifyStatusEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeBatchPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyDetailPO;
import com.quatatec.customized.facade.models.vo.QiNiuVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeBatchCodeGenerateConfig;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeBatchQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyPageQuery;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.customized.mappers.CusTeddyGoodsCodeBatchPOMapper;
import com.quatatec.customized.mappers.CusTeddyGoodsCodeDetailPOMapper;
import com.quatatec.customized.mappers.CusTeddyGoodsVerifyBatchPOMapper;
import com.quatatec.customized.mappers.CusTeddyGoodsVerifyDetailPOMapper;
import com.quatatec.openapifacade.models.vo.CommonOrderApiDetail;
import com.quatatec.openapifacade.models.vo.CommonOrderRequestApiVo;
import com.quatatec.openapifacade.rpc.CommonFeignRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.PageHelper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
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

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商品码库相关业务
 */
@Service
public class CusTeddyGoodsCodeServiceImpl implements CusTeddyGoodsCodeService {
    private static final Logger log = LoggerFactory.getLogger(CusTeddyGoodsCodeServiceImpl.class);

    /**
     * Redis key prefix of the counter that numbers the member orders created in verify; the full
     * key appends the brand id and today's date string, so each brand gets a fresh counter every
     * day.
     */
    private static final String TEDDY_GOODS_ORDERNO_SEQUENCENUM = "teddyGoodsOrderNoSequenceNum_";
    /** Held while a batch of the sku prefix is generated; it expires when a batch counts as failed (two hours). */
    private static final String TEDDY_GOODS_CODE_GENERATING = "teddyGoodsCodeGenerating_";

    @Autowired
    private CusTeddyGoodsCodeBatchPOMapper cusTeddyGoodsCodeBatchPOMapper;
    @Autowired
    private CusTeddyGoodsCodeDetailPOMapper cusTeddyGoodsCodeDetailPOMapper;
    @Autowired
    private CusTeddyGoodsVerifyBatchPOMapper cusTeddyGoodsVerifyBatchPOMapper;
    @Autowired
    private CusTeddyGoodsVerifyDetailPOMapper cusTeddyGoodsVerifyDetailPOMapper;
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;
    @Autowired
    private SysDimSkuServiceRpc sysDimSkuServiceRpc;
    @Autowired
    private CommonFeignRpc commonFeignRpc;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private CouponServiceFeign couponServiceFeign;
    /**
     * Holds the generation claim keys written by claimGenerating and the daily order-number
     * counters used in verify.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;


    /**
     * Written before each code in the text export, so that each exported line holds the full
     * address for that code.
     */
    @Value("${teddy.goodsVerify.qrcodeUrl}")
    private String qrcodeUrl;

    /**
     * 商品码库批次分页查询
     *
     * @param queryVo
     * @param pageQuery
     * @param currentUser
     * @return
     */
    @Override
    public PageInfo<CusTeddyGoodsCodeBatchPO> queryBatchPage(CusTeddyGoodsCodeBatchQueryVo queryVo, CusTeddyPageQuery pageQuery, SysAccountPO currentUser) {
        log.info("商品码库批次分页查询入参:{}", JSON.toJSON(queryVo));
        // PageHelper pages only the next query run on this thread, so startPage has to stay
        // directly before the mapper call.
        PageHelper.startPage(pageQuery.getPageNum(), pageQuery.getPageSize());
        // Results are limited by the filters in queryVo together with currentUser, which the
        // mapper receives as well.
        List<CusTeddyGoodsCodeBatchPO> poList = cusTeddyGoodsCodeBatchPOMapper.selectListByVo(queryVo, currentUser);
        PageInfo pageInfo = new PageInfo(poList);
        return pageInfo;
    }

    /**
     * 商品码库-创建
     *
     * @param batchPO
     * @param currentUser
     */
    @Override
    public void add(CusTeddyGoodsCodeBatchPO batchPO, SysAccountPO currentUser) {
        // Creates the batch row and starts generation, returning as soon as the worker is
        // submitted; callers learn the outcome only from the batch's task status.
        log.info("商品码创建入参:{}", JSON.toJSON(batchPO));
        Assert.isTrue(batchPO.getSkuCode() != null, "sku编号不能为空");
        Assert.isTrue(batchPO.getCodeCount() != null, "生成个数不能为空");

        //获取sku信息，判断sku编号是否存在
        ResponseData<SysDimSkuPo> skuPoResponseData = sysDimSkuServiceRpc.getSysDimSkuBySkuCode(batchPO.getSkuCode());
        Assert.isTrue(skuPoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode(), "获取SKU信息失败 " + skuPoResponseData.getMessage());
        Assert.isTrue(skuPoResponseData.getData() != null, "获取SKU信息失败，没有此商品");

        String skuCode = skuPoResponseData.getData().getSkuCode();
        String productCode = skuPoResponseData.getData().getProductCode();

        //获取前缀
        String batchNoPrefix = skuCode + DateUtil.getTodateString();
        // productCode and skuCode must be at least six and eight characters long, otherwise
        // substring throws before any key is claimed or any row is written.
        String productCodePrefix = productCode.substring(0, 6);
        String skuCodePrefix = skuCode.substring(0, 8);
        //同一sku前缀同时只有一个生成任务，否则两个任务从同一个最大sku编号开始，生成重复的sku编号
        claimGenerating(currentUser, skuCodePrefix);

        //拼接最大码
        //先查询数据库当前已存在的最大批次号
        int sequenceNum = 1;
        // Batch numbers restart each day because the prefix holds the sku code and today's date
        // string; with a stored maximum of prefix + "000007" the replace leaves "000007", parsing
        // gives 7, and the new batch takes 8, padded back to "000008" when batchNo is built.
        String batchNoMax = cusTeddyGoodsCodeBatchPOMapper.getMaxBatchNoBySkuCodeAndBatchNoPrefix(skuCode, batchNoPrefix, currentUser);
        if (!StringUtils.isBlank(batchNoMax)) {
            String sequenceNumStr = batchNoMax.replace(batchNoPrefix, "");
            sequenceNum = Integer.parseInt(sequenceNumStr) + 1;
        }
        //先查询数据库当前已存在的最大sku编码
        int skuNoSequenceNum = 1;
        // Serials are shared by every sku whose code starts with the same eight characters, across
        // all batches; a maximum of PREFIX + "000000041" leaves "000000041", so the next code gets
        // serial 42. Reading this only after claimGenerating keeps two runs from starting at the
        // same value.
        String skuNoMax = cusTeddyGoodsCodeDetailPOMapper.getMaxSkuNoBySkuCodePrefix(skuCodePrefix, currentUser);
        if (!StringUtils.isBlank(skuNoMax)) {
            String skuNoSequenceNumStr = skuNoMax.replace(skuCodePrefix, "");
            skuNoSequenceNum = Integer.parseInt(skuNoSequenceNumStr) + 1;
        }

        // The config is stored as JSON on the batch so repeat can rebuild it; skuNoSequenceNum in
        // it is only the starting value and is recomputed on a retry.
        CusTeddyGoodsCodeBatchCodeGenerateConfig codeGenerateConfig = CusTeddyGoodsCodeBatchCodeGenerateConfig.builder()
                .genCount(batchPO.getCodeCount())
                .skuNoSequenceNum(skuNoSequenceNum)
                .batchNoPrefix(batchNoPrefix)
                .productCode(productCode)
                .productCodePrefix(productCodePrefix)
                .skuCode(skuCode)
                .skuCodePrefix(skuCodePrefix)
                .build();

        String batchNo = batchNoPrefix + UUIDGenerator.addLeftZero(Integer.toString(sequenceNum), 6);
        batchPO.setBatchNo(batchNo);
        batchPO.setSkuName(skuPoResponseData.getData().getProductName());
        // The batch is saved as in progress with its start time before the worker begins; the
        // worker later overwrites status, time and remark with the outcome.
        batchPO.setTaskStatus((byte) CusTeddyGoodsTaskStatusEnum.PROCEED.getCode().intValue());
        batchPO.setTaskExecuteTime(new Date());//更新任务开始执行时间，防止阻塞
        batchPO.setVerifyCount(0);
        batchPO.setCodeGenerateConfig(JSON.toJSONString(codeGenerateConfig));
        batchPO.setSysCompanyId(currentUser.getSysCompanyId());
        batchPO.setSysBrandId(currentUser.getBrandId());
        batchPO.setCreateUserId(currentUser.getSysAccountId());
        batchPO.setCreateUserName(currentUser.getName());
        batchPO.setCreateDate(new Date());
        // Inserting the batch before generating makes sure its row exists for the worker's final
        // updateTaskStatus and for repeat if the run fails.
        batchPO.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
        //初始化一条批次信息
        cusTeddyGoodsCodeBatchPOMapper.insert(batchPO);

        //创建一个子线程
        execGenCodeTask(batchPO, currentUser, codeGenerateConfig);
    }

    /**
     * 商品码库-重试
     *
     * @param batchNo
     * @param currentUser
     */
    @Override
    public void repeat(String batchNo, SysAccountPO currentUser) {
        // Only a batch whose calculated status equals FAIL can be retried, and the claim on its
        // sku prefix is taken before any state changes, so a retry cannot run alongside another
        // generation of that prefix.
        CusTeddyGoodsCodeBatchPO batchPO = cusTeddyGoodsCodeBatchPOMapper.getByBatchNo(batchNo, currentUser);
        Assert.isTrue((byte) CusTeddyGoodsTaskStatusEnum.FAIL.getCode().intValue() == batchPO.getTaskStatusCalculate().byteValue(), "任务状态异常");
        claimGenerating(currentUser, batchPO.getSkuCode().substring(0, 8));
        batchPO.setTaskStatus((byte) CusTeddyGoodsTaskStatusEnum.PROCEED.getCode().intValue());
        batchPO.setTaskExecuteTime(new Date());//更新任务开始执行时间，防止阻塞
        batchPO.setModifiedUserId(currentUser.getSysAccountId());
        batchPO.setModifiedUserName(currentUser.getName());
        batchPO.setModifiedDate(new Date());
        // Clearing the remark drops the error message that the failed run stored there.
        batchPO.setRemark("");
        //更新批次信息
        cusTeddyGoodsCodeBatchPOMapper.updateTaskStatus(batchPO);

        //查询已生成码数
        Integer countYet = cusTeddyGoodsCodeDetailPOMapper.getCountByBatchNo(batchNo, currentUser);
        // Only the missing codes are generated: with codeCount 1000 and 640 detail rows already
        // under this batch number, genCount becomes 360, and the new rows keep the same batch
        // number.
        Integer countWill = batchPO.getCodeCount() - countYet;
        CusTeddyGoodsCodeBatchCodeGenerateConfig codeGenerateConfig = JSON.parseObject(batchPO.getCodeGenerateConfig(), CusTeddyGoodsCodeBatchCodeGenerateConfig.class);
        codeGenerateConfig.setGenCount(countWill);

        //获取最大sku编号自增ID
        int skuNoSequenceNum = 1;
        // The saved start serial is stale once any run of the prefix has inserted rows, so it is
        // replaced by the current maximum plus one, the same way add computes it.
        String skuNoMax = cusTeddyGoodsCodeDetailPOMapper.getMaxSkuNoBySkuCodePrefix(codeGenerateConfig.getSkuCodePrefix(), currentUser);
        if (!StringUtils.isBlank(skuNoMax)) {
            String skuNoSequenceNumStr = skuNoMax.replace(codeGenerateConfig.getSkuCodePrefix(), "");
            skuNoSequenceNum = Integer.parseInt(skuNoSequenceNumStr) + 1;
        }
        codeGenerateConfig.setSkuNoSequenceNum(skuNoSequenceNum);

        //创建一个子线程
        execGenCodeTask(batchPO, currentUser, codeGenerateConfig);
    }

    /**
     * 执行生成码任务
     * 子线程中执行
     *
     * @param batchPO
     * @param currentUser
     * @param codeGenerateConfig 生成码配置
     */
    public void execGenCodeTask(CusTeddyGoodsCodeBatchPO batchPO, SysAccountPO currentUser, CusTeddyGoodsCodeBatchCodeGenerateConfig codeGenerateConfig) {
        // 创建线程任务
        Callable<String> task = () -> {
            // Runs on the single executor thread; any exception thrown inside this try ends in the
            // FAIL branch, so the batch is written as FINISH or FAIL and the callable returns
            // "success" on both paths.
            try {
                //批量生成码
                int skuNoSequenceNum = codeGenerateConfig.getSkuNoSequenceNum();
                for (int i = 0; i < codeGenerateConfig.getGenCount(); i++) {

                    // The watcher thread cancels the future with interruption after two hours;
                    // this check turns that interrupt into an exception between inserts, so a
                    // timed-out run is recorded as FAIL with the message as its remark.
                    if (Thread.currentThread().isInterrupted()) {
                        // 处理线程被中断的逻辑
                        throw new CustomizedException("thread is timeout");
                    }
                    CusTeddyGoodsCodeDetailPO detail = new CusTeddyGoodsCodeDetailPO();
                    // Codes are "X", the six-character product prefix and ten characters from
                    // NumberUtil.random, so a clash with a stored code can happen and is handled
                    // below.
                    String code = "X" + codeGenerateConfig.getProductCodePrefix() + NumberUtil.random(10); // X+前缀6位+随机数
                    // skuNo is the eight-character prefix plus the serial padded to nine digits;
                    // the serial advances once per attempt and is wound back when an insert is
                    // rejected.
                    String skuNo = codeGenerateConfig.getSkuCodePrefix() + UUIDGenerator.addLeftZero(Integer.toString(skuNoSequenceNum++), 9); // 前缀8位+9位自增数字
                    detail.setBatchNo(batchPO.getBatchNo());
                    detail.setSkuCode(batchPO.getSkuCode());
                    detail.setSkuName(batchPO.getSkuName());
                    detail.setSkuNo(skuNo);
                    detail.setCode(code);
                    detail.setVerifyStatus((byte) CusTeddyGoodsVerifyStatusEnum.VERIFY_NOT.getCode().intValue());//未核销
                    detail.setSysCompanyId(currentUser.getSysCompanyId());
                    detail.setSysBrandId(currentUser.getBrandId());
                    detail.setCreateUserId(currentUser.getSysAccountId());
                    detail.setCreateUserName(currentUser.getName());
                    detail.setCreateDate(new Date());
                    detail.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
                    //插入明细数据，根据Code防重去插入，返回码生成成功数
                    int r = cusTeddyGoodsCodeDetailPOMapper.insertWhenCodeNotRepeat(detail);
                    log.info("当前第{}个，code={}, 是否已有数据={}", i + 1, detail.getCode(), r <= 0 ? "y" : "n");

                    //如果插入失败，下标跟着减一，skuNo也自动减一
                    if (r <= 0) {
                        // On a duplicate both counters step back, so the same position and the
                        // same skuNo are tried again with a new random code; with genCount 3 and a
                        // clash on the second code, i returns to 0 and the loop retries index 1
                        // with the unused serial. Without an exception, the loop ends only after
                        // genCount rows were inserted.
                        i--;
                        skuNoSequenceNum--;
                    }

                }
                // The claim key is removed here and in the catch block alike, so a new add or
                // repeat of the prefix is accepted as soon as this run ends instead of after the
                // two-hour expiry.
                stringRedisTemplate.delete(generatingKey(currentUser, codeGenerateConfig.getSkuCodePrefix()));
                //成功后回写批次状态
                batchPO.setTaskStatus((byte) CusTeddyGoodsTaskStatusEnum.FINISH.getCode().intValue());
                // The execute time is cleared once the run ends, in both outcomes.
                batchPO.setTaskExecuteTime(null);
                batchPO.setModifiedUserId(currentUser.getSysAccountId());
                batchPO.setModifiedUserName(currentUser.getName());
                batchPO.setModifiedDate(new Date());
                batchPO.setRemark("");
                //更新批次信息
                cusTeddyGoodsCodeBatchPOMapper.updateTaskStatus(batchPO);
            } catch (Exception e) {
                log.error("codeDetail insert error", e);
                stringRedisTemplate.delete(generatingKey(currentUser, codeGenerateConfig.getSkuCodePrefix()));
                //失败后回写批次状态
                batchPO.setTaskStatus((byte) CusTeddyGoodsTaskStatusEnum.FAIL.getCode().intValue());
                batchPO.setTaskExecuteTime(null);
                batchPO.setModifiedUserId(currentUser.getSysAccountId());
                batchPO.setModifiedUserName(currentUser.getName());
                batchPO.setModifiedDate(new Date());
                // The exception message becomes the remark, which repeat clears again before
                // retrying.
                batchPO.setRemark(e.getMessage());
                //更新批次信息
                cusTeddyGoodsCodeBatchPOMapper.updateTaskStatus(batchPO);
            }
            return "success";
        };

        //异步创建一个固定大小为一的线程池
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        //异步执行
        Future<String> future = executorService.submit(task);

        //异步创建一个线程
        new Thread(() -> {
            // Blocks up to two hours on the result. Because the callable catches its own
            // exceptions, ExecutionException comes only from throwables that are not Exception.
            // The finally block always cancels the future and shuts down the executor so its
            // thread can end; after normal completion the cancel has no effect.
            try {
                //判断2个小时任务不会超时
                String result = future.get(2L, TimeUnit.HOURS);
                System.out.println(result);
            } catch (TimeoutException e) {
                log.error("CodeBatch insert error, thread is timeout", e);
            } catch (InterruptedException e) {
                log.error("CodeBatch insert error", e);
            } catch (ExecutionException e) {
                log.error("CodeBatch insert error", e);
            } finally {
                //停止线程任务
                future.cancel(true);
                //停止所有线程
                executorService.shutdown();
            }
        }).start();
    }

    /** Refused while another batch of the sku prefix is generated; the generator deletes the key when it ends. */
    private void claimGenerating(SysAccountPO currentUser, String skuCodePrefix) {
        // setIfAbsent writes "Y" with a two-hour expiry only when the key is missing; a null reply
        // is treated like false, so the call goes on only if this caller created the key.
        Assert.isTrue(Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(generatingKey(currentUser, skuCodePrefix), "Y", 2L, TimeUnit.HOURS)), "该sku的商品码正在生成中，请稍后再试");
    }

    private String generatingKey(SysAccountPO currentUser, String skuCodePrefix) {
        // Scoped by company, brand and sku prefix: company 12, brand 3 and prefix P give
        // "teddyGoodsCodeGenerating_12_3_P", so other tenants with the same prefix are not
        // blocked.
        return TEDDY_GOODS_CODE_GENERATING + currentUser.getSysCompanyId() + "_" + currentUser.getBrandId() + "_" + skuCodePrefix;
    }

    /**
     * Writes the matching codes as a text file, all in the calling thread: every matching row is
     * loaded without paging, a file task is registered, the file is uploaded to Qiniu and the task
     * is updated with the result.
     */
    @Override
    public void exportCodeDetailTxt(CusTeddyGoodsCodeDetailQueryVo queryVo, SysAccountPO currentUser) {
        log.info("导出商品码信息,查询条件:{}", JSONObject.toJSONString(queryVo));

        List<CusTeddyGoodsCodeDetailPO> poList = cusTeddyGoodsCodeDetailPOMapper.selectListByVo(queryVo, currentUser);

        int count = poList.size();
        Assert.isTrue(count > 0, "内容为空,无需导出");
        // The task id is the hash of a random UUID with any minus sign removed, so it is never
        // negative; a hash of -12345 becomes 12345. Different UUIDs can share a hash.
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        fileTaskPo.setTaskTypeCode(count + "条");
        fileTaskPo.setTaskName("导出商品码信息");
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        // The task starts at status 0 and is later set to 100 with the file address after the
        // upload, or to -1 when building or uploading the file throws.
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
        fileTaskServiceRpc.addFileTask(fileTaskPo);

        // 每行: sku编号,二维码地址+商品码
        StringBuffer text = new StringBuffer();
        // Each line is the skuNo, a comma, then qrcodeUrl joined directly to the code, ending in
        // CRLF.
        for (CusTeddyGoodsCodeDetailPO detail : poList) {
            text.append(detail.getSkuNo());
            text.append(",");
            text.append(qrcodeUrl);
            text.append(detail.getCode());
            text.append("\r\n");
        }

        String moduleName = "商品码信息导出_";
        try {
            // getBytes without a charset uses the platform default encoding, which decides how any
            // non-ASCII text in the file is stored.
            byte[] bytes = text.toString().getBytes();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            // 初始化qiniuUtil
            QiNiuUtils niuUtil = new QiNiuUtils();
            // 获取配置文件
            QiNiuConfig qiNiuConfig = SpringContextHolder.getApplicationContext().getBean(QiNiuConfig.class);
            // 获取bucket
            String bucket = qiNiuConfig.getBucketNm();
            // The file name combines the module name with the current time to the second.
            String fileName = FileNameUtil.getFileName(moduleName, DateUtil.format(new Date(), "yyyyMMddHHmmss"), ".txt");
            // 调用云存储工具类 上传文件
            QiNiuVo qiniuUrl = niuUtil.upload(bucket, in, fileName);
            fileTaskPo.setFileStatus(100L);
            // 获取到云存储 域名
            String domain = SpringContextHolder.getApplicationContext().getBean(QiNiuConfig.class).getDomain();
            // The stored URL joins the configured domain with the path returned by the upload,
            // through QiNiuUtil.httpUrlCompatible.
            fileTaskPo.setFileUnl(QiNiuUtil.httpUrlCompatible(domain + "/", qiniuUrl.getUrl()));
            log.info("fileTask导出地址：" + fileTaskPo.getFileUnl());
            fileTaskServiceRpc.update(fileTaskPo);

        } catch (Exception e) {
            // A failure after the task was registered is reported only by status -1 and a log
            // line; the exception is not rethrown, so the caller returns normally.
            fileTaskPo.setFileStatus(-1L);
            fileTaskServiceRpc.update(fileTaskPo);
            log.error("gen file error:", e);

        }
    }

    /**
     * Excel variant of the export. It returns after starting two threads that share
     * exportExcelUtil: one fills it through read, the other passes it with the file task to
     * ExportExcelUtil.exportAndUpdateTask, which updates the task.
     */
    @Override
    @Deprecated
    public void exportCodeDetailExcel(CusTeddyGoodsCodeDetailQueryVo queryVo, SysAccountPO currentUser) {
        log.info("导出商品码信息,查询条件:{}", JSONObject.toJSONString(queryVo));

        // The count covers only the rows matching queryVo for the current user. That count sizes
        // the export and labels the task.
        long count = cusTeddyGoodsCodeDetailPOMapper.selectListByVo(queryVo, currentUser).size();
        Assert.isTrue(count > 0, "内容为空,无需导出");
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        fileTaskPo.setTaskTypeCode(count + "条");
        fileTaskPo.setTaskName("导出商品码信息");
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
        fileTaskServiceRpc.addFileTask(fileTaskPo);

        // The util is sized by the row count taken above.
        StreamingExportExcelUtil<CusTeddyGoodsCodeDetailPO> exportExcelUtil = new StreamingExportExcelUtil<>(Long.valueOf(count));
        new Thread(() -> {
            try {
                exportExcelUtil.setExportProcessId(taskId);
                // The mapper's selectListByVo is looked up by reflection with the query object and
                // two Long parameters and passed to read together with queryVo; any exception on
                // this thread is only logged with the task id.
                Method method = cusTeddyGoodsCodeDetailPOMapper.getClass().getMethod("selectListByVo", CusTeddyGoodsCodeDetailQueryVo.class, Long.class, Long.class);
                exportExcelUtil.read("cusTeddyGoodsCodeDetailPOMapper", method, (o, r) -> {
                    Cell cell0 = r.createCell(0);
                    Cell cell1 = r.createCell(1);
                    Cell cell2 = r.createCell(2);
                    Cell cell3 = r.createCell(3);
                    Cell cell4 = r.createCell(4);
                    Cell cell5 = r.createCell(5);
                    Cell cell6 = r.createCell(6);
                    Cell cell7 = r.createCell(7);

                    // Row 0 gets the eight header titles; every later row maps one detail record
                    // to the same eight columns, with blank text and missing times written as
                    // empty strings.
                    if (r.getRowNum() == 0) {
                        cell0.setCellValue("批次号");
                        cell1.setCellValue("SKU名称");
                        cell2.setCellValue("创建时间");
                        cell3.setCellValue("商品码");
                        cell4.setCellValue("是否核销");
                        cell5.setCellValue("核销时间");
                        cell6.setCellValue("核销人");
                        cell7.setCellValue("核销密码");
                    } else {
                        cell0.setCellValue(o.getBatchNo());
                        cell1.setCellValue(StringUtils.defaultIfBlank(o.getSkuName(), ""));
                        cell2.setCellValue(o.getCreateDate() != null ? DateUtil.format(o.getCreateDate(), "yyyy-MM-dd HH:mm:ss") : "");
                        cell3.setCellValue(o.getCode());
                        // Shows "是" only for VERIFY_YET; every other status is written as "否".
                        cell4.setCellValue(CusTeddyGoodsVerifyStatusEnum.VERIFY_YET.getCode().equals((int) o.getVerifyStatus()) ? "是" : "否");
                        cell5.setCellValue(o.getVerifyTime() != null ? DateUtil.format(o.getVerifyTime(), "yyyy-MM-dd HH:mm:ss") : "");
                        cell6.setCellValue(StringUtils.defaultIfBlank(o.getVerifyMemberName(), ""));
                        cell7.setCellValue(StringUtils.defaultIfBlank(o.getVerifyCode(), ""));
                    }

                }, queryVo);
            } catch (Exception e) {
                log.error("商品码信息导出_异常,taskId:{},异常信息{}", taskId, ExceptionUtils.getStackTrace(e));
            }
        }).start();
        new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "商品码信息导出_")).start();
    }

    /**
     * Same paging pattern as queryBatchPage, applied to detail rows.
     */
    @Override
    public PageInfo<CusTeddyGoodsCodeDetailPO> queryDetailPage(CusTeddyGoodsCodeDetailQueryVo queryVo, CusTeddyPageQuery pageQuery, SysAccountPO currentUser) {
        log.info("商品码库明细分页查询入参:{}", JSON.toJSON(queryVo));
        PageHelper.startPage(pageQuery.getPageNum(), pageQuery.getPageSize());
        List<CusTeddyGoodsCodeDetailPO> poList = cusTeddyGoodsCodeDetailPOMapper.selectListByVo(queryVo, currentUser);
        PageInfo pageInfo = new PageInfo(poList);
        return pageInfo;
    }

    @Override
    @Transactional
    public void verify(CusTeddyGoodsVo vo) {
        Assert.isTrue(ObjectUtils.allNotNull(vo.getCompanyId()), "企业id不能为空");
        Assert.isTrue(ObjectUtils.allNotNull(vo.getBrandId()), "品牌id不能为空");
        Assert.isTrue(StringUtils.isNotBlank(vo.getMemberCode()), "会员code不能为空");
        Assert.isTrue(StringUtils.isNotBlank(vo.getCode()), "商品码不能为空");
        Assert.isTrue(StringUtils.isNotBlank(vo.getVerifyCode()), "密码不能为空");

        // The code and the password are looked up separately from the same vo; each must exist and
        // still be VERIFY_NOT, so a second verify of either is refused.
        CusTeddyGoodsCodeDetailPO codeDetailPO = cusTeddyGoodsCodeDetailPOMapper.getByCode(vo);
        Assert.isTrue(codeDetailPO != null, "商品码错误");
        Assert.isTrue(CusTeddyGoodsVerifyStatusEnum.VERIFY_NOT.getCode().equals((int) codeDetailPO.getVerifyStatus()), "商品码已被使用，请联系商家");

        CusTeddyGoodsVerifyDetailPO verifyDetailPO = cusTeddyGoodsVerifyDetailPOMapper.getByCode(vo);
        Assert.isTrue(verifyDetailPO != null, "密码错误");
        Assert.isTrue(CusTeddyGoodsVerifyStatusEnum.VERIFY_NOT.getCode().equals((int) verifyDetailPO.getVerifyStatus()), "密码已被使用，请联系商家");

        //核销密码明细更新状态
        verifyDetailPO.setVerifyStatus((byte) CusTeddyGoodsVerifyStatusEnum.VERIFY_YET.getCode().intValue());
        verifyDetailPO.setVerifyMemberCode(vo.getMemberCode());
        verifyDetailPO.setVerifyMemberName(vo.getMemberName());
        verifyDetailPO.setVerifyTime(new Date());
        // Both detail rows record the member and the time; the code row also stores the password
        // used, which the Excel export shows in its last column.
        cusTeddyGoodsVerifyDetailPOMapper.updateVerifyStatus(verifyDetailPO);

        //商品码明细更新状态
        codeDetailPO.setVerifyCode(vo.getVerifyCode());
        codeDetailPO.setVerifyStatus((byte) CusTeddyGoodsVerifyStatusEnum.VERIFY_YET.getCode().intValue());
        codeDetailPO.setVerifyMemberCode(vo.getMemberCode());
        codeDetailPO.setVerifyMemberName(vo.getMemberName());
        codeDetailPO.setVerifyTime(new Date());
        cusTeddyGoodsCodeDetailPOMapper.updateVerifyStatus(codeDetailPO);

        //商品码批次更新已核销数量
        cusTeddyGoodsCodeBatchPOMapper.updateVerifyCountIncrement(codeDetailPO.getBatchNo(), codeDetailPO.getSysCompanyId(), codeDetailPO.getSysBrandId());
        //核销密码批次更新已核销数量
        cusTeddyGoodsVerifyBatchPOMapper.updateVerifyCountIncrement(verifyDetailPO.getBatchNo(), verifyDetailPO.getSysCompanyId(), verifyDetailPO.getSysBrandId());

        //查询品牌，用于补录会员订单
        ResponseData<SysBrandPo> brandPoResponseData = brandServiceRpc.getBrandByID(vo.getBrandId());
        // The brand code goes into the order header, while the sku record supplies the price,
        // product and variant fields of the order line.
        String brandCode = brandPoResponseData.getData().getBrandCode();

        //获取sku信息，用于补录会员订单
        ResponseData<SysDimSkuPo> skuPoResponseData = sysDimSkuServiceRpc.getSysDimSkuBySkuCode(codeDetailPO.getSkuCode());
        Assert.isTrue(skuPoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode(), "获取SKU信息失败 " + skuPoResponseData.getMessage());
        Assert.isTrue(skuPoResponseData.getData() != null, "获取SKU信息失败，没有此商品");
        SysDimSkuPo sysDimSkuPo = skuPoResponseData.getData();

        //补录会员订单
        String orderNoPrefix = vo.getBrandId() + DateUtil.getTodateString(); // 当前时间年月日
        String sequenceNumKey = TEDDY_GOODS_ORDERNO_SEQUENCENUM + orderNoPrefix;
        // Only the increment that creates the key sets its one-day expiry; with brand 7, date
        // string D and the third verify of the day, the counter reads 3 and the order number is
        // "7D" followed by "00000003".
        long sequenceNum = stringRedisTemplate.opsForValue().increment(sequenceNumKey, 1L);  //自定义操作：每次在此数字上加1
        if (sequenceNum == 1L) {
            //设置1天后失效
            stringRedisTemplate.expire(sequenceNumKey, 1L, TimeUnit.DAYS);
        }
        String orderNo = orderNoPrefix + UUIDGenerator.addLeftZero(Long.toString(sequenceNum), 8);

        //生成会员订单的apivo对象
        CommonOrderRequestApiVo apiVo = new CommonOrderRequestApiVo();
        apiVo.setBrandCode(brandCode);//品牌code
        apiVo.setOrderFlag(1);//订单交易标志(1购买2退货)
        apiVo.setPhone(vo.getPhone());//手机号
        apiVo.setErpId(vo.getErpId());//会员卡号
        apiVo.setStoreCode(vo.getStoreCode());//店铺编号
        apiVo.setStoreName(vo.getStoreName());//店铺名称
        apiVo.setOrderNo(orderNo);//订单号
        apiVo.setOrderFrom(1);//订单来源 1线下2线上
        // The suggested price is used as commodity, trade and paid amount, passing through double
        // on the way to BigDecimal.
        apiVo.setCommodityAmount(BigDecimal.valueOf(sysDimSkuPo.getPriceSug().doubleValue()));//商品总金额
        apiVo.setTradeAmount(BigDecimal.valueOf(sysDimSkuPo.getPriceSug().doubleValue()));//交易总金额
        apiVo.setPayMoney(BigDecimal.valueOf(sysDimSkuPo.getPriceSug().doubleValue()));//（交易）实付金额
        apiVo.setPayTime(new Date());//付款时间
        apiVo.setPlaceOrderTime(new Date());//下单时间
        apiVo.setProductCount(1);//商品种类
        //商品码核销是否需要 优惠券消费
        CouponOfflineUseRequestVO useRequestVO = new CouponOfflineUseRequestVO();
        useRequestVO.setBusinessCode(orderNo);
        useRequestVO.setUseMemberCode(vo.getMemberCode());
        // The order number serves as the coupon business code. A non-zero result is copied onto
        // the order as the integral granted, while zero or null leaves it unset. Any exception in
        // the call, including toIntExact overflow, is rethrown as CustomizedException.
        Long useResult = 0L;
        try {
            ResponseData<Long> stringResponseData = couponServiceFeign.taiDiIntegralCouponAllUse(useRequestVO);
            useResult = stringResponseData.getData();
            if (useResult != null && useResult != 0) {
                //赠送积分 返回 0 代表没有积分券的使用记录
                apiVo.setGetIntegral(Math.toIntExact(useResult));
            }
        } catch (Exception e) {
            log.info("CusTeddyGoodsCodeServiceImpl#verify#useCouponException", e);
            throw new CustomizedException("积分券消费异常");
        }

        //生成会员订单的明细
        List<CommonOrderApiDetail> detailList = new ArrayList<>();
        CommonOrderApiDetail detail = new CommonOrderApiDetail();
        detail.setOrderDetailNo(UUIDUtil.getUUID16());//订单明细编号
        detail.setProductBrandCode(sysDimSkuPo.getProductBrandCode());//品牌code
        // The single order line has quantity "1" and carries the suggested price as both the tag
        // price and the price paid.
        detail.setQuantity("1");//会员订单 商品数量
        detail.setProductNo(sysDimSkuPo.getProductCode());//商品编号
        detail.setProductName(sysDimSkuPo.getProductName());//商品名称
        detail.setSkuCode(sysDimSkuPo.getSkuCode());//sku编号
        detail.setTagPrice(sysDimSkuPo.getPriceSug().toString());//吊牌价
        detail.setTradeAmountDetail(sysDimSkuPo.getPriceSug().toString());//商品实际购买价格
        detail.setColor(sysDimSkuPo.getColorPrd());//商品颜色
        detail.setSize(sysDimSkuPo.getSizePrd());//商品尺码
        detailList.add(detail);

        //多个明细
        apiVo.setOrderDetail(detailList);

        // The order is created last; a response code other than SUCCESS fails the assert after the
        // coupon call has already returned.
        ResponseData<String> orderResponseData = commonFeignRpc.addCommonOrder(apiVo);
        log.info("商品码校验 补录会员订单={}", JSON.toJSONString(orderResponseData));
        Assert.isTrue(orderResponseData.getCode() == SysResponseEnum.SUCCESS.getCode(), "商品码校验 补录订单失败 " + orderResponseData.getMessage());

    }

    @Override
    public CusTeddyGoodsCodeDetailPO detail(CusTeddyGoodsVo vo) {
        // Looks up a code by company, brand and code only; the result can be null, and its verify
        // status is not checked here.
        Assert.isTrue(ObjectUtils.allNotNull(vo.getCompanyId()), "企业id不能为空");
        Assert.isTrue(ObjectUtils.allNotNull(vo.getBrandId()), "品牌id不能为空");
        Assert.isTrue(StringUtils.isNotBlank(vo.getCode()), "商品码不能为空");

        CusTeddyGoodsCodeDetailPO codeDetailPO = cusTeddyGoodsCodeDetailPOMapper.getByCode(vo);
        return codeDetailPO;
    }
}
