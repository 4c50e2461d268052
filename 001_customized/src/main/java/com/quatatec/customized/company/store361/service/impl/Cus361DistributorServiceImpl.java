/*
 * Manages distributor records for the current user's company: create, edit, soft delete, a paged
 * list and an Excel export that runs in the background. Rows are never removed; delete and every
 * read work through the valid flag. Creating a distributor also creates an offline organization
 * with the same code through RPC when none exists, inside one local transaction. Export counts the
 * rows, registers a file task, then starts two threads that share one streaming workbook helper:
 * one fills it row by row from the mapper, the other is handed the helper and the task to finish
 * the export.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.po.SysOfflineOrgPo;
import com.quatatec.centerstageservice.models.vo.SysOfflineOrgVo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.SysOfflineOrgServcieRpc;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.company.store361.service.Cus361DistributorService;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPoExample;
import com.quatatec.customized.facade.models.po.Cus361StoreFieldsPOExample;
import com.quatatec.customized.facade.models.vo.Cus361DistributorDataVo;
import com.quatatec.customized.mappers.Cus361DistributorDataPoMapper;
import com.quatatec.customized.mappers.Cus361StoreFieldsPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring service bean implementing the distributor operations; every method requires a logged-in
 * account and takes the company id and audit fields from it.
 */
@Service
public class Cus361DistributorServiceImpl implements Cus361DistributorService {
    private static final Logger log = LoggerFactory.getLogger(Cus361DistributorServiceImpl.class);

    @Autowired
    private Cus361DistributorDataPoMapper cus361DistributorDataPoMapper;
    /**
     * Used only by deleteByCorpCode, to check whether valid stores still reference a distributor
     * code.
     */
    @Autowired
    private Cus361StoreFieldsPOMapper cus361StoreFieldsPOMapper;
    /**
     * Used by exportExcel to register the export task; it is also passed to the second export
     * thread.
     */
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;
    /**
     * Used only by save, to look up and create the matching offline organization.
     */
    @Autowired
    private SysOfflineOrgServcieRpc sysOfflineOrgServcieRpc;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData save(Cus361DistributorDataPo cus361DistributorDataPo, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Assert.isTrue(StringUtils.isNotBlank(cus361DistributorDataPo.getDistributorName()), "经销商简称不能为空");
        Assert.isTrue(StringUtils.isNotBlank(cus361DistributorDataPo.getCorpName()), "经销商全称不能为空");
        Assert.isTrue(StringUtils.isNotBlank(cus361DistributorDataPo.getCorpCode()), "经销商code不能为空");
        // The duplicate check filters only on code and valid flag, not company, so a valid record
        // with this code under any company blocks the insert.
        Cus361DistributorDataPoExample cus361DistributorDataPoExample = new Cus361DistributorDataPoExample();
        cus361DistributorDataPoExample.createCriteria()
                .andCorpCodeEqualTo(cus361DistributorDataPo.getCorpCode())
                .andValidEqualTo(Boolean.TRUE);
        long count = cus361DistributorDataPoMapper.countByExample(cus361DistributorDataPoExample);
        Assert.isTrue(count == 0, "经销商code已存在");

        // Ownership and audit fields are always set from the account, overwriting any values the
        // caller sent.
        cus361DistributorDataPo.setSysCompanyId(stageUser.getSysCompanyId());
        cus361DistributorDataPo.setCreateUserId(stageUser.getSysAccountId());
        cus361DistributorDataPo.setCreateUserName(stageUser.getName());
        cus361DistributorDataPo.setCreateDate(new Date());
        cus361DistributorDataPo.setValid(Boolean.TRUE);
        log.info("361定制-经销商信息保存数据:{}", JSONObject.toJSONString(cus361DistributorDataPo));
        cus361DistributorDataPoMapper.insert(cus361DistributorDataPo);


        // 保存线下组织。根据经销商code查线下组织code是否存在
        SysOfflineOrgVo sysOfflineOrgVo = new SysOfflineOrgVo();
        sysOfflineOrgVo.setSysCompanyId(cus361DistributorDataPo.getSysCompanyId());
        sysOfflineOrgVo.setOfflineOrgCode(cus361DistributorDataPo.getCorpCode());
        sysOfflineOrgVo.setValid(Boolean.TRUE);
        // getData can be null; the org is created only when the count is non-null and exactly 0,
        // so a null count or a count of 1 both skip creation.
        Long selectCountByVoCount = sysOfflineOrgServcieRpc.selectCountByVo(sysOfflineOrgVo).getData();
        // The org takes the distributor's code as its code and the full corporate name as its
        // name.
        if (null != selectCountByVoCount && selectCountByVoCount == 0){
            SysOfflineOrgPo sysOfflineOrgPo = new SysOfflineOrgPo();
            sysOfflineOrgPo.setOfflineOrgCode(cus361DistributorDataPo.getCorpCode());
            sysOfflineOrgPo.setOfflineOrgName(cus361DistributorDataPo.getCorpName());
            sysOfflineOrgPo.setSysCompanyId(cus361DistributorDataPo.getSysCompanyId());
            sysOfflineOrgPo.setCreateUserId(cus361DistributorDataPo.getCreateUserId());
            sysOfflineOrgPo.setCreateUserName(cus361DistributorDataPo.getCreateUserName());
            sysOfflineOrgPo.setValid(Boolean.TRUE);
            log.info("线下组织表插入:{}",JSONObject.toJSONString(sysOfflineOrgPo));
            ResponseData responseData = sysOfflineOrgServcieRpc.insert(sysOfflineOrgPo);
            // A failed insert throws, which rolls back the distributor row inserted above.
            if (responseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                throw new RuntimeException(String.format("线下组织表插入失败,%s", responseData.getMessage()));
            }
        }

        return new ResponseData();
    }

    @Override
    public ResponseData update(Cus361DistributorDataPo cus361DistributorDataPo, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Assert.isTrue(cus361DistributorDataPo.getCus361DistributorDataId() != null, "主键不能为空");
        Assert.isTrue(StringUtils.isNotBlank(cus361DistributorDataPo.getDistributorName()), "经销商简称不能为空");
        Assert.isTrue(StringUtils.isNotBlank(cus361DistributorDataPo.getCorpName()), "经销商全称不能为空");
        // Nulling the code makes the selective update skip that column, so a distributor's code
        // cannot be changed here.
        cus361DistributorDataPo.setCorpCode(null);
        cus361DistributorDataPo.setModifiedDate(new Date());
        cus361DistributorDataPo.setModifiedUserId(stageUser.getSysAccountId());
        cus361DistributorDataPo.setModifiedUserName(stageUser.getName());
        // The criteria below do not filter on valid, so updating a soft-deleted row with this id
        // sets it valid again.
        cus361DistributorDataPo.setValid(Boolean.TRUE);

        log.info("361定制-经销商信息修改数据:{}", JSONObject.toJSONString(cus361DistributorDataPo));
        Cus361DistributorDataPoExample cus361DistributorDataPoExample = new Cus361DistributorDataPoExample();
        // Matching on company as well as id means an id from another company updates nothing; the
        // method still returns success when zero rows match.
        cus361DistributorDataPoExample.createCriteria()
                .andCus361DistributorDataIdEqualTo(cus361DistributorDataPo.getCus361DistributorDataId())
                .andSysCompanyIdEqualTo(stageUser.getSysCompanyId());
        cus361DistributorDataPoMapper.updateByExampleSelective(cus361DistributorDataPo, cus361DistributorDataPoExample);

        return new ResponseData();
    }

    @Override
    public ResponseData deleteByCorpCode(String corpCode, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Assert.isTrue(StringUtils.isNotBlank(corpCode), "corpCode不能为空");
        Long sysCompanyId = stageUser.getSysCompanyId();
        Cus361StoreFieldsPOExample cus361StoreFieldsPOExample = new Cus361StoreFieldsPOExample();
        cus361StoreFieldsPOExample.createCriteria()
                .andCorpCodeEqualTo(corpCode)
                .andSysCompanyIdEqualTo(sysCompanyId).andValidEqualTo(Boolean.TRUE);
        long count = cus361StoreFieldsPOMapper.countByExample(cus361StoreFieldsPOExample);
        Assert.isTrue(count == 0, "有店铺属于此经销商,不可删除");
        // Only valid and the modification fields are set, so the selective update changes just
        // those columns on every row with this code in the company, including rows already
        // invalid; no match still returns success.
        Cus361DistributorDataPo cus361DistributorDataPo = new Cus361DistributorDataPo();
        cus361DistributorDataPo.setValid(Boolean.FALSE);
        cus361DistributorDataPo.setModifiedDate(new Date());
        cus361DistributorDataPo.setModifiedUserId(stageUser.getSysAccountId());
        cus361DistributorDataPo.setModifiedUserName(stageUser.getName());
        Cus361DistributorDataPoExample cus361DistributorDataPoExample = new Cus361DistributorDataPoExample();
        cus361DistributorDataPoExample.createCriteria()
                .andCorpCodeEqualTo(corpCode)
                .andSysCompanyIdEqualTo(sysCompanyId);
        log.info("361定制-经销商信息删除数据corpCode:{}", corpCode);
        cus361DistributorDataPoMapper.updateByExampleSelective(cus361DistributorDataPo, cus361DistributorDataPoExample);
        return new ResponseData();
    }

    @Override
    public ResponseData<PageInfo<Cus361DistributorDataVo>> pageByVo(Cus361DistributorDataVo cus361DistributorDataVo, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Cus361DistributorDataPoExample cus361DistributorDataPoExample = new Cus361DistributorDataPoExample();
        cus361DistributorDataPoExample.createCriteria()
                .andSysCompanyIdEqualTo(stageUser.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        cus361DistributorDataPoExample.setOrderByClause("create_date desc");
        log.info("分页查询参数:{}", JSONObject.toJSONString(cus361DistributorDataPoExample));
        // startPage applies paging to the query run inside doSelectPage, and the returned Page
        // carries both the rows and the total count.
        Page<Cus361DistributorDataPo> page = PageHelper.startPage(
                cus361DistributorDataVo.getPageNumber(), cus361DistributorDataVo.getPageSize())
                .doSelectPage(() -> {
                    cus361DistributorDataPoMapper.selectByExample(cus361DistributorDataPoExample);
                });

        List<Cus361DistributorDataPo> cus361DistributorDataPos = page.getResult();
        //查询无数据时候返回success
        if (CollectionUtils.isEmpty(cus361DistributorDataPos)) {
            return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage(), new PageInfo<>());
        }
        List<Cus361DistributorDataVo> cus361DistributorDataVos = BeanUtils.copyProperties(cus361DistributorDataPos, Cus361DistributorDataVo.class);
        // PageInfo is built from the Page to carry the totals, then its list is replaced with the
        // VO copies, because the Page holds PO objects.
        PageInfo<Cus361DistributorDataVo> pageInfo = new PageInfo(page);
        pageInfo.setList(cus361DistributorDataVos);
        return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage(), pageInfo);
    }

    /**
     * 导出经销商信息
     */
    @Override
    public ResponseData exportExcel(SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Cus361DistributorDataPoExample cus361DistributorDataPoExample = new Cus361DistributorDataPoExample();
        cus361DistributorDataPoExample.createCriteria()
                .andSysCompanyIdEqualTo(stageUser.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        log.info("导出经销商信息,查询条件:{}", JSONObject.toJSONString(cus361DistributorDataPoExample));
        long count = cus361DistributorDataPoMapper.countByExample(cus361DistributorDataPoExample);
        // A zero count stops here, before any file task is created.
        Assert.isTrue(count > 0, "内容为空,无需导出");

        // Query object passed to selectListByPo; it repeats the company and valid filters used for
        // the count.
        Cus361DistributorDataPo cus361DistributorDataPoQuery = new Cus361DistributorDataPo();
        cus361DistributorDataPoQuery.setSysCompanyId(stageUser.getSysCompanyId());
        cus361DistributorDataPoQuery.setValid(Boolean.TRUE);

        // The id is the int hash of a random UUID with any minus sign removed, parsed as a Long;
        // e.g. hash -12345 becomes "12345" and then 12345, so the id is never negative.
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));

        // 新增文件任务
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        // The task type field carries the row count as text, e.g. 250 rows gives "250条".
        fileTaskPo.setTaskTypeCode(count + "条");
        fileTaskPo.setTaskName("导出经销商信息");
        fileTaskPo.setSysBrandId(stageUser.getBrandId());
        fileTaskPo.setCreateUserId(stageUser.getSysAccountId());
        fileTaskPo.setCreateUserName(stageUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        fileTaskServiceRpc.addFileTask(fileTaskPo);
        // The helper is sized with the counted total; it is the state both export threads share.
        StreamingExportExcelUtil<Cus361DistributorDataPo> exportExcelUtil = new StreamingExportExcelUtil<>(count);

        // Reader thread: fills the workbook; any failure is only logged, since the request has
        // already returned by then.
        new Thread(() -> {
            try {
                exportExcelUtil.setExportProcessId(taskId);
                // The method is looked up on the runtime class of the injected mapper with the
                // signature (Po, Long, Long); if that class does not expose it, the
                // NoSuchMethodException is caught below.
                Method selectListByPo = cus361DistributorDataPoMapper.getClass().getMethod("selectListByPo", Cus361DistributorDataPo.class, Long.class, Long.class);
                // The callback writes three cells per row; for row 0 it writes the headers and
                // does not read the model.
                exportExcelUtil.read("cus361DistributorDataPoMapper", selectListByPo, (model, row) -> {
                    Cell cell0 = row.createCell(0);
                    Cell cell1 = row.createCell(1);
                    Cell cell2 = row.createCell(2);
                    if (row.getRowNum() == 0) {
                        cell0.setCellValue("经销商简称");
                        cell1.setCellValue("经销商全称");
                        cell2.setCellValue("经销商code");
                    } else {
                        // Blank or null values are written as empty strings so every data row has
                        // all three cells.
                        cell0.setCellValue(StringUtils.defaultIfBlank(model.getDistributorName(), ""));
                        cell1.setCellValue(StringUtils.defaultIfBlank(model.getCorpName(), ""));
                        cell2.setCellValue(StringUtils.defaultIfBlank(model.getCorpCode(), ""));
                    }
                }, cus361DistributorDataPoQuery);
            } catch (Exception e) {
                log.info("经销商信息导出_异常,taskId:{},异常信息{}", taskId, ExceptionUtils.getStackTrace(e));
            }

        }).start();
        // Started right after the reader with no join between them, so any ordering between
        // filling and exporting is handled inside the helper and ExportExcelUtil.
        new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "经销商信息导出_")).start();

        // Returns before the export finishes; the caller follows progress through the file task
        // registered above.
        return new ResponseData();

    }

}
