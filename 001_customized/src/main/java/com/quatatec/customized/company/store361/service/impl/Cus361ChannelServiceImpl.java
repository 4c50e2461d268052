/*
 * Serves the franchisee ("channel") archive for one company, as a paged query and as an
 * asynchronous Excel export. Both paths scope rows to the caller's company and valid records, and
 * narrow them to the offline distributor codes mapped from the user's online org code when the
 * user has one. Both then load the matching distributors once into a map keyed by corp code, so
 * each channel row can show its distributor name without a per-row query. The export records a
 * file task first, then starts two threads and returns before either finishes.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.vo.OfflineOrgCodeResponseVo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.SysOnlineOrgServcieRpc;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.company.store361.service.Cus361ChannelService;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPOExample;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPoExample;
import com.quatatec.customized.facade.models.vo.Cus361ChannelReqVo;
import com.quatatec.customized.facade.models.vo.Cus361ChannelResVo;
import com.quatatec.customized.mappers.Cus361ChannelDataPOMapper;
import com.quatatec.customized.mappers.Cus361DistributorDataPoMapper;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Cus361ChannelServiceImpl implements Cus361ChannelService {

    private static final Logger log = LoggerFactory.getLogger(Cus361ChannelServiceImpl.class);

    @Autowired
    private Cus361ChannelDataPOMapper cus361ChannelDataPOMapper;

    @Autowired
    private Cus361DistributorDataPoMapper cus361DistributorDataPoMapper;

    @Autowired
    private SysOnlineOrgServcieRpc sysOnlineOrgServcieRpc;

    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    /**
     * Builds one page of channel rows, newest first by create_date, with each row's distributor
     * name filled in.
     */
    @Override
    public ResponseData<PageInfo<Cus361ChannelResVo>> pageByVo(Cus361ChannelReqVo cus361ChannelReqVo, SysAccountPO stageUser) {
        Assert.isTrue(stageUser != null,"当前用户不可用");
        // Normalizes the request before use; the returned object may be a new instance, so the
        // reassignment is needed.
        cus361ChannelReqVo = checkPageByVoParam(cus361ChannelReqVo);
        // When the user is tied to an online org, its mapped codes replace any corpCodeList the
        // caller sent. Without an online org, the caller's own list, if any, is the filter.
        if (StringUtils.isNotBlank(stageUser.getOnlineOrgCode())){
            List<String> offlineOrgCodes = this.getOfflineOrgCodes(stageUser.getSysCompanyId(),stageUser.getOnlineOrgCode());
            // Covers both a null and an empty list from getOfflineOrgCodes; a user with no mapped
            // distributors gets an empty page rather than the whole company's data.
            if (CollectionUtils.isEmpty(offlineOrgCodes)){
                return new ResponseData<>(new PageInfo<>());
            }
            cus361ChannelReqVo.setCorpCodeList(offlineOrgCodes);
        }
        Cus361ChannelDataPOExample cus361ChannelDataPOExample = new Cus361ChannelDataPOExample();
        Cus361ChannelDataPOExample.Criteria cus361ChannelDataPOExampleCriteria = cus361ChannelDataPOExample.createCriteria().andSysCompanyIdEqualTo(stageUser.getSysCompanyId()).andValidEqualTo(Boolean.TRUE);
        if (CollectionUtils.isNotEmpty(cus361ChannelReqVo.getCorpCodeList())){
            cus361ChannelDataPOExampleCriteria.andCorpCodeIn(cus361ChannelReqVo.getCorpCodeList());
        }
        if (StringUtils.isNotBlank(cus361ChannelReqVo.getChannelCodeOrName())){
            cus361ChannelDataPOExampleCriteria.andChannelCodeOrNameRightLike(cus361ChannelReqVo.getChannelCodeOrName());
        }
        cus361ChannelDataPOExample.setOrderByClause("create_date desc");
        // PageHelper applies the paging only to the select run inside doSelectPage. The returned
        // Page holds both the rows and the total count.
        Page<Cus361ChannelDataPO> page = PageHelper.startPage(cus361ChannelReqVo.getPageNumber(), cus361ChannelReqVo.getPageSize())
                .doSelectPage(() -> cus361ChannelDataPOMapper.selectByExample(cus361ChannelDataPOExample));

        //查询分页数据
        List<Cus361ChannelDataPO> cus361ChannelDataPOS = page.getResult();
        // An empty page returns a bare PageInfo, so the total from the Page is not carried back in
        // this case.
        if(CollectionUtils.isEmpty(cus361ChannelDataPOS)){
            return new ResponseData<>(new PageInfo<>());
        }

        // Uses the same corpCodeList as the channel query; when that list is empty, every valid
        // distributor of the company is loaded.
        Map<String, Cus361DistributorDataPo> cus361DistributorDataPoMap = this.getCus361DistributorDataPoMap(stageUser.getSysCompanyId(), cus361ChannelReqVo.getCorpCodeList());

        //封装返回数据
        List<Cus361ChannelResVo> cus361ChannelResVoList = new ArrayList<>();
        for (Cus361ChannelDataPO cus361ChannelDataPO : cus361ChannelDataPOS) {
            cus361ChannelResVoList.add(this.getCus361ChannelResVo(cus361DistributorDataPoMap,cus361ChannelDataPO));
        }
        // PageInfo takes the paging figures from the Page, but its list still holds POs, so it is
        // replaced with the converted VOs.
        PageInfo<Cus361ChannelResVo> pageInfo = new PageInfo(page);
        pageInfo.setList(cus361ChannelResVoList);
        return new ResponseData<>(pageInfo);
    }

    /**
     * Checks that there is data, registers a file task, and writes the sheet on a background
     * thread. Errors in that thread are only logged, and the caller gets an empty ResponseData at
     * once.
     */
    @Override
    public ResponseData exportExcel(SysAccountPO stageUser) {
        Assert.isTrue(stageUser!=null,"当前用户不可用");
        //查询是否有权限
        Cus361ChannelDataPOExample cus361ChannelDataPOExample = new Cus361ChannelDataPOExample();
        Cus361ChannelDataPOExample.Criteria cus361ChannelDataPOExampleCriteria = cus361ChannelDataPOExample.createCriteria().andSysCompanyIdEqualTo(stageUser.getSysCompanyId()).andValidEqualTo(Boolean.TRUE);
        // Stays an empty list for users without an online org, so the distributor map and the
        // export request cover the whole company.
        List<String> offlineOrgCodes = new ArrayList<>();
        if (StringUtils.isNotBlank(stageUser.getOnlineOrgCode())){
            offlineOrgCodes = this.getOfflineOrgCodes(stageUser.getSysCompanyId(), stageUser.getOnlineOrgCode());
            // Unlike pageByVo, a user whose online org maps to no distributors gets an assertion
            // failure here instead of an empty result.
            Assert.isTrue(CollectionUtils.isNotEmpty(offlineOrgCodes),"查询用户经销商信息为空");
            cus361ChannelDataPOExampleCriteria.andCorpCodeIn(offlineOrgCodes);
        }
        // The count decides whether an export is allowed, is shown in the task record, and sizes
        // the streaming util.
        long count = cus361ChannelDataPOMapper.countByExample(cus361ChannelDataPOExample);
        Assert.isTrue(count>0,"内容为空,无需导出");

        Map<String, Cus361DistributorDataPo> cus361DistributorDataPoMap = this.getCus361DistributorDataPoMap(stageUser.getSysCompanyId(), offlineOrgCodes);

        Cus361ChannelReqVo cus361ChannelReqVo = new Cus361ChannelReqVo();
        cus361ChannelReqVo.setSysCompanyId(stageUser.getSysCompanyId());
        cus361ChannelReqVo.setCorpCodeList(offlineOrgCodes);
        // Takes the UUID's int hash and strips a leading minus sign, so the id is non-negative;
        // for example, a hash of -12345 gives 12345. The same value is used as the task id, the
        // file id and the util's process id.
        Long taskId = Long.valueOf(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        //当前状态为未处理
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(taskId.toString());
        // Holds the row count with a suffix, for example 250 becomes "250条".
        fileTaskPo.setTaskTypeCode(count + "条");
        fileTaskPo.setTaskName("361加盟商档案导出");
        fileTaskPo.setSysBrandId(stageUser.getBrandId());
        fileTaskPo.setCreateUserId(stageUser.getSysAccountId());
        fileTaskPo.setCreateUserName(stageUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        fileTaskServiceRpc.addFileTask(fileTaskPo);

        StreamingExportExcelUtil<Cus361ChannelResVo> exportExcelUtil = new StreamingExportExcelUtil<>(count);
        // The writer thread uses only effectively final locals: the distributor map, the request
        // and the util. It does not touch request-scoped state.
        new Thread(() -> {
            try {
                exportExcelUtil.setExportProcessId(taskId); //设置主键
                // Looks up selectListByVo on the mapper's runtime class, taking the request plus
                // two Long arguments, and hands the Method to the util to call reflectively.
                Method selectListByVo = cus361ChannelDataPOMapper.getClass().getMethod("selectListByVo", Cus361ChannelReqVo.class, Long.class, Long.class);
                exportExcelUtil.read("cus361ChannelDataPOMapper",selectListByVo,(model,row) -> {
                    Cell cell0 = row.createCell(0);
                    Cell cell1 = row.createCell(1);
                    Cell cell2 = row.createCell(2);

                    // The callback receives each model and its target row. Row 0 gets the header
                    // titles, and every later row gets one channel's values.
                    if (row.getRowNum() == 0) {
                        cell0.setCellValue("加盟商名称");
                        cell1.setCellValue("加盟商code");
                        cell2.setCellValue("所属经销商名称");
                    } else {
                        cell0.setCellValue(StringUtils.defaultIfBlank(model.getChannelName(), ""));
                        cell1.setCellValue(StringUtils.defaultIfBlank(model.getSapCustomerCode(), ""));
                        // The distributor column stays blank when the channel has no corp code or
                        // its code is not among the loaded distributors.
                        if (StringUtils.isNotBlank(model.getCorpCode()) && cus361DistributorDataPoMap.containsKey(model.getCorpCode())){
                            Cus361DistributorDataPo cus361DistributorDataPo = cus361DistributorDataPoMap.get(model.getCorpCode());
                            cell2.setCellValue(cus361DistributorDataPo.getCorpName());
                        }else {
                            cell2.setCellValue("");
                        }
                    }
                },cus361ChannelReqVo);
            } catch (Exception e) {
                log.info("361加盟商档案导出_异常,taskId:{},异常信息{}",taskId,ExceptionUtils.getStackTrace(e));
            }
        }).start();

        // Runs in parallel with the writer thread on the same util and task record; neither thread
        // is joined before returning.
        new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc,"361加盟商档案导出_")).start();
        return new ResponseData();
    }

    /**
     * 获取有权限线下经销商
     * @param sysCompanyId
     * @param onlineOrgCode
     * @return
     */
    private List<String> getOfflineOrgCodes(Long sysCompanyId, String onlineOrgCode){
        log.info("getOfflineOrgCodes#sysCompanyId:{},onlineOrgCode:{}",sysCompanyId,onlineOrgCode);

        //调用接口返回经销商字符串
        ResponseData<OfflineOrgCodeResponseVo> offlineOrgCodeResponseVoResponseData = sysOnlineOrgServcieRpc.queryOfflineOrg(sysCompanyId, onlineOrgCode);
        if (offlineOrgCodeResponseVoResponseData==null){
            return null;
        }
        if (offlineOrgCodeResponseVoResponseData.getData()==null){
            return null;
        }
        if (StringUtils.isBlank(offlineOrgCodeResponseVoResponseData.getData().getOfflineOrgCodes())){
            return null;
        }
        String offlineOrgCodes = offlineOrgCodeResponseVoResponseData.getData().getOfflineOrgCodes();
        // Splits the comma-separated codes without trimming, so "A, B" yields "A" and " B".
        // Arrays.asList gives a fixed-size list, so callers must not add to or remove from it.
        String[] offlineOrgCodeArray = offlineOrgCodes.split(",");
        List<String> offlineOrgCodeList = Arrays.asList(offlineOrgCodeArray);
        log.info("getOfflineOrgCodes#offlineOrgCodeList:{}",offlineOrgCodeList);
        return offlineOrgCodeList;
    }

    /**
     * Indexes the company's valid distributors by corp code, narrowed to corpCodeList when that
     * list is non-empty. The result is never null.
     */
    private Map<String, Cus361DistributorDataPo> getCus361DistributorDataPoMap(Long sysCompanyId, List<String> corpCodeList){
        log.info("getCus361DistributorDataPoMap#sysCompanyId:{},corpCodeList:{}",sysCompanyId,corpCodeList);
        //查询经销商
        Cus361DistributorDataPoExample cus361DistributorDataPoExample = new Cus361DistributorDataPoExample();
        Cus361DistributorDataPoExample.Criteria cus361DistributorDataPoExampleCriteria = cus361DistributorDataPoExample.createCriteria().andSysCompanyIdEqualTo(sysCompanyId).andValidEqualTo(Boolean.TRUE);
        if (CollectionUtils.isNotEmpty(corpCodeList)){
            cus361DistributorDataPoExampleCriteria.andCorpCodeIn(corpCodeList);
        }
        List<Cus361DistributorDataPo> cus361DistributorDataPos = cus361DistributorDataPoMapper.selectByExample(cus361DistributorDataPoExample);
        Map<String, Cus361DistributorDataPo> cus361DistributorDataPoMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(cus361DistributorDataPos)){
            // Collectors.toMap throws IllegalStateException if two distributors share a corp code.
            // A null corp code also fails, because the map is built via merge.
            cus361DistributorDataPoMap = cus361DistributorDataPos.stream().collect(Collectors.toMap(Cus361DistributorDataPo::getCorpCode, cus361DistributorDataPo -> cus361DistributorDataPo));
        }
        return cus361DistributorDataPoMap;
    }

    /**
     * Copies the matching properties from the PO to a new VO, then adds the distributor name when
     * the corp code resolves in the map.
     */
    private Cus361ChannelResVo getCus361ChannelResVo(Map<String, Cus361DistributorDataPo> cus361DistributorDataPoMap,Cus361ChannelDataPO cus361ChannelDataPO){
        Cus361ChannelResVo cus361ChannelResVo = new Cus361ChannelResVo();
        BeanUtils.copyProperties(cus361ChannelDataPO, cus361ChannelResVo);
        if (StringUtils.isNotBlank(cus361ChannelDataPO.getCorpCode()) && cus361DistributorDataPoMap.containsKey(cus361ChannelDataPO.getCorpCode())){
            Cus361DistributorDataPo cus361DistributorDataPo = cus361DistributorDataPoMap.get(cus361ChannelDataPO.getCorpCode());
            cus361ChannelResVo.setCorpName(cus361DistributorDataPo.getCorpName());
        }
        return cus361ChannelResVo;
    }

    /**
     * Fills in paging defaults of page 1 and size 10. A null request becomes a new request with
     * both set, and a request with only pageSize 20 keeps 20 and gets page 1.
     */
    private Cus361ChannelReqVo checkPageByVoParam(Cus361ChannelReqVo cus361ChannelReqVo){
        if (cus361ChannelReqVo==null){
            cus361ChannelReqVo = new Cus361ChannelReqVo();
            cus361ChannelReqVo.setPageNumber(1);
            cus361ChannelReqVo.setPageSize(10);
        }
        if (cus361ChannelReqVo.getPageNumber()==null){
            cus361ChannelReqVo.setPageNumber(1);
        }
        if (cus361ChannelReqVo.getPageSize()==null){
            cus361ChannelReqVo.setPageSize(10);
        }
        return cus361ChannelReqVo;
    }
}
