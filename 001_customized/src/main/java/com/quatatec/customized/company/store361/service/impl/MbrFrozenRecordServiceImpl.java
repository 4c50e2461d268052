/*
 * Implements frozen-record paging, whitelisting, export, the whitelist check and insertion over
 * CusMbrFrozenRecordPoMapper. Paging relies on PageHelper, which binds to the next query on the
 * calling thread. Export counts the matching rows, registers a file task through
 * FileTaskServiceRpc, then starts two threads that share one StreamingExportExcelUtil. One thread
 * streams mapper rows into it through writeRow; the other runs ExportExcelUtil.exportAndUpdateTask
 * for the task. The request returns before either thread finishes. frozenTypeName turns frozen
 * type codes into MbrFrozenEnum messages for both the list and the export.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.github.pagehelper.PageHelper;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.company.store361.service.MbrFrozenRecordService;
import com.quatatec.customized.facade.constants.MbrFrozenRecordConstants;
import com.quatatec.customized.facade.enums.MbrFrozenEnum;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenRecordVo;
import com.quatatec.customized.mappers.CusMbrFrozenRecordPoMapper;
import com.quatatec.members.facade.vo.PageVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Frozen member records (written by the auto-freeze consumer or by hand) and the whitelist: a member with a
 * whitelisted record is not frozen again.
 */
@Slf4j
@Service
public class MbrFrozenRecordServiceImpl implements MbrFrozenRecordService {

    /**
     * The order must match the data array in writeRow cell for cell, so adding or moving a column
     * means changing both.
     */
    private static final String[] HEADERS = {"会员编号", "会员卡号", "姓名", "手机号", "服务门店", "冻结类型", "冻结详情", "冻结时间", "白名单"};

    @Autowired
    private CusMbrFrozenRecordPoMapper cusMbrFrozenRecordPoMapper;

    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    @Override
    public ResponseData queryRecordList(CusMbrFrozenRecordVo cusMbrFrozenRecordVo, PageVo pageVo) {
        // startPage applies to the next query on this thread, so the mapper call must follow it
        // directly. PageInfo is then built from that query's result.
        PageHelper.startPage(pageVo.getPageNumber(), pageVo.getPageSize());
        List<CusMbrFrozenRecordVo> records = cusMbrFrozenRecordPoMapper.queryRecordList(cusMbrFrozenRecordVo);
        PageInfo<CusMbrFrozenRecordVo> pageInfo = new PageInfo<>(records);
        // Each record gets the message of its frozen type code; a code with no match gets an empty
        // string.
        records.forEach(r -> r.setFrozenTypeName(frozenTypeName(r.getFrozenType())));
        return new ResponseData<>(pageInfo);
    }

    /**
     * This is a linear scan over MbrFrozenEnum comparing getCode() with equals. An unmatched code
     * falls through to the empty string.
     */
    private static String frozenTypeName(Integer frozenType) {
        for (MbrFrozenEnum value : MbrFrozenEnum.values()) {
            if (value.getCode().equals(frozenType)) {
                return value.getMsg();
            }
        }
        return "";
    }

    @Override
    public ResponseData addWhite(List<CusMbrFrozenRecordVo> cusMbrFrozenRecordVos, SysAccountPO sysAccountPO) {
        // count sums the row counts returned by the mapper. An empty list gives count 0 equal to
        // size 0, so the result is success.
        int count = 0;
        // One Date is taken for the whole call, so every record marked here gets the same
        // whitelist time.
        Date now = new Date();
        for (CusMbrFrozenRecordVo vo : cusMbrFrozenRecordVos) {
            vo.setWhiteList(MbrFrozenRecordConstants.WHITELIST_Y);
            vo.setWhiteOperateUserId(sysAccountPO.getSysAccountId());
            vo.setWhiteOperateUserName(sysAccountPO.getName());
            vo.setWhiteOperateDate(now);
            // updateWhiteList returns the rows it changed, so a vo that matches no record adds 0.
            count += cusMbrFrozenRecordPoMapper.updateWhiteList(vo);
        }
        // With 3 records of which 2 are updated, the result is FAILED with 2 in the message
        // instead of a plain success.
        if (count != cusMbrFrozenRecordVos.size()) {
            return new ResponseData(SysResponseEnum.FAILED.getCode(), "部分记录不存在,已加入白名单" + count + "条");
        }
        return new ResponseData();
    }

    @Override
    public ResponseData exportExcel(CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        // A count of 0 returns FAILED before any file task or thread is created.
        long count = cusMbrFrozenRecordPoMapper.countByVo(cusMbrFrozenRecordVo);
        if (count == 0) {
            return new ResponseData(SysResponseEnum.FAILED.getCode(), "内容为空,无需导出");
        }
        // The id is the random UUID's hash code in decimal with the minus sign removed. For
        // example, a hash of -12345 becomes "12345" and then 12345.
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        // The task type code holds the row count with the 条 suffix; for example, count 42 gives
        // "42条".
        fileTaskPo.setTaskTypeCode(count + "条");
        fileTaskPo.setTaskName("会员冻结记录导出");
        fileTaskPo.setSysBrandId(cusMbrFrozenRecordVo.getSysBrandId());
        fileTaskPo.setCreateUserId(cusMbrFrozenRecordVo.getCreateUserId());
        fileTaskPo.setCreateUserName(cusMbrFrozenRecordVo.getCreateUserName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        // The task is registered before either thread starts, so it already exists when the export
        // thread updates it.
        fileTaskServiceRpc.addFileTask(fileTaskPo);
        // The util is sized by the count read above and is shared by both threads below.
        StreamingExportExcelUtil<CusMbrFrozenRecordVo> exportExcelUtil = new StreamingExportExcelUtil<>(count);
        // This reader thread finds selectListByVo by reflection on the mapper's runtime class,
        // with a (CusMbrFrozenRecordVo, Long, Long) signature. It hands util.read the bean name,
        // the method, the row writer and the query. Any exception is only logged with the task id,
        // because the request has already returned.
        new Thread(() -> {
            try {
                exportExcelUtil.setExportProcessId(taskId);
                Method selectListByVo = cusMbrFrozenRecordPoMapper.getClass().getMethod("selectListByVo", CusMbrFrozenRecordVo.class, Long.class, Long.class);
                exportExcelUtil.read("cusMbrFrozenRecordPoMapper", selectListByVo, (model, row) -> writeRow(model, row), cusMbrFrozenRecordVo);
            } catch (Exception e) {
                log.info("会员冻结记录导出_异常,taskId:{}", taskId, e);
            }
        }).start();
        // This thread runs at the same time as the reader on the same util and task, so how the
        // two coordinate lies in those util classes.
        new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "会员冻结记录导出_")).start();
        // The reply is success as soon as both threads are started. The export's outcome is
        // tracked through the file task.
        return new ResponseData();
    }

    private static void writeRow(CusMbrFrozenRecordVo model, Row row) {
        // Row 0 takes HEADERS and ignores the model. Other rows take the model's fields in header
        // order, with a null freeze time shown as "" and a whitelist flag of WHITELIST_Y shown as
        // 是 and anything else as 否.
        String[] values = row.getRowNum() == 0 ? HEADERS : new String[]{model.getMemberCode(), model.getCardNo(), model.getName(),
                model.getPhone(), model.getServiceStoreName(), frozenTypeName(model.getFrozenType()), model.getFrozenDetail(),
                model.getFrozenDate() == null ? "" : DateUtil.format(model.getFrozenDate(), DateUtil.ymdhms),
                MbrFrozenRecordConstants.WHITELIST_Y.equals(model.getWhiteList()) ? "是" : "否"};
        for (int i = 0; i < values.length; i++) {
            // defaultString turns null into "", so every column gets a text cell.
            row.createCell(i).setCellValue(StringUtils.defaultString(values[i]));
        }
    }

    @Override
    public ResponseData existWhitelist(CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        // Any count above 0 answers WHITELIST_Y; a count of 0 answers WHITELIST_N.
        return new ResponseData<>(cusMbrFrozenRecordPoMapper.countWhitelist(cusMbrFrozenRecordVo) > 0
                ? MbrFrozenRecordConstants.WHITELIST_Y : MbrFrozenRecordConstants.WHITELIST_N);
    }

    @Override
    public ResponseData addRecord(CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        cusMbrFrozenRecordPoMapper.insertSelective(cusMbrFrozenRecordVo);
        // The data is the vo's record id as it stands after the insert.
        return new ResponseData<>(cusMbrFrozenRecordVo.getCusMbrFrozenRecordId());
    }
}
