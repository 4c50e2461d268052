/*
 * Keeps a per-company table that maps a zip code plus an original store code to an icrm code and a
 * sap code. A scheduled-style sync pulls distributor records changed in the last twelve minutes
 * from the iCRM connector, page by page, and inserts or updates mapping rows. The user-facing
 * methods save, edit, page, soft-delete and export those rows, always filtered to the caller's
 * company. On save, and on an edit that changes the sap code, a sap code is rejected if a valid
 * row in the company already holds it. The export registers a file task and starts two threads
 * that share one streaming spreadsheet writer.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.icrm.DistributorRequestVO;
import com.quatatec.connectorservice.entity.icrm.DistributorResponseVO;
import com.quatatec.connectorservice.entity.icrm.StoreResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.IcrmConnectorServiceFeign;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.company.store361.service.Cus361StoreCodeMappingService;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPOExample;
import com.quatatec.customized.facade.models.vo.Cus361StoreCodeMappingVO;
import com.quatatec.customized.mappers.Cus361StoreCodeMappingPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service bean; its four injected fields are the only state, so calls from different
 * requests share nothing else.
 */
@Service
public class Cus361StoreCodeMappingServiceImpl implements Cus361StoreCodeMappingService {
    private static final Logger log = LoggerFactory.getLogger(Cus361StoreCodeMappingServiceImpl.class);

    @Autowired
    private IcrmConnectorServiceFeign icrmConnectorServiceFeign;
    @Autowired
    private Cus361StoreCodeMappingPOMapper storeCodeMappingPOMapper;
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;
    /**
     * Brand id read from configuration and sent on every iCRM request, the count request and each
     * page request alike.
     */
    @Value("${361staff.brandId}")
    private Long brandId;
    /**
     * Comma-separated field list sent to iCRM; these are the three values read back from each
     * returned record in the sync loop.
     */
    public static final String CODE_PARAM = "distributor_code,zipcode,store_code";

    @Override
    public void getStoreCodeMappingByIcrm() {
        log.info("Cus361StoreCodeMappingServiceImpl getStoreCodeMappingByIcrm start ");
        DistributorRequestVO vo = new DistributorRequestVO();
        vo.setFields(CODE_PARAM);
        vo.setBrandId(brandId);
        // Both bounds are computed once and reused for every page, so all pages query the same
        // window even if the run is slow.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String dateBefore = getPastDate();
        vo.setLastchanged_time_start(dateBefore);
        vo.setLastchanged_time_end(nowDate);
        try {
            //调Icrm接口更新映射表中IcrmCode
            log.info("调Icrm接口更新映射表中IcrmCode");
            // This first request sets no page size or page number; only its total count is used,
            // to decide how many pages to fetch.
            Result<StoreResponseVO> result = icrmConnectorServiceFeign.getDistributorList(vo);
            if (isResultFailed(result)) {
                return;
            }
            StoreResponseVO storeResponseVO = result.getData();
            Integer count = storeResponseVO.getCount();
            // Pages of 100 are fetched from page 1 to count / 100 + 1 using integer division: a
            // count of 250 gives pages 1 to 3, a count of 200 also gives pages 1 to 3, and a count
            // of 0 gives page 1 only.
            for (int i = 1; i <= count / 100 + 1; i++) {
                // A fresh request is built per page rather than reusing the count request, so page
                // size and page number are set on every call.
                vo = new DistributorRequestVO();
                vo.setFields(CODE_PARAM);
                vo.setNum("100");
                vo.setPageNum(String.valueOf(i));
                vo.setBrandId(brandId);
                vo.setLastchanged_time_start(dateBefore);
                vo.setLastchanged_time_end(nowDate);
                Result<StoreResponseVO> newResult = icrmConnectorServiceFeign.getDistributorList(vo);
                // A failed page ends the whole run; pages already processed keep their database
                // changes.
                if (isResultFailed(newResult)) {
                    return;
                }
                storeResponseVO = newResult.getData();
                List<DistributorResponseVO> codeList = storeResponseVO.getDistributorResponseVOList();
                // An empty page stops the method entirely, not just the loop. If the list were
                // null, size() would throw a NullPointerException, which the catch below swallows.
                if (codeList.size() == 0) {
                    log.info("Cus361GetAllIcrmCodeServiceImpl getIcrmCode method 查不到数据");
                    return;
                }
                //根据zipCode + originStoreCode查询映射表,如果没有就插入数据
                for (DistributorResponseVO responseVO : codeList) {
                    String icrmCode = responseVO.getDistributor_code();
                    String zipCode = responseVO.getZipcode();
                    String originStoreCode = responseVO.getStore_code();
                    log.info("Cus361GetAllIcrmCodeServiceImpl getIcrmCode param:{},{},{}", icrmCode,zipCode,originStoreCode);
                    // The mapping is matched on zip code plus original store code; the icrm code
                    // is the value being refreshed, so it is not part of the match.
                    int queryCount = storeCodeMappingPOMapper.queryCodeMapping(zipCode, originStoreCode);
                    // insertSelective writes only the fields set here (icrm code, zip code,
                    // original store code, valid), so rows created by the sync have no sap code,
                    // company or creator until a user edits them.
                    Cus361StoreCodeMappingPO codeMappingPO = new Cus361StoreCodeMappingPO();
                    if (queryCount == 0) {
                        //没有值,新增数据
                        codeMappingPO.setIcrmCode(icrmCode);
                        codeMappingPO.setZipCode(zipCode);
                        codeMappingPO.setOriginStoreCode(originStoreCode);
                        codeMappingPO.setValid(true);
                        storeCodeMappingPOMapper.insertSelective(codeMappingPO);
                    } else {
                        //更新
                        int x = storeCodeMappingPOMapper.updateIcrmCode(zipCode,originStoreCode, icrmCode);
                        // x is the number of rows the update touched; zero is only logged and does
                        // not stop the remaining records.
                        if (x == 0) {
                            log.info("getStoreCodeMappingByIcrm 更新失败 param：{},icrmCode:{},zipCode:{},originStoreCode:{}", new Date(), icrmCode,zipCode,originStoreCode);
                        } else {
                            log.info("更新成功");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and not rethrown, so the caller always sees a normal return
            // regardless of how many records were written.
            e.printStackTrace();
        }
    }

    @Override
    public ResponseData save(Cus361StoreCodeMappingPO cus361StoreCodeMappingPO, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        //1.数据校验
        String sapcode = cus361StoreCodeMappingPO.getSapCode();
        //校验中台编码
        Cus361StoreCodeMappingPOExample cus361StoreCodeMappingPOExample1 = new Cus361StoreCodeMappingPOExample();
        cus361StoreCodeMappingPOExample1.createCriteria().andSysCompanyIdEqualTo(stageUser.getSysCompanyId()).andSapCodeEqualTo(sapcode).andValidEqualTo(Boolean.TRUE);
        long count1 = storeCodeMappingPOMapper.countByExample(cus361StoreCodeMappingPOExample1);
        Assert.isTrue(count1 == 0, "中台编码已存在");

        cus361StoreCodeMappingPO.setSysCompanyId(stageUser.getSysCompanyId());
        cus361StoreCodeMappingPO.setSysBrandId(stageUser.getBrandId());
        cus361StoreCodeMappingPO.setCreateUserId(stageUser.getSysAccountId());
        cus361StoreCodeMappingPO.setCreateUserName(stageUser.getName());
        cus361StoreCodeMappingPO.setCreateDate(new Date());
        cus361StoreCodeMappingPO.setValid(Boolean.TRUE);
        log.info("361定制-门店编码映射保存数据:{}", JSONObject.toJSONString(cus361StoreCodeMappingPO));
        // insert (not insertSelective) writes every column, so fields left null on the request are
        // stored as null.
        storeCodeMappingPOMapper.insert(cus361StoreCodeMappingPO);
        return new ResponseData();
    }

    @Override
    public ResponseData update(Cus361StoreCodeMappingPO cus361StoreCodeMappingPO, SysAccountPO stageUser) {
        Assert.isTrue(cus361StoreCodeMappingPO.getSysStoreCodeMappingId() != null, "主键不能为空");
        String sapcode = cus361StoreCodeMappingPO.getSapCode();
        Cus361StoreCodeMappingPO cus361StoreCodeMappingPO1 = storeCodeMappingPOMapper.selectByPrimaryKey(cus361StoreCodeMappingPO.getSysStoreCodeMappingId());
        Assert.isTrue(cus361StoreCodeMappingPO1 != null && Objects.equals(cus361StoreCodeMappingPO1.getSysCompanyId(), stageUser.getSysCompanyId()), "记录不存在");
        cus361StoreCodeMappingPO.setSysCompanyId(stageUser.getSysCompanyId());
        // The uniqueness check is skipped when the sap code is unchanged, because the row itself
        // would be counted: a row holding sap code A that is resaved with A would otherwise fail
        // as a duplicate of itself.
        if (Objects.equals(cus361StoreCodeMappingPO1.getSapCode(), sapcode)) {
            //没修改中台编码
            cus361StoreCodeMappingPO.setModifiedDate(new Date());
            cus361StoreCodeMappingPO.setModifiedUserId(stageUser.getSysAccountId());
            cus361StoreCodeMappingPO.setModifiedUserName(stageUser.getName());
            cus361StoreCodeMappingPO.setValid(Boolean.TRUE);
            log.info("361定制-门店编码映射修改数据:{}", JSONObject.toJSONString(cus361StoreCodeMappingPO));
            // The selective update skips null properties, so fields missing from the request keep
            // their stored values, while valid is always forced back to true.
            storeCodeMappingPOMapper.updateByPrimaryKeySelective(cus361StoreCodeMappingPO);
            return new ResponseData();
        } else {
            //修改中台编码
            //1.数据校验
            //校验中台编码
            Cus361StoreCodeMappingPOExample cus361StoreCodeMappingPOExample1 = new Cus361StoreCodeMappingPOExample();
            cus361StoreCodeMappingPOExample1.createCriteria().andSysCompanyIdEqualTo(stageUser.getSysCompanyId()).andSapCodeEqualTo(sapcode).andValidEqualTo(Boolean.TRUE);
            long count1 = storeCodeMappingPOMapper.countByExample(cus361StoreCodeMappingPOExample1);
            // Only reached when the sap code changes; any other valid row in the company with the
            // new code blocks the edit.
            Assert.isTrue(count1 == 0, "中台编码已存在");

            cus361StoreCodeMappingPO.setModifiedDate(new Date());
            cus361StoreCodeMappingPO.setModifiedUserId(stageUser.getSysAccountId());
            cus361StoreCodeMappingPO.setModifiedUserName(stageUser.getName());
            cus361StoreCodeMappingPO.setValid(Boolean.TRUE);
            log.info("361定制-门店编码映射修改数据:{}", JSONObject.toJSONString(cus361StoreCodeMappingPO));
            storeCodeMappingPOMapper.updateByPrimaryKeySelective(cus361StoreCodeMappingPO);
            return new ResponseData();
        }
    }

    @Override
    public ResponseData<PageInfo<Cus361StoreCodeMappingVO>> pageByVo(Cus361StoreCodeMappingVO cus361StoreCodeMappingVO, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Cus361StoreCodeMappingPOExample cus361StoreCodeMappingPOExample = new Cus361StoreCodeMappingPOExample();
        Cus361StoreCodeMappingPOExample.Criteria criteria = cus361StoreCodeMappingPOExample.createCriteria()
                .andSysCompanyIdEqualTo(stageUser.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        cus361StoreCodeMappingPOExample.setOrderByClause("create_date desc");
        //原始门店编码
        if (StringUtils.isNotBlank(cus361StoreCodeMappingVO.getOriginStoreCode())) {
            // The value goes into the like condition exactly as given, with no wildcard added
            // here, so partial matches depend on the caller supplying them.
            criteria.andOriginStoreCodeLike(cus361StoreCodeMappingVO.getOriginStoreCode());
        }
        //icrm编码
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getIcrmCode())) {
            criteria.andIcrmCodeEqualTo(cus361StoreCodeMappingVO.getIcrmCode());
        }
        //中台编码
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getSapCode())) {
            criteria.andSapCodeEqualTo(cus361StoreCodeMappingVO.getSapCode());
        }
        //公司编码
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getZipCode())) {
            criteria.andZipCodeEqualTo(cus361StoreCodeMappingVO.getZipCode());
        }
        log.info("分页查询参数:{}", JSONObject.toJSONString(cus361StoreCodeMappingPOExample));
        Page<Cus361StoreCodeMappingPO> page = PageHelper.startPage(cus361StoreCodeMappingVO.getPageNumber(), cus361StoreCodeMappingVO.getPageSize())
                .doSelectPage(() -> storeCodeMappingPOMapper.selectByExample(cus361StoreCodeMappingPOExample));
        List<Cus361StoreCodeMappingPO> cus361StoreCodeMappingPOS = page.getResult();
        if (CollectionUtils.isEmpty(cus361StoreCodeMappingPOS)) {
            // An empty page returns a blank PageInfo, so no total count is reported for that case.
            return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage(), new PageInfo<>());
        }
        // The PageInfo is built from the PO page to carry totals and page numbers, then its list
        // is swapped for the copied VOs.
        PageInfo<Cus361StoreCodeMappingVO> pageInfo = new PageInfo<>(page);
        List<Cus361StoreCodeMappingVO> cus361StoreCodeMappingVOS = BeanUtils.copyProperties(cus361StoreCodeMappingPOS, Cus361StoreCodeMappingVO.class);
        pageInfo.setList(cus361StoreCodeMappingVOS);
        return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage(), pageInfo);
    }

    @Override
    public ResponseData deleteById(Long sysStoreCodeMappingId, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");
        Cus361StoreCodeMappingPO cus361StoreCodeMappingPO = new Cus361StoreCodeMappingPO();
        cus361StoreCodeMappingPO.setValid(Boolean.FALSE);
        cus361StoreCodeMappingPO.setModifiedDate(new Date());
        cus361StoreCodeMappingPO.setModifiedUserId(stageUser.getSysAccountId());
        cus361StoreCodeMappingPO.setModifiedUserName(stageUser.getName());

        Cus361StoreCodeMappingPOExample cus361StoreCodeMappingPOExample = new Cus361StoreCodeMappingPOExample();
        cus361StoreCodeMappingPOExample.createCriteria().andSysStoreCodeMappingIdEqualTo(sysStoreCodeMappingId).andSysCompanyIdEqualTo(stageUser.getSysCompanyId());

        log.info("361定制-门店编码映射删除数据id:{}", sysStoreCodeMappingId);
        storeCodeMappingPOMapper.updateByExampleSelective(cus361StoreCodeMappingPO, cus361StoreCodeMappingPOExample);
        return new ResponseData();
    }

    @Override
    public ResponseData exportExcel(Cus361StoreCodeMappingVO cus361StoreCodeMappingVO, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null, "当前用户不可用");

        Cus361StoreCodeMappingPOExample cus361StoreCodeMappingPOExample = new Cus361StoreCodeMappingPOExample();
        Cus361StoreCodeMappingPOExample.Criteria criteria = cus361StoreCodeMappingPOExample.createCriteria()
                .andSysCompanyIdEqualTo(stageUser.getSysCompanyId())
                .andValidEqualTo(Boolean.TRUE);
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getSysStoreCodeMappingIds())) {
            // Turns a list such as "3,7,12" into [3, 7, 12]; a non-numeric part throws a
            // NumberFormatException before any task is created. The list is also stored on the VO,
            // which is what the streaming query receives.
            List<Long> sysStoreCodeMappingIdList = Arrays.stream(cus361StoreCodeMappingVO.getSysStoreCodeMappingIds().split(",")).map(Long::parseLong).collect(Collectors.toList());
            cus361StoreCodeMappingVO.setSysStoreCodeMappingIdList(sysStoreCodeMappingIdList);
            criteria.andSysStoreCodeMappingIdIn(sysStoreCodeMappingIdList);
        }
        //原始门店编码
        if (StringUtils.isNotBlank(cus361StoreCodeMappingVO.getOriginStoreCode())) {
            criteria.andOriginStoreCodeLike(cus361StoreCodeMappingVO.getOriginStoreCode());
        }
        //icrm编码
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getIcrmCode())) {
            criteria.andIcrmCodeEqualTo(cus361StoreCodeMappingVO.getIcrmCode());
        }
        //中台编码
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getSapCode())) {
            criteria.andSapCodeEqualTo(cus361StoreCodeMappingVO.getSapCode());
        }
        //公司编码
        if (StringUtils.isNotEmpty(cus361StoreCodeMappingVO.getZipCode())) {
            criteria.andZipCodeEqualTo(cus361StoreCodeMappingVO.getZipCode());
        }
        log.info("导出门店对照表,查询条件:{}", JSONObject.toJSONString(cus361StoreCodeMappingPOExample));
        long count = storeCodeMappingPOMapper.countByExample(cus361StoreCodeMappingPOExample);
        // The count is taken with the same filter as the export and is passed on as the total the
        // streaming writer expects.
        Assert.isTrue(count > 0, "内容为空,无需导出");

        // The reader thread queries through the VO, not through the example, so the company and
        // valid filters must be copied onto the VO here.
        cus361StoreCodeMappingVO.setSysCompanyId(stageUser.getSysCompanyId());
        cus361StoreCodeMappingVO.setValid(Boolean.TRUE);

        // The id comes from the int hash of a random UUID with any minus sign removed: a hash of
        // -123456789 becomes 123456789, so the id is never negative and has at most ten digits.
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        // The task type code carries the row count as text, for example "250条".
        fileTaskPo.setTaskTypeCode(count + "条");
        fileTaskPo.setTaskName("导出门店对照表");
        fileTaskPo.setSysBrandId(stageUser.getBrandId());
        fileTaskPo.setCreateUserId(stageUser.getSysAccountId());
        fileTaskPo.setCreateUserName(stageUser.getName());
        // The task starts at status 0; the writer thread is the part that updates it afterwards.
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        fileTaskServiceRpc.addFileTask(fileTaskPo);
        //读取Excel的工具类
        StreamingExportExcelUtil<Cus361StoreCodeMappingPO> exportExcelUtil = new StreamingExportExcelUtil<>(count);

        //异步读取数据
        new Thread(() -> {
            try {
                exportExcelUtil.setExportProcessId(taskId);
                // 查询
                Method selectListByPo = storeCodeMappingPOMapper.getClass().getMethod("selectListByPo", Cus361StoreCodeMappingVO.class, Long.class, Long.class);
                exportExcelUtil.read("cus361StoreCodeMappingPOMapper", selectListByPo, (model, row) -> {
                    Cell cell0 = row.createCell(0);
                    Cell cell1 = row.createCell(1);
                    Cell cell2 = row.createCell(2);
                    Cell cell3 = row.createCell(3);
                    // Row 0 gets the four header titles; every later row gets the model's values,
                    // with blank or null values written as empty strings.
                    if (row.getRowNum() == 0) {
                        cell0.setCellValue("中台编码");
                        cell1.setCellValue("原店铺code");
                        cell2.setCellValue("公司code");
                        cell3.setCellValue("中台附加属性icrm编码");
                    } else {
                        cell0.setCellValue(StringUtils.defaultIfBlank(model.getSapCode(), ""));
                        cell1.setCellValue(StringUtils.defaultIfBlank(model.getOriginStoreCode(), ""));
                        cell2.setCellValue(StringUtils.defaultIfBlank(model.getZipCode(), ""));
                        cell3.setCellValue(StringUtils.defaultIfBlank(model.getIcrmCode(), ""));
                    }
                }, cus361StoreCodeMappingVO);
            } catch (Exception e) {
                // Failures in the reader are only logged with the task id; the request has already
                // returned, so the caller is not told.
                log.info("门店对照表导出_异常,taskId:{},异常信息{}", taskId, ExceptionUtils.getStackTrace(e));
            }
        }).start();
        //异步导出Excel文件
        new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "门店对照表导出_")).start();
        return new ResponseData();
    }


    private boolean isResultFailed(Result<StoreResponseVO> result) {
        // Only code 100 counts as failure; any other code is treated as usable data. A null result
        // would throw a NullPointerException here.
        if (result.getCode() == 100) {
            log.error("获取数据失败");
            return true;
        }
        return false;
    }

    /**
     * 获取12分钟前的日期
     */
    private static String getPastDate() {
        // At 10:05:00 this yields 09:53:00, formatted in the same pattern as the window's end
        // time.
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.add(Calendar.MINUTE, -12);
        Date beforeD = beforeTime.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(beforeD);
        return result;
    }

}
