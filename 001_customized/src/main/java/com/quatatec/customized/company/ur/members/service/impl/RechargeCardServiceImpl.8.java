package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.common.constants.BigDataConfig;
import com.quatatec.customized.common.utils.FileNameUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelPageInfoUtilForStorage;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.vo.CusUrRechargeBigDataCountReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountResp;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespData;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespListVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticRespVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCountReqVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    // 大数据配置信息
    @Autowired
    private BigDataConfig bigDataConfig;

    @Override
    public ResponseData<String> exportRechargeDetailToExcel(CusUrRechargeCardStatisticReqVo vo, Optional<SysAccountPO> optional) {
        log.info("RechargeCardServiceImpl exportRechargeDetailToExcel param:{}",JacksonUtil.bean2Json(vo));
        // A one-row page is fetched only to read the total count, which sizes the streaming export
        // and is stored on the task as "<n>条".
        Pageable pageable = PageRequest.of(0, 1);
        PageInfo<CusUrRechargeCardStatisticRespVo> pageInfo = queryUrRechargeDetail(vo, optional, pageable);
        long sum = pageInfo.getTotal();
        // The task id comes from the hash of a random UUID with any minus sign removed, e.g.
        // -12345 becomes 12345, so it is a non-negative value within int range; distinct exports
        // are not guaranteed distinct ids.
        Long taskId = Long.valueOf(Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", "")));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(String.valueOf(taskId));
        fileTaskPo.setTaskTypeCode(sum + "条");
        fileTaskPo.setTaskName("导出储蓄卡明细");
        // Requires a present account; optional.get() throws on an empty Optional before any task
        // is created.
        SysAccountPO currentUser = optional.get();
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        // The task is registered before either thread starts, and the RPC response is returned
        // right away; the file is produced asynchronously, and the caller learns the outcome only
        // through task status updates.
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);
        Sort sort = Sort.by(Sort.Direction.DESC, "createDate");
        StreamingExportExcelPageInfoUtilForStorage<CusUrRechargeCardStatisticRespVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<>(sum);
        excelUtil.setExportProcessId(taskId);
        // The query method is found by reflection on the runtime class and handed to the streaming
        // util together with the bean name, so its name and parameter list must stay matched with
        // this lookup.
        Method method = ReflectionUtils.findMethod(this.getClass(), "queryUrRechargeDetail", CusUrRechargeCardStatisticReqVo.class, Optional.class, Pageable.class);
        // Writer thread: it streams pages into the workbook and reports progress under taskId for
        // the polling thread below. Exceptions here are only logged and do not update the task.
        new Thread(() -> {
            try {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                excelUtil.read("rechargeCardServiceImpl", method, this::rechargeDetailExportAssemble,sort, vo, optional);
            } catch (Exception e) {
                log.info("RechargeCardServiceImpl exportRechargeDetailToExcel Exception : {}", ExceptionUtils.getStackTrace(e));
            }
        }).start();
        // 轮询导出进度，完成后打包上传并更新文件任务
        new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try {
                BigDecimal process = null;
                // Polls about once a second (the sleep at the end of each pass) until the shared
                // export progress for this taskId goes negative (failure) or reaches exactly 1
                // (done); any other value keeps the loop running, so the thread ends only on one
                // of those two values or an exception.
                while (true) {
                    process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(taskId);
                    // A negative progress value is the failure signal, recorded on the task as
                    // status -1.
                    if (process.compareTo(new BigDecimal(0)) < 0) {
                        fileTaskPo.setFileStatus(-1L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }
                    // compareTo, not equals, so a scale difference such as 1.00 against 1 still
                    // counts as complete.
                    if (process.compareTo(new BigDecimal(1)) == 0) {
                        // Status 99 marks the phase after rows are written but before the zip is
                        // packed and uploaded; 100 is set only once the upload URL is known.
                        fileTaskPo.setFileStatus(99L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        String fileNameXls = FileNameUtil.getFileName("储值卡明细导出-", sd.format(currentDate), ".xlsx");
                        String fileNameZip = FileNameUtil.getFileName("储值卡明细导出_", sd.format(currentDate), ".zip");
                        out = new ByteArrayOutputStream();
                        excelUtil.exprotToZipOutputStream(out, fileNameXls, fileNameZip);
                        in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                        String qiniuUrl = QiNiuUtil.upload(in, fileNameZip);
                        fileTaskPo.setFileStatus(100L);
                        fileTaskPo.setFileUnl(qiniuUrl);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    } else {
                        // Progress is a fraction scaled to a percent and truncated, e.g. 0.457
                        // becomes 45; this keeps in-progress status below 99 unless the fraction
                        // reaches 0.99.
                        fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                        fileTaskServiceRpc.update(fileTaskPo);
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                fileTaskPo.setFileStatus(-1L);
                fileTaskServiceRpc.update(fileTaskPo);
                log.info("RechargeCardServiceImpl exportRechargeDetailToExcel fileException : {}", ExceptionUtils.getStackTrace(e));
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return response;
    }

    /**
     * Row 0 gets the header; every later row is one record. The column order here must match the
     * header labels.
     */
    private void rechargeDetailExportAssemble(CusUrRechargeCardStatisticRespVo model, Row row) {
        if (row.getRowNum()==0){
            row.createCell(0).setCellValue("会员卡号");
            row.createCell(1).setCellValue("会员姓名");
            row.createCell(2).setCellValue("会员手机号");
            row.createCell(3).setCellValue("会员等级");
            row.createCell(4).setCellValue("会员储值卡号");
            row.createCell(5).setCellValue("交易日期");
            row.createCell(6).setCellValue("交易时间");
            row.createCell(7).setCellValue("业务类型");
            row.createCell(8).setCellValue("充值渠道");
            row.createCell(9).setCellValue("状态");
            row.createCell(10).setCellValue("会员储值卡充值单号");
            row.createCell(11).setCellValue("微信充值流水单号");
            row.createCell(12).setCellValue("转赠/受赠人");
            row.createCell(13).setCellValue("会员储值卡卡面金额");
            row.createCell(14).setCellValue("本金变动金额");
            row.createCell(15).setCellValue("赠送变动金额");
            row.createCell(16).setCellValue("消费pos单号/官网消费单号");
            row.createCell(17).setCellValue("消费门店/UR新官网店");
            row.createCell(18).setCellValue("会员储值卡余额");
            row.createCell(19).setCellValue("会员储值卡本金余额");
            row.createCell(20).setCellValue("会员储值卡赠送余额");
        }else {
            row.createCell(0).setCellValue((String) (ObjectUtils.defaultIfNull(model.getMemberCardNo(), "")));
            row.createCell(1).setCellValue((String) (ObjectUtils.defaultIfNull(model.getMemberName(), "")));
            row.createCell(2).setCellValue((String) (ObjectUtils.defaultIfNull(model.getMemberPhone(), "")));
            row.createCell(3).setCellValue((String) (ObjectUtils.defaultIfNull(model.getMemberLevelName(), "")));
            row.createCell(4).setCellValue((String) (ObjectUtils.defaultIfNull(model.getMemberRechargeCardNo(), "")));
            row.createCell(5).setCellValue((String) (ObjectUtils.defaultIfNull(model.getTradeDate(), "")));
            row.createCell(6).setCellValue((String) (ObjectUtils.defaultIfNull(model.getTradeTime(), "")));
            row.createCell(7).setCellValue((String) (ObjectUtils.defaultIfNull(model.getTradeTypeName(), "")));
            // The channel is shown only for trade type 2; channel 1 and 2 map to labels, any other
            // code gives an empty cell, and other trade types show "【-】". getChargeChannel() is
            // unboxed, so for trade type 2 it must be non-null.
            if (Objects.equals(2,model.getTradeTypeCode())){
                row.createCell(8).setCellValue((model.getChargeChannel() == 1) ? "会员中心" : ((model.getChargeChannel() == 2) ? ("官网") : (""))  );
            }else {
                row.createCell(8).setCellValue("【-】" );
            }
            row.createCell(9).setCellValue((String) (ObjectUtils.defaultIfNull(model.getRecordStatusName(), "")));
            row.createCell(10).setCellValue((String) (ObjectUtils.defaultIfNull(model.getRechargeRecordNumber(), "")));
            row.createCell(11).setCellValue((String) (ObjectUtils.defaultIfNull(model.getRechargeRecordWxpayNumber(), "")));
            row.createCell(12).setCellValue((String) (ObjectUtils.defaultIfNull(model.getTransferOrReceive(), "")));
            // Amount strings are parsed to numbers so the cells hold numeric values; null becomes
            // 0, and a non-numeric string throws NumberFormatException.
            row.createCell(13).setCellValue((model.getRechargeMoneyTotal() == null ? 0.00 : Double.parseDouble(model.getRechargeMoneyTotal())));
            row.createCell(14).setCellValue((model.getRechargeMoney() == null ? 0.00 : Double.parseDouble(model.getRechargeMoney())));
            row.createCell(15).setCellValue((model.getGiveMoney() == null ? 0.00 : Double.parseDouble(model.getGiveMoney())));
            row.createCell(16).setCellValue((String) (ObjectUtils.defaultIfNull(model.getConsumeSerialNumber(), "")));
            row.createCell(17).setCellValue((String) (ObjectUtils.defaultIfNull(model.getConsumeStoreName(), "")));
            // The balance fields are read with no null default, so each must be present on every
            // record.
            row.createCell(18).setCellValue(model.getRechargeCardBalance().doubleValue());
            row.createCell(19).setCellValue(model.getRechargeMoneyPrincipal().doubleValue());
            row.createCell(20).setCellValue(model.getRechargeGiveMoneyTotal().doubleValue());
        }
    }

    //储值卡统计
    @Override
    public PageInfo<CusUrRechargeCardCountRespListVo> queryUrRechargeCount(CusUrRechargeCountReqVo vo, Optional<SysAccountPO> optional, Pageable pageable) {
        log.info("RechargeCardServiceImpl queryUrRechargeCount:{}", JSONObject.toJSONString(vo));
        SysAccountPO sysAccountPO = optional.get();
        //调用大数据接口
        CusUrRechargeBigDataCountReqVo cusUrRechargeBigDataCountReqVo = new CusUrRechargeBigDataCountReqVo();
        BeanUtils.copyProperties(vo,cusUrRechargeBigDataCountReqVo);
        log.info("RechargeCardServiceImpl queryUrRechargeCount beanUtils copy end");
        cusUrRechargeBigDataCountReqVo.setApiKey(bigDataConfig.getApiKey());
        cusUrRechargeBigDataCountReqVo.setBusinessNum(bigDataConfig.getBusinessNum());
        cusUrRechargeBigDataCountReqVo.setCorpId(sysAccountPO.getCompanyCode());
        // Treats the page number as 1-based and converts it to a 1-based record offset, e.g. page
        // 3 of size 20 starts at record 41. A 0-based page 0 gives a start of 1 - size.
        int startRecord = (pageable.getPageNumber() - 1) * pageable.getPageSize() + 1;
        cusUrRechargeBigDataCountReqVo.setStartRecord(startRecord);
        cusUrRechargeBigDataCountReqVo.setQueryNum(pageable.getPageSize());
        cusUrRechargeBigDataCountReqVo.setSysCompanyId(String.valueOf(sysAccountPO.getSysCompanyId()));

        PageInfo<CusUrRechargeCardCountRespListVo> pageInfo = new PageInfo<>();
        // The page number and size are set before the remote call so that a failed call still
        // returns them, with an empty list and no total.
        pageInfo.setPageNum(pageable.getPageNumber());
        pageInfo.setPageSize(pageable.getPageSize());
        try{
            CloseableHttpClient client = HttpClientBuilder.create().build();
            HttpPost post = new HttpPost(bigDataConfig.getUrl() + "ur_debit_card_record");
            StringEntity entity = new StringEntity(JacksonUtil.bean2Json(cusUrRechargeBigDataCountReqVo), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            log.info("RechargeCardServiceImpl queryUrRechargeCount start quest param:{}",JacksonUtil.bean2Json(vo));
            CloseableHttpResponse response = client.execute(post);
            String resData = EntityUtils.toString(response.getEntity());
            log.info("RechargeCardServiceImpl queryUrRechargeCount 调用大数据返回数据:{}",resData);
            CusUrRechargeCardCountResp cusUrRechargeCardCountResp = JacksonUtil.json2Obj(resData, CusUrRechargeCardCountResp.class);
            if (cusUrRechargeCardCountResp == null){
                throw new CustomizedException("查询大数据接口异常");
            }
            // Only a successFlag of "1" counts as success; any other value, including null, is
            // treated as an error.
            if (!"1".equals(cusUrRechargeCardCountResp.getSuccessFlag())){
                throw new CustomizedException("查询大数据接口异常");
            }
            CusUrRechargeCardCountRespData data = cusUrRechargeCardCountResp.getData();
            pageInfo.setList(data.getList());
            // Ceiling division for the page count, e.g. 41 records at size 20 gives (41+19)/20 = 3
            // pages. toIntExact throws if the count exceeds the int range.
            Long pages = (data.getTotal() + pageable.getPageSize() - 1) / pageable.getPageSize();
            pageInfo.setTotal(data.getTotal());
            pageInfo.setPages(Math.toIntExact(pages));
        }catch (Exception e){
            e.printStackTrace();
        }
        return pageInfo;
    }

}
