/*
 * Runs a member distribution (referral commission) program for each company and brand. A rule row
 * in the regx table holds the commission name, the commission-to-integral rate and an on/off
 * status, and per-member rows in the distribution table hold each distributor's status, superior,
 * bind state, balance and totals. Admin list queries take paged results from the member
 * distribution API and add local status rows and store names; exports hand a reflected query
 * method to a streaming Excel utility on one thread, while a second thread mirrors progress onto a
 * file task and uploads the zipped sheet. Excel import checks each card number on the thread pool
 * and writes one task-detail row per outcome. The mini-program summary and exchange-rate reads
 * prefer a Redis snapshot of the rule, and runCommissionTask settles pending commission records
 * into superiors' balances, which commissionExchangeIntegral converts into integral points.
 */
package com.quatatec.customized.company.standard.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.customized.common.constants.MemberDistributionResponseEnum;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.system.RedisManager;
import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.CommonExportExcelUtil;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.DownLoadFileUtil;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.FileNameUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.common.utils.ResponseUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelPageInfoUtilForStorage;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.standard.service.MemberDistributionService;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionPO;
import com.quatatec.customized.facade.models.po.CusDistributionPOExample;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.po.CusDistributionRegxPO;
import com.quatatec.customized.facade.models.po.CusDistributionTaskDetailPO;
import com.quatatec.customized.facade.models.vo.CusDistributionVO;
import com.quatatec.customized.facade.models.vo.DistributionMemeberResVo;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionPageVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionRegxVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionShareVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.customized.facade.models.vo.SubordinateMemeberResVo;
import com.quatatec.customized.mappers.CusDistributionExchangePOMapper;
import com.quatatec.customized.mappers.CusDistributionPOMapper;
import com.quatatec.customized.mappers.CusDistributionRecordPOMapper;
import com.quatatec.customized.mappers.CusDistributionRegxPOMapper;
import com.quatatec.customized.mappers.CusDistributionTaskDetailPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.DistributionMemberApiService;
import com.quatatec.members.facade.service.api.IntegralChangeApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MemberRequestCardNoVo;
import com.quatatec.members.facade.ur.vo.MemberResponseCardNoVo;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.utils.DesensitizeUtil;
import com.quatatec.members.facade.vo.DistributionMemberRequestVo;
import com.quatatec.members.facade.vo.DistributionMemberResponseVo;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.models.vo.CreateMiniprgmQRCodeRequestVO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;

/**
 * Holds no mutable state of its own beyond injected collaborators; each call builds its own
 * request objects, and the only state shared across calls is the Redis rule snapshot and the rows
 * reached through the mappers and services.
 */
@Service
public class MemberDistributionServiceImpl implements MemberDistributionService {

    private static final Logger log = LoggerFactory.getLogger(MemberDistributionServiceImpl.class);

    /**
     * Rule table access; every caller reads only the first row returned for a company and brand,
     * so at most one rule per pair takes effect.
     */
    @Autowired
    private CusDistributionRegxPOMapper cusDistributionRegxPOMapper;
    /**
     * Per-member distribution rows with status, superior code, bind status, commission balance and
     * totals; written by status changes, imports, exchanges, unbinding and settlement.
     */
    @Autowired
    private CusDistributionPOMapper cusDistributionPOMapper;
    @Autowired
    private CusDistributionExchangePOMapper cusDistributionExchangePOMapper;
    /**
     * Commission records, read for pages and exports and updated to settled (2) by
     * runCommissionTask.
     */
    @Autowired
    private CusDistributionRecordPOMapper cusDistributionRecordPOMapper;
    /**
     * Task-detail rows written by the Excel import, one per rejected or applied card number plus
     * one for each file-level failure.
     */
    @Autowired
    private CusDistributionTaskDetailPOMapper cusDistributionTaskDetailPOMapper;
    /**
     * File task records that the export threads create and then keep updating with progress and
     * the download link.
     */
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;
    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;
    @Autowired
    private IntegralChangeApiService integralChangeApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private DistributionMemberApiService distributionMemberApiService;
    @Autowired
    private UrMemberApiService urMemberApiService;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    /**
     * Supplies the storage domain that relative image paths and the imported file path are
     * prefixed with.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private CoreTraceFeign coreTraceFeign;
    /**
     * Used only for the per-account flag that decides whether phones and card numbers are masked.
     */
    @Autowired
    private StorageCardService storageCardService;

    /**
     * Creates the company-and-brand rule on the first call and updates it afterwards, refusing a
     * switch to disabled while an enabled distributor exists. The Redis entry it writes holds the
     * values that queryDistribution and queryExchangeRate show in place of the table: on a normal
     * update it snapshots the rule as it was before this update, and only if no snapshot exists
     * yet, with a lifetime running to the next midnight, so the first change of a day keeps the
     * earlier values visible until then. A new enabled rule is cached with its own values.
     */
    @Override
    public ResponseData addAndUpdateDistributionRegx(MemberDistributionRegxVo vo) {
        log.info("enter MemberDistributionServiceImpl addAndUpdateDistributionRegx method !");
        ResponseData responseData = new ResponseData();
        RedisClient redisClient = RedisManager.getInstince();
        Long sysCompanyId = vo.getSysCompanyId();
        Long brandId = vo.getBrandId();
        Map<String, Object> regxMap = new HashMap<>();
        //查看是否有开启状态的分销员
        DistributionMemberRequestVo distributionMemberRequestVo = new DistributionMemberRequestVo();
        distributionMemberRequestVo.setSysCompanyId(sysCompanyId);
        distributionMemberRequestVo.setBrandId(brandId);
        // Only whether the first page holds any row matters here, so a small page of enabled
        // distributors is enough; the rows themselves are not read.
        distributionMemberRequestVo.setPageNumber(1);
        distributionMemberRequestVo.setPageSize(10);
        distributionMemberRequestVo.setDistributionStatus(1); //只查询开启状态的
        distributionMemberRequestVo.setIsDesc(false);
        distributionMemberRequestVo.setOrderType("1");
        distributionMemberRequestVo.setQueryPCode(false);
        // Disabling (status 2) is rejected when this page is non-empty; any other target status
        // skips the check, and a null data or list counts as no enabled distributors.
        ResponseData<PageInfo<DistributionMemberResponseVo>> pageInfoResponseData = distributionMemberApiService.queryDistribMemberAdvancedSearch(distributionMemberRequestVo);
        //存在开启状态的分销员时不能禁用
        if (pageInfoResponseData.getData() != null && pageInfoResponseData.getData().getList() != null && pageInfoResponseData.getData().getList().size() > 0 && vo.getCommissionStatus() == 2) {
            responseData.setCode(MemberDistributionResponseEnum.OPERATE_FAILED_ACTIVE_DISTRIBUTOR_EXISTS.getCode());
            responseData.setMessage(MemberDistributionResponseEnum.OPERATE_FAILED_ACTIVE_DISTRIBUTOR_EXISTS.getMessage());
            return responseData;
        }
        // The incoming vo itself serves as the lookup filter; only the first row is treated as the
        // existing rule.
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(vo);
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() > 0) {
            //更新
            CusDistributionRegxPO oldPo = cusDistributionRegxPOS.get(0);
            // Update path: audit fields come from the operator on the vo, and the vo is also the
            // update parameter keyed by brand and company.
            vo.setModifiedUserId(vo.getOperatorId());
            vo.setModifiedUserName(vo.getOperatorName());
            vo.setModifiedDate(new Date());
            int count = cusDistributionRegxPOMapper.updateByBrandIdAndCompanyId(vo);
            // Any count other than exactly one, whether zero or several matched rows, returns the
            // update-failed code without touching Redis.
            if (count != 1) {
                responseData.setCode(SysResponseEnum.OPERATE_FAILED_UPDATE_ERROR.getCode());
                responseData.setMessage(SysResponseEnum.OPERATE_FAILED_UPDATE_ERROR.getMessage());
                return responseData;
            }
            // The cached map is built from the row read before the update, not from the vo, so
            // readers of the Redis entry keep seeing the earlier name, rate and ratio.
            regxMap.put("commissionName", oldPo.getCommissionName());
            regxMap.put("commission", oldPo.getCommission());
            regxMap.put("integral", oldPo.getIntegral());
            regxMap.put("commissionObtainType", oldPo.getCommissionObtainType());
            regxMap.put("commissionObtainDetailType", oldPo.getCommissionObtainDetailType());
            regxMap.put("commissionRation", oldPo.getCommissionRation());
            regxMap.put("commissionPeriod", oldPo.getCommissionPeriod());
            JSONObject regxJson = new JSONObject(regxMap);
            //分销功能被修改为禁用时
            if (vo.getCommissionStatus() == 2) {
                log.info("修改分销规则为禁用,params:{}", JacksonUtil.bean2Json(vo));
                // Switching to disabled overwrites the entry with the earlier values and 0 as the
                // lifetime argument, whose effect is defined by RedisClient. Going from disabled
                // to enabled writes nothing, so readers use the table whenever no entry exists.
                redisClient.set(sysCompanyId + "MEMBER_DISTRIBUTION_REGX_KEY" + brandId, regxJson, 0L);
            } else if (oldPo.getCommissionStatus() == 2) {
                //分销功能由禁用改为启用时
                log.info("修改分销规则由禁用变启用,params:{}", JacksonUtil.bean2Json(vo));
            } else {
                //分销功能往常更改时
                boolean exists = redisClient.exists(sysCompanyId + "MEMBER_DISTRIBUTION_REGX_KEY" + brandId);
                // An existing snapshot is left alone, so later changes on the same day do not
                // refresh it; the first change sets both the values and the expiry.
                if (!exists) {
                    //当前时间到之后最近的一个凌晨时间的秒 , 即 -> 24点 - 当前时间
                    Long seconds = getSecondsNextEarlyMorning();
                    // Example: at 21:00:00 getSecondsNextEarlyMorning returns about 10800, so the
                    // snapshot expires at midnight and the table values show from then on.
                    redisClient.set(sysCompanyId + "MEMBER_DISTRIBUTION_REGX_KEY" + brandId, regxJson, seconds);
                }
            }
        } else {
            //新增
            vo.setCreateUserId(vo.getOperatorId());
            // Insert path: the vo becomes the new row with creator fields from the operator and
            // valid set to true; exactly one inserted row is required.
            vo.setCreateUserName(vo.getOperatorName());
            vo.setCreateDate(new Date());
            vo.setValid(true);
            int count = cusDistributionRegxPOMapper.insertSelective(vo);
            if (count != 1) {
                responseData.setCode(SysResponseEnum.OPERATE_FAILED_ADD_ERROR.getCode());
                responseData.setMessage(SysResponseEnum.OPERATE_FAILED_ADD_ERROR.getMessage());
                return responseData;
            }
            // A new rule has no earlier version, so the snapshot uses the submitted values.
            regxMap.put("commissionName", vo.getCommissionName());
            regxMap.put("commission", vo.getCommission());
            regxMap.put("integral", vo.getIntegral());
            regxMap.put("commissionObtainType", vo.getCommissionObtainType());
            regxMap.put("commissionObtainDetailType", vo.getCommissionObtainDetailType());
            regxMap.put("commissionRation", vo.getCommissionRation());
            regxMap.put("commissionPeriod", vo.getCommissionPeriod());
            JSONObject regxJson = new JSONObject(regxMap);
            // A rule created with any status other than 1 gets no Redis entry.
            if (vo.getCommissionStatus() == 1) {
                //当前时间到之后最近的一个凌晨时间的秒 , 即 -> 24点 - 当前时间
                Long seconds = getSecondsNextEarlyMorning();
                redisClient.set(sysCompanyId + "MEMBER_DISTRIBUTION_REGX_KEY" + brandId, regxJson, seconds);
            }
        }
        // Success paths return the response without setting a code, so the caller sees whatever a
        // new ResponseData holds.
        return responseData;
    }

    /**
     * Fetches one page of distributors for the current user's company and brand from the member
     * distribution API, then enriches it locally: store names through one batch call, status and
     * last operator from the distribution table through one batch query, and optional phone
     * masking. The Pageable's page number and size are passed through as they are, and the total
     * comes from the API rather than from the local lists. exportDistributionMemberList also
     * reaches this method by reflection.
     */
    @Override
    public PageInfo<DistributionMemeberResVo> queryDistributionMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser, Pageable pageable) {
        log.info("MemberDistributionServiceImpl queryDistributionMemberList method !");
        // The caller must pass a present user, as Optional.get throws NoSuchElementException on an
        // empty one; company and brand come from the account, not from the vo.
        SysAccountPO accountPO = currentUser.get();
        DistributionMemberRequestVo distributionMemberRequestVo = new DistributionMemberRequestVo();
        distributionMemberRequestVo.setSysCompanyId(accountPO.getSysCompanyId());
        distributionMemberRequestVo.setBrandId(accountPO.getBrandId());
        distributionMemberRequestVo.setPageNumber(pageable.getPageNumber());
        distributionMemberRequestVo.setPageSize(pageable.getPageSize());
        distributionMemberRequestVo.setIsDesc(vo.getIsDesc());
        distributionMemberRequestVo.setOrderType(vo.getOrderType());
        // Optional filters are copied only when set, so blank text or a null status leaves that
        // filter unset on the API request.
        if(StringUtils.isNotBlank(vo.getCondition())){
            distributionMemberRequestVo.setCondition(vo.getCondition());
        }
        if (vo.getDistributionStatus() != null) {
            distributionMemberRequestVo.setDistributionStatus(vo.getDistributionStatus());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (StringUtils.isNoneBlank(vo.getStartTime(), vo.getEndTime())) {
            try {
                // Both dates are parsed before either setter runs, so if one fails to parse
                // neither bound is applied and the query runs without this range. Text must follow
                // yyyy-MM-dd HH:mm:ss.
                Date startCreateDate = simpleDateFormat.parse(vo.getStartTime());
                Date endCreateDate = simpleDateFormat.parse(vo.getEndTime());
                distributionMemberRequestVo.setBeforeDistribCreateDate(startCreateDate);
                distributionMemberRequestVo.setAfterDistribCreateDate(endCreateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNoneBlank(vo.getOperateStartTime(), vo.getOperateEndTime())) {
            try {
                // Same rule for the operation-time range, which filters on the distribution
                // modify-date fields.
                Date startOperateDate = simpleDateFormat.parse(vo.getOperateStartTime());
                Date endOperateDate = simpleDateFormat.parse(vo.getOperateEndTime());
                distributionMemberRequestVo.setBeforeDistribModifyDate(startOperateDate);
                distributionMemberRequestVo.setAfterDistribModifyDate(endOperateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(vo.getServiceStoreIds()!=null && vo.getServiceStoreIds().size()>0){
            distributionMemberRequestVo.setServiceStoreIdList(vo.getServiceStoreIds());
        }
        ResponseData<PageInfo<DistributionMemberResponseVo>> pageInfoResponseData = distributionMemberApiService.queryDistribMemberAdvancedSearch(distributionMemberRequestVo);
        List<DistributionMemeberResVo> distributionMemeberResVoList = new ArrayList<>();
        List<DistributionMemberResponseVo> responseVoList = pageInfoResponseData.getData().getList();
        if (responseVoList.size() > 0) {
            //批量查询门店名称
            List<Long> serviceStoreIdList = responseVoList.stream().map(DistributionMemberResponseVo::getServiceStoreId).collect(Collectors.toList());
            // One call resolves all service store ids on the page; repeated ids are passed as they
            // are.
            ResponseData<List<SysStorePo>> storeListResponseData = storeServiceRpc.getIdStoreLists(serviceStoreIdList);
            List<SysStorePo> sysStorePoList = storeListResponseData.getData();
            // The merge function keeps the later name when a store id repeats, so duplicate ids do
            // not make toMap throw.
            Map<Long, String> storeMap = sysStorePoList.stream()
                    .collect(Collectors.toMap(SysStorePo::getSysStoreId, SysStorePo::getStoreName, (key1, key2) -> key2));

            //批量查询分销状态
            List<String> memberCodeList = responseVoList.stream().map(DistributionMemberResponseVo::getMemberCode).collect(Collectors.toList());
            // Status rows for the page's member codes come from the local table, not from the API
            // response.
            List<CusDistributionPO> distributionStatusList = cusDistributionPOMapper.selectDisStatusByMemberCodes(memberCodeList);
            // A placeholder row keyed by the literal text memberCode with status 0 is appended
            // before the map is built; real codes look up their own rows unless one equals that
            // text. The list the mapper returns must accept add.
            CusDistributionPO cusDistributionPO = new CusDistributionPO();
            cusDistributionPO.setMemberCode("memberCode");
            cusDistributionPO.setDistributionStatus(0);
            distributionStatusList.add(cusDistributionPO);
            // Duplicate member codes keep the last row, so with several rows per code the later
            // one decides the status and operator shown.
            Map<String, CusDistributionPO> statusMap = distributionStatusList.stream()
                    .collect(Collectors.toMap(CusDistributionPO::getMemberCode, Function.identity(), (key1, key2) -> key2));
            //通过查配置表得出是否对会员数据进行脱敏处理
            Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(accountPO.getSysAccountId());
            // Rows keep the API's order; members with no local row show status 2 (disabled), an
            // empty operator and no operate time.
            responseVoList.forEach(res -> {
                DistributionMemeberResVo resvo = new DistributionMemeberResVo();
                resvo.setMemberCode(res.getMemberCode());
                resvo.setPhone(res.getPhone());
                resvo.setName(res.getName());
                resvo.setServiceStoreId(res.getServiceStoreId());
                String storeName = storeMap.get(res.getServiceStoreId());
                resvo.setStoreName(storeName);
                //分销状态（1：启用，2：禁用）进行判断取值
                resvo.setDistributionStatus(statusMap.get(res.getMemberCode()) == null ? 2 : statusMap.get(res.getMemberCode()).getDistributionStatus());
                resvo.setCountDownline(res.getCountDownline());
                resvo.setSumCommission(res.getSumCommission());
                resvo.setCommissionBalance(res.getCommissionBalance());
                resvo.setOperater(statusMap.get(res.getMemberCode()) == null ? "" : statusMap.get(res.getMemberCode()).getDistribModifyUserName());
                resvo.setOperateTime(statusMap.get(res.getMemberCode()) == null ? null : statusMap.get(res.getMemberCode()).getDistribModifyDate());
                //返回上级编码
                resvo.setSuperMemberCode(res.getSuperiorMemberCode());
                // The mask flag is a Boolean unboxed here and must be non-null; when set, only the
                // phone is passed through DesensitizeUtil.
                if (isDesensitize){
                    resvo.setPhone(DesensitizeUtil.encrypt(resvo.getPhone()));
                }
                distributionMemeberResVoList.add(resvo);
            });
        }
        // The total is overwritten with the API's count so paging reflects all matches, not just
        // this page's rows.
        PageInfo<DistributionMemeberResVo> pageInfo = new PageInfo<>(distributionMemeberResVoList);
        pageInfo.setTotal(pageInfoResponseData.getData().getTotal());
        return pageInfo;
    }

    /**
     * Starts a background export of the distributor list and returns once the file task is
     * recorded and both threads are started. It first runs queryDistributionMemberList with a
     * one-row page only to learn the total, refuses more than 500000 rows, creates a file task
     * with status 0, then starts a writer thread and a poller thread that share the task id.
     */
    @Override
    public ResponseData exportDistributionMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser) {
        log.info("MemberDistributionServiceImpl exportDistributionMemberList param:{}", JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        // The response starts as failed and switches to success only at the end, after both
        // threads have started.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        SysAccountPO sysAccountPO = currentUser.get();
        // Company and brand from the account overwrite whatever the vo held, and this vo is later
        // handed to the writer thread.
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setBrandId(sysAccountPO.getBrandId());
        if (vo.getSysCompanyId() == null || vo.getBrandId() == null) {
            responseData.setMessage("企业ID,品牌ID不能为空！");
            return responseData;
        }
        // PageRequest.of(1, 1) asks for a single row; of the result only the null check on its
        // list and getTotal are used.
        Pageable pageable = PageRequest.of(1, 1);
        PageInfo<DistributionMemeberResVo> pageInfo = queryDistributionMemberList(vo, currentUser, pageable);
        if (pageInfo.getList() == null) {
            responseData.setMessage("无可导出记录");
            return responseData;
        }
        List<DistributionMemeberResVo> list = pageInfo.getList();
        long sum = pageInfo.getTotal();
        //导出上限定为50万
        if (sum > 500000) {
            return ResponseUtil.getFailedData(null, "批量任务不能超过50万");
        }

        //创建导出任务表并返回FileId
        Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(String.valueOf(taskId));
        // The task type field carries the row count followed by a unit character, e.g. 1200 rows
        // gives 1200条.
        fileTaskPo.setTaskTypeCode(sum + "条");
        fileTaskPo.setTaskName("分销员列表");
        if (sysAccountPO != null) {
            fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
            fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
            fileTaskPo.setCreateUserName(sysAccountPO.getName());
        }
        // 0 marks a new task; the poller later writes whole percentages, 99 while packing, 100
        // with the link, or -1 on failure.
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        fileTaskServiceRpc.addFileTask(fileTaskPo);

        // Sort by createDate descending is passed to the utility together with the vo and user.
        Sort sort = Sort.by(Sort.Direction.DESC, "createDate");
        // Sized by the total from the probe and registered under taskId, the key
        // getExportPercentageProcess reads in the poller.
        StreamingExportExcelPageInfoUtilForStorage<DistributionMemeberResVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<>(sum);
        excelUtil.setExportProcessId(taskId);
        // Looked up on this bean's runtime class; the streaming utility receives the bean name and
        // this Method rather than a list of rows.
        Method method = ReflectionUtils.findMethod(getClass(), "queryDistributionMemberList", DistributionVo.class, Optional.class, Pageable.class);
        // Writer thread: exceptions here are only printed, so the poller can see a failure only
        // through the progress value the utility reports.
        new Thread(() -> {
            try {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                excelUtil.read("memberDistributionServiceImpl", method, (model, row) -> {
                    // Row 0 gets the nine headers and every later row one distributor; the model
                    // passed with row 0 is not written.
                    if (row.getRowNum() == 0) {
                        row.createCell(0).setCellValue("手机号");
                        row.createCell(1).setCellValue("会员姓名");
                        row.createCell(2).setCellValue("所属门店");
                        row.createCell(3).setCellValue("分销状态");
                        row.createCell(4).setCellValue("下线会员");
                        row.createCell(5).setCellValue("累积获得佣金");
                        row.createCell(6).setCellValue("佣金余额");
                        row.createCell(7).setCellValue("操作时间");
                        row.createCell(8).setCellValue("操作人");
                    } else {
                        row.createCell(0).setCellValue(ObjectUtils.defaultIfNull(model.getPhone(), "").toString());
                        row.createCell(1).setCellValue(ObjectUtils.defaultIfNull(model.getName(), "").toString());
                        row.createCell(2).setCellValue(ObjectUtils.defaultIfNull(model.getStoreName(), "").toString());
                        // Only status 1 is written with the enabled label; 2, any other value and
                        // null all get the disabled label.
                        row.createCell(3).setCellValue(model.getDistributionStatus() != null ? model.getDistributionStatus() == 1 ? "启用" : "禁用" : "禁用");
                        // Nulls become 0 before the cast, so empty counts and amounts appear as 0
                        // in the sheet.
                        row.createCell(4).setCellValue((int) ObjectUtils.defaultIfNull(model.getCountDownline(), 0));
                        row.createCell(5).setCellValue((int) ObjectUtils.defaultIfNull(model.getSumCommission(), 0));
                        row.createCell(6).setCellValue((int) ObjectUtils.defaultIfNull(model.getCommissionBalance(), 0));
                        row.createCell(7).setCellValue(model.getOperateTime() != null ? sd.format(model.getOperateTime()) : "");
                        row.createCell(8).setCellValue(ObjectUtils.defaultIfNull(model.getOperater(), "").toString());
                    }
                }, sort, vo, currentUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // Poller thread: checks progress once a second and mirrors it onto the same file task; it
        // stops on failure, on completion, or on any exception, which also sets -1.
        new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try {
                BigDecimal process = null;
                while (true) {
                    process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(taskId);
                    // A negative progress value is the utility's failure signal and ends polling
                    // with status -1.
                    if (process.compareTo(new BigDecimal(0)) < 0) {
                        fileTaskPo.setFileStatus(-1L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }
                    // compareTo is used because BigDecimal.equals also compares scale, so 1 and
                    // 1.00 would differ under equals but both count as complete here.
                    if (process.compareTo(new BigDecimal(1)) == 0) {
                        // 99 is stored before the zip is built so the task reads as nearly done
                        // while packing and upload run.
                        fileTaskPo.setFileStatus(99L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        // Both names share one yyyyMMddHHmmss timestamp, so the sheet inside the
                        // zip and the zip itself carry the same time.
                        String fileNameXls = FileNameUtil.getFileName("分销员列表导出-", sd.format(currentDate), ".xlsx");
                        String fileNameZip = FileNameUtil.getFileName("分销员列表导出_", sd.format(currentDate), ".zip");
                        // The whole zip is built in memory and toByteArray copies it for the
                        // upload stream, so two copies of the zipped bytes exist at once.
                        out = new ByteArrayOutputStream();
                        excelUtil.exprotToZipOutputStream(out, fileNameXls, fileNameZip);
                        in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                        String qiniuUrl = QiNiuUtil.upload(in, fileNameZip);
                        // The task reaches 100 with the link only after upload returns; an upload
                        // exception lands in the catch and sets -1.
                        fileTaskPo.setFileStatus(100L);
                        fileTaskPo.setFileUnl(qiniuUrl);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }
                    // Progress between 0 and 1 is stored as a whole percentage, e.g. 0.456 becomes
                    // 45 because longValue drops the fraction.
                    fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                    fileTaskServiceRpc.update(fileTaskPo);
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                fileTaskPo.setFileStatus(-1L);
                fileTaskServiceRpc.update(fileTaskPo);
                e.printStackTrace();
            } finally {
                // Streams are closed after success or failure; close errors are printed and not
                // rethrown.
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
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
        // Success here means the task was queued, not that the file exists; the file task carries
        // the outcome.
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * 启用/禁用分销功能
     *
     * @param vo
     * @return
     */
    @Override
    @Transactional
    public ResponseData updateDistributionState(DistributionMemeberResVo vo) {
        // Both enabling and disabling require a rule row for the vo's company and brand whose
        // status is not 2. An existing member row is updated in place, except that enabling is
        // refused while the member still has a superior code; without a row a new one is inserted
        // with zero balance, total and downline count. Audit dates are the operate time sent by
        // the caller, not the server clock.
        log.info("enter MemberDistributionServiceImpl updateDistributionState method !");
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        // A null member code or status returns a failed code with no message and no database
        // access.
        if (vo.getMemberCode() == null || vo.getDistributionStatus() == null) {
            return responseData;
        }
        //开启禁用之前查配置表,需要有效配置项存在,才能进行操作
        CusDistributionRegxPO cusDistributionRegxPO = new CusDistributionRegxPO();
        cusDistributionRegxPO.setBrandId(vo.getBrandId());
        cusDistributionRegxPO.setSysCompanyId(vo.getSysCompanyId());
        List<CusDistributionRegxPO> cusDistributionRegxPOList = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(cusDistributionRegxPO);
        // Rule status 2 blocks both enabling and disabling a member, with a no-valid-rule message.
        if (cusDistributionRegxPOList == null || cusDistributionRegxPOList.size() == 0 || cusDistributionRegxPOList.get(0).getCommissionStatus()==2) {
            responseData.setMessage("无有效的分销规则，不能操作");
            return responseData;
        }
        Integer result = 0;
        //经过查询后操作
        CusDistributionPOExample example = new CusDistributionPOExample();
        // The existing-row lookup matches member code, company and brand, but not the valid flag.
        example.createCriteria().andMemberCodeEqualTo(vo.getMemberCode())
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andBrandIdEqualTo(vo.getBrandId());
        List<CusDistributionPO> cusDistributionPOList = cusDistributionPOMapper.selectByExample(example);
        //如果存在
        if (cusDistributionPOList != null && cusDistributionPOList.size() != 0) {
            // Only enabling (1) is blocked by a superior code; disabling proceeds regardless, and
            // the import refuses the same case.
            if (vo.getDistributionStatus() == 1 && StringUtils.isNotBlank(cusDistributionPOList.get(0).getSuperiorMemberCode())) {
                responseData.setMessage("启用失败");
                return responseData;
            }
            CusDistributionPO po = new CusDistributionPO();
            po.setMemberCode(vo.getMemberCode());
            po.setDistributionStatus(vo.getDistributionStatus());
            po.setDistribModifiyUserId(vo.getOperaterId());
            po.setDistribModifyUserName(vo.getOperater());
            po.setDistribModifyDate(vo.getOperateTime());
            po.setModifiedUserId(vo.getOperaterId());
            po.setModifiedUserName(vo.getOperater());
            po.setModifiedDate(vo.getOperateTime());
            po.setSysCompanyId(vo.getSysCompanyId());
            po.setBrandId(vo.getBrandId());
            // The update goes through updateDisStatusByMemberCode; its affected-row count feeds
            // the check below.
            result = cusDistributionPOMapper.updateDisStatusByMemberCode(po);
        } else {
            //不存在
            CusDistributionPO cusDistributionPO = new CusDistributionPO();
            cusDistributionPO.setSysCompanyId(vo.getSysCompanyId());
            cusDistributionPO.setBrandId(vo.getBrandId());
            cusDistributionPO.setDistributionStatus(vo.getDistributionStatus());
            cusDistributionPO.setMemberCode(vo.getMemberCode());
            // A new distributor starts with zero balance, zero accumulated commission and zero
            // downline count, and both the distribution and general audit fields get the same
            // operator and time.
            cusDistributionPO.setCommissionBalance(0);
            cusDistributionPO.setSumCommission(0);
            cusDistributionPO.setCountDownline(0);
            cusDistributionPO.setDistribCreateUserId(vo.getOperaterId());
            cusDistributionPO.setDistribCreateUserName(vo.getOperater());
            cusDistributionPO.setDistribCreateDate(vo.getOperateTime());
            cusDistributionPO.setCreateUserId(vo.getOperaterId());
            cusDistributionPO.setCreateUserName(vo.getOperater());
            cusDistributionPO.setCreateDate(vo.getOperateTime());
            cusDistributionPO.setDistribModifiyUserId(vo.getOperaterId());
            cusDistributionPO.setDistribModifyUserName(vo.getOperater());
            cusDistributionPO.setDistribModifyDate(vo.getOperateTime());
            cusDistributionPO.setModifiedUserId(vo.getOperaterId());
            cusDistributionPO.setModifiedUserName(vo.getOperater());
            cusDistributionPO.setModifiedDate(vo.getOperateTime());
            cusDistributionPO.setValid(true);
            result = cusDistributionPOMapper.insertSelective(cusDistributionPO);
        }
        // Zero affected rows returns an operation-failed message; since the method is
        // transactional, a runtime exception from a mapper call rolls the change back.
        if (result < 1) {
            responseData.setMessage("操作失败");
            return responseData;
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Pages commission records for the vo's page number and size; all filtering happens in the
     * mapper's queryCommissionRecord.
     */
    @Override
    public ResponseData<PageInfo<CusDistributionRecordPO>> queryCommissionRecord(MemberDistributionVo memberDistributionVo) {
        log.info("MemberDistributionServiceImpl queryCommissionRecord param:{}", JacksonUtil.bean2Json(memberDistributionVo));
        // doSelectPage applies the page number and size to the one query run inside the lambda,
        // and the returned Page holds both rows and total.
        Page<CusDistributionRecordPO> page = PageHelper.startPage(memberDistributionVo.getPageNumber(), memberDistributionVo.getPageSize())
                .doSelectPage(() -> {
                    cusDistributionRecordPOMapper.queryCommissionRecord(memberDistributionVo);
                });
        // Wrapping the Page keeps PageHelper's total and page numbers on the PageInfo.
        PageInfo<CusDistributionRecordPO> pageInfo = new PageInfo(page);
        return ResponseDataUtil.getSuccessData(pageInfo);
    }


    /**
     * Queues a background export of commission records for the current user's company and brand
     * and returns once both threads are started. The row count for the task comes from one
     * up-front mapper call; the writer thread hands the mapper's reflected method to
     * StreamingExportExcelUtil, and the second thread passes the task, utility and file task
     * service to ExportExcelUtil.exportAndUpdateTask.
     */
    @Override
    public ResponseData commissionRecordExport(MemberDistributionVo memberDistributionVo, Optional<SysAccountPO> currentUser) {
        ResponseData responseData = new ResponseData();
        SysAccountPO sysAccountPO = currentUser.get();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        memberDistributionVo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        memberDistributionVo.setBrandId(sysAccountPO.getBrandId());
        // Only the company id is checked; a null brand still proceeds.
        if (memberDistributionVo.getSysCompanyId() == null ) {
            responseData.setMessage("企业ID不能为空！");
            return responseData;
        }
        try {
            // sum is the size of the list this call returns for the vo with 1L and 1L as extra
            // arguments; it sizes the utility and the task's row-count text.
            List<CusDistributionRecordPO> cusDistributionRecordPOS = cusDistributionRecordPOMapper.queryCommissionRecordTask(memberDistributionVo, 1L, 1L);
            long sum = cusDistributionRecordPOS.size();
            //创建异步导出任务
            Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
            FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            fileTaskPo.setTaskTypeCode(sum + "条");
            fileTaskPo.setTaskName("导出佣金流水信息");
            if (sysAccountPO != null) {
                fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
                fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
                fileTaskPo.setCreateUserName(sysAccountPO.getName());
            }
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            fileTaskServiceRpc.addFileTask(fileTaskPo);

            // Sized with the up-front count before either thread starts.
            StreamingExportExcelUtil<CusDistributionRecordPO> exportExcelUtil = new StreamingExportExcelUtil<>(sum);
            //通过查配置表得出是否对会员卡号进行脱敏处理
            Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(sysAccountPO.getSysAccountId());

            // Writer thread; the mask flag was read once on the request thread and is captured by
            // the row callback, and the task id is attached to the utility inside this thread
            // before read begins.
            new Thread(() -> {
                try {
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    exportExcelUtil.setExportProcessId(taskId);
                    // getMethod on the mapper's runtime class needs a public method with exactly
                    // this signature; a NoSuchMethodException ends this thread with only a printed
                    // trace.
                    Method method = cusDistributionRecordPOMapper.getClass()
                            .getMethod("queryCommissionRecordTask", MemberDistributionVo.class, Long.class, Long.class);
                    exportExcelUtil.read("cusDistributionRecordPOMapper", method, (model, row) -> {
                        //脱敏处理
                        if (isDesensitize && null != model) {
                            // Masking changes the record object itself before its cells are
                            // written, so card number and both phones appear masked; the check
                            // runs for the header row's model too.
                            model.setCardNo(DesensitizeUtil.encrypt(model.getCardNo()));
                            model.setcPhone(DesensitizeUtil.encrypt(model.getcPhone()));
                            model.setpPhone(DesensitizeUtil.encrypt(model.getpPhone()));
                        }
                        // Row 0 gets twelve headers; data rows start at row 1.
                        if (row.getRowNum() == 0) {
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue("分销员手机号");
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue("分销员姓名");
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue("下线会员手机号");
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue("下线会员姓名");
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue("订单号");
                            Cell cell5 = row.createCell(5);
                            cell5.setCellValue("订单金额");
                            Cell cell6 = row.createCell(6);
                            cell6.setCellValue("实付金额");
                            Cell cell7 = row.createCell(7);
                            cell7.setCellValue("佣金");
                            Cell cell8 = row.createCell(8);
                            cell8.setCellValue("佣金比例");
                            Cell cell9 = row.createCell(9);
                            cell9.setCellValue("状态");
                            Cell cell10 = row.createCell(10);
                            cell10.setCellValue("消费日期");
                            Cell cell11 = row.createCell(11);
                            cell11.setCellValue("结算日期");
                        } else {
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue(ObjectUtils.defaultIfNull(model.getpPhone(), "").toString());
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue(ObjectUtils.defaultIfNull(model.getpName(), "").toString());
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue(ObjectUtils.defaultIfNull(model.getcPhone(), "").toString());
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue(ObjectUtils.defaultIfNull(model.getcName(), "").toString());
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue(ObjectUtils.defaultIfNull(model.getOrderNo(),"").toString());
                            Cell cell5 = row.createCell(5);
                            // Null amounts and ratio fall back to text, empty for the order amount
                            // and "0" for the rest, so these columns are written as strings.
                            cell5.setCellValue(ObjectUtils.defaultIfNull(model.getTradeAmount(),"").toString());
                            Cell cell6 = row.createCell(6);
                            cell6.setCellValue(ObjectUtils.defaultIfNull(model.getCommodityAmount(),"0").toString());
                            Cell cell7 = row.createCell(7);
                            cell7.setCellValue(ObjectUtils.defaultIfNull(model.getCommission(),"0").toString());
                            Cell cell8 = row.createCell(8);
                            cell8.setCellValue(ObjectUtils.defaultIfNull(model.getRegx(),"0").toString());
                            Cell cell9 = row.createCell(9);
                            // Status 1 is pending settlement, 2 settled and 3 returned; null or
                            // any other value leaves the cell empty.
                            String status = "";
                            if (model.getCommissionStatus() != null) {
                                switch (model.getCommissionStatus()) {
                                    case 1:
                                        status = "待结算";
                                        break;
                                    case 2:
                                        status = "已结算";
                                        break;
                                    case 3:
                                        status = "退货";
                                        break;
                                }
                            }
                            cell9.setCellValue(status);
                            Cell cell10 = row.createCell(10);
                            cell10.setCellValue(model.getConsumeDate() != null ? sd.format(model.getConsumeDate()) : "");
                            Cell cell11 = row.createCell(11);
                            cell11.setCellValue(model.getDealDate() != null ? sd.format(model.getDealDate()) : "");
                        }
                    }, memberDistributionVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

            new Thread(() -> {
                SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                // Progress polling, packing and the file task updates for this export happen
                // inside ExportExcelUtil, given the task, the utility, the task service and the
                // file name prefix.
                ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "佣金流水信息导出_");
            }).start();

        } catch (Exception e) {
            // Failures before the threads start, for example in the count query or task creation,
            // return a failed response with an export-error message; failures inside the threads
            // are only printed.
            e.printStackTrace();
            responseData.setMessage("导出异常");
            return responseData;
        }
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * 小程序 -> 分销员界面分享
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<MemberDistributionShareVo> getChooseFriends(MemberDistributionShareVo vo) {
        // Reads share title, description and image from the first rule row, prefixing the image
        // with the storage domain, and then records a trace for the member and entry page, putting
        // its id on the vo. Without a rule row those fields stay as the caller sent them; the
        // trace is created either way.
        log.info("MemberDistributionServiceImpl getChooseFriends method !");
        ResponseData<MemberDistributionShareVo> responseData = new ResponseData<>();
        CusDistributionRegxPO po = new CusDistributionRegxPO();
        po.setSysCompanyId(vo.getSysCompanyId());
        po.setBrandId(vo.getBrandId());
        // The trailing slash is added here so httpUrlCompatible receives a domain ending in one.
        String qiniuUrl = qiNiuConfig.getDomain() + "/";
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(po);
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() > 0) {
            CusDistributionRegxPO regxPO = cusDistributionRegxPOS.get(0);
            vo.setMiniProgramShareDescription(regxPO.getMiniProgramShareDescription());
            vo.setMiniProgramShareTitle(regxPO.getMiniProgramShareTitle());
            vo.setMiniProgramShareUrl(QiNiuUtil.httpUrlCompatible(qiniuUrl, regxPO.getMiniProgramShareUrl()));
        }
        //获取会员的分销自定义路径
        Long traceId = saveTrace(vo.getMemberCode(), "pages/entry/main",vo.getSysCompanyId());
        // traceId is null when saveTrace fails; the vo is still returned with the share fields.
        vo.setTraceId(traceId);
        responseData.setData(vo);
        return responseData;
    }

    /**
     * 小程序 -> 分销员界面分享
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<MemberDistributionShareVo> getSharePosters(MemberDistributionShareVo vo) {
        // Same rule and trace steps as getChooseFriends, but takes the poster background image and
        // adds a mini-program code built from the new trace id.
        log.info("MemberDistributionServiceImpl getSharePosters method !");
        ResponseData<MemberDistributionShareVo> responseData = new ResponseData<>();
        CusDistributionRegxPO po = new CusDistributionRegxPO();
        po.setSysCompanyId(vo.getSysCompanyId());
        po.setBrandId(vo.getBrandId());
        String qiniuUrl = qiNiuConfig.getDomain() + "/";
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(po);
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() > 0) {
            CusDistributionRegxPO regxPO = cusDistributionRegxPOS.get(0);
            // Only the background image comes from the rule here; title and description are left
            // as sent.
            vo.setBackgroundUrl(QiNiuUtil.httpUrlCompatible(qiniuUrl, regxPO.getBackgroundUrl()));
        }
        //获取会员的分销自定义路径
        Long traceId = saveTrace(vo.getMemberCode(), "pages/entry/main",vo.getSysCompanyId());
        vo.setTraceId(traceId);
        //获取分销小程序码
        vo.setQrCode(getWxUrl(vo));
        // getWxUrl runs after setTraceId because the trace id goes into the code's scene text.
        responseData.setData(vo);
        return responseData;
    }

    /**
     * Converts a distributor's commission into integral points in whole rule units. The balance is
     * reduced first, with a zero update count taken as insufficient funds; then the integral API
     * is called, and on success an exchange record with the member's phone, name and store is
     * written, while on failure the deducted amount is added back. These writes are separate calls
     * with no transaction around them.
     */
    @Override
    public ResponseData commissionExchangeIntegral(MemberDistributionPageVo vo) {
        log.info("MemberDistributionServiceImpl commissionExchangeIntegral param:{}", JacksonUtil.bean2Json(vo));
        //查规则
        MemberDistributionRegxVo memberDistributionRegxVo = new MemberDistributionRegxVo();
        memberDistributionRegxVo.setSysCompanyId(vo.getSysCompanyId());
        memberDistributionRegxVo.setBrandId(vo.getBrandId());
        List<CusDistributionRegxPO> regxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(memberDistributionRegxVo);
        if (regxPOS.size() > 0 && regxPOS != null) {
            CusDistributionRegxPO regxP0 = regxPOS.get(0);
            // Exchange runs only when the rule status is 1; any other status returns the
            // not-started message.
            if (regxP0.getCommissionStatus()==1) {
                //计算可兑换的积分
                int count = vo.getCommission() / regxP0.getCommission().intValue();
                int integral = count * regxP0.getIntegral();
                int commission = count * regxP0.getCommission();
                CusDistributionPO distributionPO = new CusDistributionPO();
                distributionPO.setSysCompanyId(vo.getSysCompanyId());
                distributionPO.setBrandId(vo.getBrandId());
                distributionPO.setMemberCode(vo.getMemberCode());
                // The balance change goes to the mapper as a negative amount, e.g. -200 for the
                // example above.
                distributionPO.setCommissionBalance(commission * -1);
                distributionPO.setModifiedDate(new Date());
                int updateCount = cusDistributionPOMapper.updateBalanceByMemberCode(distributionPO); //同步扣减余额,确保余额足够
                // A zero count is reported as insufficient balance, and no integral call is made.
                if (updateCount == 0) {
                    return ResponseDataUtil.getFailedData(null, "扣减佣金失败,佣金余额不足");
                }
                //调用积分流水新增接口,新增积分
                IntegralChangeRequestModel changeRequestModel = new IntegralChangeRequestModel();
                changeRequestModel.setChangeType("2");
                changeRequestModel.setBusinessType("39");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // Bill number is EXCH, the time as yyyyMMddHHmmss and a four-digit suffix:
                // Math.random()*9+1 lies in [1, 10), so times 1000 and truncated it gives 1000 to
                // 9999.
                String changeBills = "EXCH" + sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000);
                changeRequestModel.setChangeBills(changeBills);
                changeRequestModel.setChangeIntegral(integral);
                changeRequestModel.setSysCompanyId(vo.getSysCompanyId());
                changeRequestModel.setBrandId(vo.getBrandId());
                changeRequestModel.setMemberCode(vo.getMemberCode());
                // Change type 2 and business type 39 are sent as fixed values with the computed
                // points.
                IntegralChangeResponseModel integralChangeResponseModel = integralChangeApiService.integralChangeOperate(changeRequestModel);
                if (integralChangeResponseModel.getCode() == SysResponseEnum.SUCCESS.getCode()) {
                    //查询会员信息
                    MemberInfoModel memberInfoModel = new MemberInfoModel();
                    memberInfoModel.setMemberCode(vo.getMemberCode());
                    memberInfoModel.setSysCompanyId(vo.getSysCompanyId());
                    memberInfoModel.setBrandId(vo.getBrandId());
                    // Member details are fetched only after the points were granted, to fill
                    // phone, name and store on the exchange record.
                    ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
                    MemberInfoModel memberInfo = singleMemberModel.getData();
                    //记录兑换积分记录
                    CusDistributionExchangePO exchangePO = new CusDistributionExchangePO();
                    exchangePO.setSysCompanyId(vo.getSysCompanyId());
                    exchangePO.setBrandId(vo.getBrandId());
                    exchangePO.setPhone(memberInfo.getPhone());
                    exchangePO.setName(memberInfo.getName());
                    exchangePO.setCommission(commission);
                    exchangePO.setIntegral(integral);
                    // The rule text records the rate, e.g. commission 100 and integral 10 give
                    // 100佣金=10积分.
                    String regx = regxP0.getCommission() + "佣金=" + regxP0.getIntegral() + "积分";
                    exchangePO.setRegx(regx);
                    //调用接口获取门店名称/code记录
                    if (memberInfo.getServiceStoreId() != null) {
                        exchangePO.setServiceStoreId(memberInfo.getServiceStoreId());
                        ResponseData<SysStoreVo> sysStoreData = storeServiceRpc.getSysStoreById(memberInfo.getServiceStoreId());
                        // A store lookup without a success code leaves the store name empty but
                        // keeps the store id.
                        if (sysStoreData.getCode() == com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode()) {
                            SysStoreVo sysStoreVo = sysStoreData.getData();
                            exchangePO.setServiceStoreName(sysStoreVo.getStoreName());
                        }
                    }
                    exchangePO.setMemberCode(vo.getMemberCode());
                    exchangePO.setCreateDate(new Date());
                    exchangePO.setValid(true);
                    // The record stores the deducted commission and granted points, not the amount
                    // requested.
                    cusDistributionExchangePOMapper.insert(exchangePO);
                    return ResponseDataUtil.getSuccessData(null, "兑换成功");
                } else {
                    //兑换失败,返回原佣金余额
                    distributionPO.setCommissionBalance(commission);
                    // On integral failure the positive commission goes to updateByMemberCode, the
                    // call runCommissionTask uses to credit a balance, to return the deduction.
                    distributionPO.setModifiedDate(new Date());
                    cusDistributionPOMapper.updateByMemberCode(distributionPO); //返回以前的余额
                    return ResponseDataUtil.getFailedData(null, "兑换失败，请重试");
                }
            } else {
                return ResponseDataUtil.getFailedData(null, "兑换活动未开启");
            }
        } else {
            return ResponseDataUtil.getFailedData(null, "该品牌还未设置规则");
        }
    }


    /**
     * Routes a subordinate-member search to one of two helpers by which filters are filled. Name
     * and phone filter distributors while CName and CPhone filter the subordinates, as the export
     * headers show. Searches with distributor filters or an applet condition use the first helper,
     * which resolves matching distributors before listing their subordinates; searches without
     * distributor filters use the PC helper, which queries subordinates directly with queryPCode
     * true.
     */
    @Override
    public PageInfo<SubordinateMemeberResVo> querySubordinateMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser, Pageable pageable) {
        log.info("MemberDistributionServiceImpl queryDistributionMemberList method !");
        SysAccountPO accountPO = currentUser.get();
        DistributionMemberRequestVo requestVo = new DistributionMemberRequestVo();
        requestVo.setBrandId(accountPO.getBrandId());
        requestVo.setSysCompanyId(accountPO.getSysCompanyId());
        requestVo.setPageNumber(pageable.getPageNumber());
        requestVo.setPageSize(pageable.getPageSize());
        requestVo.setOrderType(vo.getOrderType());
        requestVo.setIsDesc(vo.getIsDesc());
        // The four PC branches below cover every mix of blank and non-blank filter pairs, so this
        // empty page is always replaced on the PC side.
        PageInfo<SubordinateMemeberResVo> pageInfo = new PageInfo<>();
        //小程序端
        //1.查询分销员方面的全部下线会员
        if (StringUtils.isNotBlank(vo.getConditionApplet())) {
            // A non-blank applet condition takes this path whatever the PC filters hold;
            // distributor name and phone drive the first lookup.
            requestVo.setName(vo.getName());
            requestVo.setPhone(vo.getPhone());
            requestVo.setQueryPCode(false);
            return getSubordinateMemeberResVoPageInfo(vo, requestVo);
        }
        //PC端
        //2.查询全部下线会员,无所属分销员
        if (StringUtils.isAllBlank(vo.getCPhone(), vo.getCName(), vo.getName(), vo.getPhone())) {
            // No filter text at all: list every subordinate, restricted to the given service
            // stores when any are sent.
            requestVo.setQueryPCode(true);
            //如果有值,需要查询会员表门店字段
            if (vo.getServiceStoreIds() != null && vo.getServiceStoreIds().size() > 0) {
                requestVo.setServiceStoreIdList(vo.getServiceStoreIds());
            }
            pageInfo = getSubordinateMemeberResVoPageInfo(accountPO, requestVo,vo);
        } else if (!StringUtils.isAllBlank(vo.getPhone(), vo.getName()) && !StringUtils.isAllBlank(vo.getCPhone(), vo.getCName())) {
            //3.查询所有下线会员,含所属分销员
            requestVo.setName(vo.getName());
            // Both distributor and subordinate filters set: distributors are matched by name and
            // phone first, and the helper then moves the subordinate name and phone onto its
            // second query.
            requestVo.setPhone(vo.getPhone());
            requestVo.setQueryPCode(false);
            pageInfo = getSubordinateMemeberResVoPageInfo(vo, requestVo);
        }
        //4.查询全部下线会员,没有所属分销员
        else if (StringUtils.isAllBlank(vo.getPhone(), vo.getName()) && !StringUtils.isAllBlank(vo.getCPhone(), vo.getCName())) {
            // Only subordinate filters set: they go straight into name and phone, so the single
            // query matches subordinates directly.
            requestVo.setQueryPCode(true);
            if (StringUtils.isNotBlank(vo.getCName())) {
                requestVo.setName(vo.getCName());
            }
            if (StringUtils.isNotBlank(vo.getCPhone())) {
                requestVo.setPhone(vo.getCPhone());
            }
            if (vo.getServiceStoreIds() != null && vo.getServiceStoreIds().size() > 0) {
                requestVo.setServiceStoreIdList(vo.getServiceStoreIds());
            }
            pageInfo = getSubordinateMemeberResVoPageInfo(accountPO, requestVo,vo);
        }
        //5.查询分销员方面的全部下线会员
        else if (!StringUtils.isAllBlank(vo.getPhone(), vo.getName()) && StringUtils.isAllBlank(vo.getCPhone(), vo.getCName())) {
            // Only distributor filters set: distributors are matched first and all their
            // subordinates listed.
            requestVo.setQueryPCode(false);
            if (StringUtils.isNotBlank(vo.getName())) {
                requestVo.setName(vo.getName());
            }
            if (StringUtils.isNotBlank(vo.getPhone())) {
                requestVo.setPhone(vo.getPhone());
            }
            pageInfo = getSubordinateMemeberResVoPageInfo(vo, requestVo);
        }
        return pageInfo;
    }


    /**
     * 查询所有下线方法一
     *
     * @param vo
     * @param requestVo
     * @return
     */
    private PageInfo<SubordinateMemeberResVo> getSubordinateMemeberResVoPageInfo(DistributionVo vo, DistributionMemberRequestVo requestVo) {
        // Two-step search: the first call finds every distributor matching name and phone, the
        // second lists subordinates whose superior is among them, paged with the caller's page
        // number and size. The same request object is mutated between the calls, so the order of
        // the steps below matters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<SubordinateMemeberResVo> resList = new ArrayList<>();
        //查询分销员列表（全部匹配的分销员，页码只用于下线会员）
        int pageNumber = requestVo.getPageNumber();
        // The caller's paging is saved and page 1 forced so the distributor lookup starts from the
        // beginning.
        int pageSize = requestVo.getPageSize();
        requestVo.setPageNumber(1);
        ResponseData<PageInfo<DistributionMemberResponseVo>> pageInfoResponseData = distributionMemberApiService.queryDistribMemberAdvancedSearch(requestVo);
        // If page 1 did not hold every distributor, the call is repeated with the page size set to
        // the total. Example: total 37 with a page size of 10 returns 10 rows, so the second call
        // asks for 37 rows on page 1.
        if (pageInfoResponseData.getData().getTotal() > pageInfoResponseData.getData().getList().size()) {
            requestVo.setPageSize((int) pageInfoResponseData.getData().getTotal());
            pageInfoResponseData = distributionMemberApiService.queryDistribMemberAdvancedSearch(requestVo);
        }
        // With no distributor found the method skips to the end and returns an empty page.
        List<DistributionMemberResponseVo> list = pageInfoResponseData.getData().getList();
        if (list.size() > 0) {
            // These codes become the superior filter for the second call; the map built next
            // throws IllegalStateException if a member code repeats, as toMap has no merge
            // function.
            List<String> memberCodeList = list.stream().map(DistributionMemberResponseVo::getMemberCode).collect(Collectors.toList());
            //分销员会员编号与对象映射表
            Map<String, DistributionMemberResponseVo> map = list.stream().collect(Collectors.toMap(DistributionMemberResponseVo::getMemberCode, member -> member));
            //查询全部下线会员
            requestVo.setMemberCodeList(memberCodeList);
            //分销员姓名，电话变动到会员身上
            if (StringUtils.isNotBlank(requestVo.getName())) {
                // Distributor name and phone are cleared so they do not also filter the
                // subordinates, then replaced by the subordinate filters when those are given.
                requestVo.setName(null);
            }
            if (StringUtils.isNotBlank(requestVo.getPhone())) {
                requestVo.setPhone(null);
            }
            //将会员姓名，电话变动到分销员身上
            if (StringUtils.isNotBlank(vo.getCName())) {
                requestVo.setName(vo.getCName());
            }
            if (StringUtils.isNotBlank(vo.getCPhone())) {
                requestVo.setPhone(vo.getCPhone());
            }
            if (StringUtils.isNotBlank(vo.getConditionApplet())) {
                // The applet condition is carried only into the second call.
                requestVo.setConditionApplet(vo.getConditionApplet());
            }
            //绑定时间范围查询
            if (StringUtils.isNoneBlank(vo.getBindStartTime(), vo.getBindEndTime())) {
                // The bind-time range applies only to the second query; as in the other parsers,
                // one bad date drops the whole range.
                try {
                    Date bindStartDate = simpleDateFormat.parse(vo.getBindStartTime());
                    Date bindEndDate = simpleDateFormat.parse(vo.getBindEndTime());
                    requestVo.setBeforeDistribBindCreateDate(bindStartDate);
                    requestVo.setAfterDistribBindCreateDate(bindEndDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //判断是否需要分销员编号
            requestVo.setQueryPCode(true);
            // The caller's page number and size are restored here, after the distributor lookup
            // used its own size.
            requestVo.setPageNumber(pageNumber);
            requestVo.setPageSize(pageSize);
            ResponseData<PageInfo<DistributionMemberResponseVo>> responseData = distributionMemberApiService.queryDistribMemberAdvancedSearch(requestVo);
            List<DistributionMemberResponseVo> responseVoList = responseData.getData().getList();
            if (responseVoList.size() > 0) {
                responseVoList.forEach(res -> {
                    SubordinateMemeberResVo resVo = new SubordinateMemeberResVo();
                    // Each subordinate row takes its distributor's name and phone from the map
                    // through its superior code.
                    resVo.setCName(res.getName() == null ? "" : res.getName());
                    resVo.setCPhone(res.getPhone());
                    resVo.setBindTime(res.getDistribBindCreateDate());
                    resVo.setOperateTime(res.getDistribBindModifyDate());
                    resVo.setOperater(res.getDistribBindModifyUserName());
                    String name = map.get(res.getSuperiorMemberCode()).getName();
                    resVo.setName(name);
                    String phone = map.get(res.getSuperiorMemberCode()).getPhone();
                    resVo.setPhone(phone);
                    resVo.setContributionCommission(res.getContributionCommission());
                    resVo.setMemberCode(res.getMemberCode());
                    resVo.setDistribBindStatus(res.getDistribBindStatus());
                    resVo.setCardNo(res.getCardNo());
                    // Head portraits starting with http are kept; other non-blank paths get the
                    // storage domain prefix; blank ones stay null.
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(res.getHeadPortraits())) {
                        if(res.getHeadPortraits().startsWith("http")){
                            resVo.setHeadPortraits(res.getHeadPortraits());
                        }else {
                            resVo.setHeadPortraits(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/",res.getHeadPortraits()));
                        }
                    }
                    resList.add(resVo);
                });
            }
            List<SubordinateMemeberResVo> collect;
            if (resList.size() > 0) {
                // Rows pass through filterNotBindList before being paged; the total is the API's
                // count from before that filter.
                collect = filterNotBindList(vo, resList);
            } else {
                collect = resList;
            }
            PageInfo<SubordinateMemeberResVo> pageInfo = new PageInfo<>(collect);
            pageInfo.setTotal(responseData.getData().getTotal());
            return pageInfo;
        }
        PageInfo<SubordinateMemeberResVo> pageInfo = new PageInfo<>(resList);
        return pageInfo;
    }

    /**
     * Removes each row whose member code has a valid distribution row with bind status 1; when no
     * such row exists the input list is returned as is.
     */
    private List<SubordinateMemeberResVo> filterNotBindList(DistributionVo vo, ArrayList<SubordinateMemeberResVo> resList) {
        List<String> memberCode = resList.stream().map(SubordinateMemeberResVo::getMemberCode).collect(Collectors.toList());
        CusDistributionPOExample distributionPOExample = new CusDistributionPOExample();
        distributionPOExample.createCriteria().andMemberCodeIn(memberCode)
                .andDistribBindStatusEqualTo(1)
                .andValidEqualTo(true);
        List<CusDistributionPO> poList = cusDistributionPOMapper.selectByExample(distributionPOExample);
        List<SubordinateMemeberResVo> collect = new ArrayList<>();
        if (poList.size() > 0) {
            // contains on a List scans linearly, so filtering costs page rows times matched codes.
            List<String> noBindList = poList.stream().map(CusDistributionPO::getMemberCode).collect(Collectors.toList());
            collect = resList.stream().filter(res -> {
                return !(noBindList.contains(res.getMemberCode()));
            }).collect(Collectors.toList());
            return collect;
        }
        return resList;
    }

    /**
     * 查询所有下线方法二
     * PC端的使用此方法进行查询
     * @return
     */
    private PageInfo<SubordinateMemeberResVo> getSubordinateMemeberResVoPageInfo(SysAccountPO accountPO, DistributionMemberRequestVo requestVo,DistributionVo vo) {
        // PC端 ->查询所有下线
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Single-step search for PC lists without distributor filters: one API call returns the
        // subordinates, then one member-list call fetches their superiors' name and phone by code,
        // and superiors not found show empty name and phone.
        ArrayList<SubordinateMemeberResVo> resList = new ArrayList<>();
        // Both bind times must be non-blank; a parse failure leaves the range off, as elsewhere.
        if(StringUtils.isNoneBlank(vo.getBindStartTime(),vo.getBindEndTime())){
            try {
                Date bindStartDate = simpleDateFormat.parse(vo.getBindStartTime());
                Date bindEndDate = simpleDateFormat.parse(vo.getBindEndTime());
                requestVo.setBeforeDistribBindCreateDate(bindStartDate);
                requestVo.setAfterDistribBindCreateDate(bindEndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ResponseData<PageInfo<DistributionMemberResponseVo>> responseData = distributionMemberApiService.queryDistribMemberAdvancedSearch(requestVo);
        List<DistributionMemberResponseVo> responseVoList = responseData.getData().getList();
        if (responseVoList.size() > 0) {
            //提取出所有的上级编码  ->
            List<String> pMemberCodeList = responseVoList.stream().map(DistributionMemberResponseVo::getSuperiorMemberCode).collect(Collectors.toList());

            //查询分销员的所有信息 -> 与分销表关联 blob姓名，电话
            MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
            membersEsRequestVo.setBrandId(accountPO.getBrandId());
            membersEsRequestVo.setSysCompanyId(accountPO.getSysCompanyId());
            membersEsRequestVo.setMemberCodeList(pMemberCodeList);
            membersEsRequestVo.setPageNum(1);
            // One page of at most 1000 members caps how many superiors this lookup resolves;
            // unresolved ones show empty name and phone.
            membersEsRequestVo.setPageSize(1000);
            ResponseData<PageInfo<MembersEsResponseVo>> membersListData = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            List<MembersEsResponseVo> membersList = membersListData.getData().getList();
            // toMap without a merge function throws IllegalStateException if the member list
            // repeats a code.
            Map<String, MembersEsResponseVo> map = membersList.stream().collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, member -> member));

            responseVoList.forEach(res -> {
                SubordinateMemeberResVo resVo = new SubordinateMemeberResVo();
                resVo.setCName(res.getName());
                resVo.setCPhone(res.getPhone());
                resVo.setBindTime(res.getDistribBindCreateDate());
                resVo.setOperateTime(res.getDistribBindModifyDate());
                resVo.setOperater(res.getDistribBindModifyUserName());
                // A superior not found in the map gives empty strings rather than null.
                String name = map.get(res.getSuperiorMemberCode()) != null ? map.get(res.getSuperiorMemberCode()).getName() : "";
                resVo.setName(name);
                String phone = map.get(res.getSuperiorMemberCode()) != null ? map.get(res.getSuperiorMemberCode()).getPhone() : "";
                resVo.setPhone(phone);
                resVo.setContributionCommission(res.getContributionCommission());
                resVo.setMemberCode(res.getMemberCode());
                resVo.setDistribBindStatus(res.getDistribBindStatus());
                resVo.setCardNo(res.getCardNo());
                if (org.apache.commons.lang3.StringUtils.isNotBlank(res.getHeadPortraits())) {
                    if(res.getHeadPortraits().startsWith("http")){
                        resVo.setHeadPortraits(res.getHeadPortraits());
                    }else {
                        resVo.setHeadPortraits(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/",res.getHeadPortraits()));
                    }
                }
                resList.add(resVo);
            });
            List<SubordinateMemeberResVo> collect;
            if (resList.size() > 0) {
                collect = filterNotBindList(vo, resList);
            } else {
                collect = resList;
            }
            PageInfo<SubordinateMemeberResVo> pageInfo = new PageInfo<>(collect);
            // As in the first helper, the total is the API's count from before filterNotBindList
            // removed rows.
            pageInfo.setTotal(responseData.getData().getTotal());
            return pageInfo;
        }
        PageInfo<SubordinateMemeberResVo> pageInfo = new PageInfo<>(resList);
        return pageInfo;
    }

    /**
     * Same two-thread export as the distributor list, fed by querySubordinateMemberList. The
     * one-row probe only supplies the total, there is no row cap, and the method returns the
     * addFileTask response instead of building its own.
     */
    @Override
    public ResponseData exportSubordinateMemberList(DistributionVo vo, Optional<SysAccountPO> optional) {
        log.info("MemberDistributionServiceImpl exportSubordinateMemberList param:{}", JacksonUtil.bean2Json(vo));
        Pageable pageable = PageRequest.of(1, 1);
        PageInfo<SubordinateMemeberResVo> pageInfo = querySubordinateMemberList(vo, optional, pageable);
        long total = pageInfo.getTotal();
        //创建任务
        Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(String.valueOf(taskId));
        fileTaskPo.setTaskTypeCode(total + "条");
        fileTaskPo.setTaskName("下线会员列表导出");
        SysAccountPO currentUser = optional.get();
        // This task also records the company id, which the other exports do not set.
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);

        // Sort by bindTime descending is handed to the utility.
        Sort sort = Sort.by(Sort.Direction.DESC, "bindTime");
        StreamingExportExcelPageInfoUtilForStorage<SubordinateMemeberResVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<>(total);
        excelUtil.setExportProcessId(taskId);
        Method method = ReflectionUtils.findMethod(getClass(), "querySubordinateMemberList", DistributionVo.class, Optional.class, Pageable.class);
        //通过查配置表得出是否对会员卡号进行脱敏处理
        Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(currentUser.getSysAccountId());
        new Thread(() -> {
            try {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                excelUtil.read("memberDistributionServiceImpl", method, (model, row) -> {
                    //脱敏处理
                    if (isDesensitize && null != model) {
                        // Card number and both phones are masked on the model before its cells are
                        // written.
                        model.setCardNo(DesensitizeUtil.encrypt(model.getCardNo()));
                        model.setPhone(DesensitizeUtil.encrypt(model.getPhone()));
                        model.setCPhone(DesensitizeUtil.encrypt(model.getCPhone()));
                    }
                    if (row.getRowNum() == 0) {
                        row.createCell(0).setCellValue("分销员手机号");
                        row.createCell(1).setCellValue("分销员姓名");
                        row.createCell(2).setCellValue("下线会员手机号");
                        row.createCell(3).setCellValue("下线会员姓名");
                        row.createCell(4).setCellValue("绑定时间");
                        row.createCell(5).setCellValue("贡献佣金");
                        row.createCell(6).setCellValue("操作时间");
                        row.createCell(7).setCellValue("操作人");
                    } else {
                        row.createCell(0).setCellValue(ObjectUtils.defaultIfNull(model.getPhone(), "").toString());
                        row.createCell(1).setCellValue(ObjectUtils.defaultIfNull(model.getName(), "").toString());
                        row.createCell(2).setCellValue(ObjectUtils.defaultIfNull(model.getCPhone(), "").toString());
                        row.createCell(3).setCellValue(ObjectUtils.defaultIfNull(model.getCName(), "").toString());
                        row.createCell(4).setCellValue(model.getBindTime() != null ? sd.format(model.getBindTime()) : "");
                        // A null contribution becomes 0 before the cast.
                        row.createCell(5).setCellValue((int) ObjectUtils.defaultIfNull(model.getContributionCommission(), 0));
                        row.createCell(6).setCellValue(model.getOperateTime() != null ? sd.format(model.getOperateTime()) : "");
                        row.createCell(7).setCellValue(ObjectUtils.defaultIfNull(model.getOperater(), "").toString());
                    }
                }, sort, vo, optional);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // Poller matching the distributor export: -1 on negative progress or any exception, 99
        // while packing, 100 with the upload link, otherwise a whole percentage each second.
        new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try {
                BigDecimal process = null;
                while (true) {
                    process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(taskId);
                    if (process.compareTo(new BigDecimal(0)) < 0) {
                        fileTaskPo.setFileStatus(-1L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }
                    if (process.compareTo(new BigDecimal(1)) == 0) {
                        fileTaskPo.setFileStatus(99L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        String fileNameXls = FileNameUtil.getFileName("下线会员列表导出-", sd.format(currentDate), ".xlsx");
                        String fileNameZip = FileNameUtil.getFileName("下线会员列表导出_", sd.format(currentDate), ".zip");
                        out = new ByteArrayOutputStream();
                        excelUtil.exprotToZipOutputStream(out, fileNameXls, fileNameZip);
                        in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                        String qiniuUrl = QiNiuUtil.upload(in, fileNameZip);
                        fileTaskPo.setFileStatus(100L);
                        fileTaskPo.setFileUnl(qiniuUrl);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }
                    fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                    fileTaskServiceRpc.update(fileTaskPo);
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                fileTaskPo.setFileStatus(-1L);
                fileTaskServiceRpc.update(fileTaskPo);
                e.printStackTrace();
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
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
        // The caller receives the task creation response, so a failed addFileTask is reported even
        // though both threads have started.
        return response;
    }

    /**
     * Unbinds the listed members in one update: superior cleared, distribution status set to 2 and
     * bind-change audit fields filled from the current account. It fails only when no row changed.
     */
    @Override
    public ResponseData cancelBind(MemberDistributionVo vo, Optional<SysAccountPO> currentUser) {
        log.info("enter MemberDistributionServiceImpl cancelBind param:{}", JacksonUtil.bean2Json(vo));
        SysAccountPO accountPO = currentUser.get();
        CusDistributionPO cusDistributionPO = new CusDistributionPO();
        //直接改为无上级
        cusDistributionPO.setSuperiorMemberCode(null);
        cusDistributionPO.setDistributionStatus(2);
        cusDistributionPO.setDistribBindModifyUserId(accountPO.getSysAccountId());
        cusDistributionPO.setDistribBindModifyUserName(accountPO.getName());
        cusDistributionPO.setDistribBindModifyDate(new Date());
        cusDistributionPO.setModifiedUserId(accountPO.getSysAccountId());
        cusDistributionPO.setModifiedUserName(accountPO.getName());
        cusDistributionPO.setModifiedDate(new Date());
        cusDistributionPO.setSysCompanyId(accountPO.getSysCompanyId());
        cusDistributionPO.setBrandId(accountPO.getBrandId());
        List<String> memberCodes = vo.getMemberCodes();
        int count = cusDistributionPOMapper.updateDisBindStatusByMemberCode(cusDistributionPO, memberCodes);
        if (count == 0) {
            return ResponseDataUtil.getFailedData(null, "解绑失败");
        }
        return ResponseDataUtil.getSuccessData(null);
    }

    /**
     * Imports distributor statuses from an Excel file in storage. It downloads and reads the first
     * sheet, checks that the first row matches the two template headers, collects rows with a card
     * number and a status of exactly 0 or 1, and records each rejected row or file-level failure
     * as a task-detail row with status 2. Valid rows are then applied on the thread pool by
     * asynchronousInsertValidte, so a success result only means the work was queued.
     */
    @Override
    public ResponseData<String> importDistributionExcel(String url, Optional<SysAccountPO> optional) {
        log.info("enter MemberDistributionServiceImpl importDistributionExcel method !");
        ResponseData responseData = new ResponseData();
        SysAccountPO currentUser = optional.get();
        List<CusDistributionVO> cusDistributionVOList = Collections.synchronizedList(new ArrayList<>());
        //插入任务详情表
        CusDistributionTaskDetailPO po = new CusDistributionTaskDetailPO();
        // One template row carries company, brand, creator, time and batch code; error records
        // reuse it directly, and per-row records copy it without the per-row fields.
        po.setBrandId(currentUser.getBrandId());
        po.setSysCompanyId(currentUser.getSysCompanyId());
        po.setCreateUserId(currentUser.getSysAccountId());
        po.setCreateUserName(currentUser.getName());
        po.setCreatedDate(new Date());
        po.setValid(true);
        // Every detail row of this import shares this batch code.
        String taskCode = generateTaskBatchCode();
        po.setTaskBatchCode(taskCode);
        CommonExportExcelUtil re = null;
        AtomicBoolean flag = new AtomicBoolean(false);
        Integer num = 0;
        try {
            //获取url对应excel的内容list
            re = DownLoadFileUtil.urlToExcel(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", url));
            // More than 50000 by getLastRowNum fails the whole import before any row is read, with
            // one detail row giving the reason.
            num = re.getLastRowNum(); //最后一行行数
            if (num > 50000) {
                responseData.setMessage("导入失败，数量最多为5万条");
                responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
                //插入数据
                po.setImportStaus(2);
                po.setRemark("导入数量最多为5万条");
                cusDistributionTaskDetailPOMapper.insertSelective(po);
                return responseData;
            }
            // The loop body runs once, with i = 0.
            for (int i = 0; i < 1; i++) {
                //读取第一个sheet页
                AtomicInteger a = new AtomicInteger();
                re.read(0, 0, 1, i, row -> {
                    // compareAndSet(0, 0) changes nothing and is true while the counter is still
                    // 0, that is, until a matching header has been seen.
                    if (a.compareAndSet(0, 0)) {
                        String col1 = (String) row[0];
                        String col2 = (String) row[1];
                        // Both header texts must match exactly. On a mismatch the counter stays 0,
                        // so each later row is also checked as a header and the flag stays set;
                        // the import is rejected after the read ends.
                        if (!("会员卡号".equals(col1)) || !("分销状态（0：禁用，1启用）".equals(col2))) {
                            flag.set(true);
                        } else {
                            // A matching header moves the counter to 1, so all further rows are
                            // treated as data.
                            a.incrementAndGet();
                            return;
                        }
                    } else {
                        String memberCardNo = (String) row[0];
                        String distributionStatus = (String) row[1];
                        // Rows without a card number are skipped with no detail record.
                        if (StringUtil.isEmpty(memberCardNo)) {
                            return;
                        }
                        // Accepts exactly "0" or "1": not blank, contained in "01" and one
                        // character long. "01" fails the length check and "2" fails contains.
                        if (!StringUtils.isBlank(distributionStatus) && "01".contains(distributionStatus) && distributionStatus.length() <= 1) {
                            CusDistributionVO cusDistributionVO = new CusDistributionVO();
                            cusDistributionVO.setCardNo(memberCardNo);
                            cusDistributionVO.setDistributionStatus(Integer.parseInt(distributionStatus));
                            cusDistributionVOList.add(cusDistributionVO);
                        } else {
                            //导入失败，状态不为标准值
                            po.setRemark("分销状态只能填0或1");
                            // A bad status writes a failure record at once by mutating the shared
                            // template; per-row copies later exclude these fields, so the values
                            // do not carry over to them.
                            po.setImportStaus(2);
                            po.setCardNo(memberCardNo);
                            cusDistributionTaskDetailPOMapper.insertSelective(po);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception reaching here while downloading or reading fails the import and
            // records a parse-error detail row.
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("excel文件url解析出错!");
            e.printStackTrace();
            //插入原因
            po.setImportStaus(2);
            po.setRemark("excel文件url解析出错!");
            cusDistributionTaskDetailPOMapper.insertSelective(po);
            return responseData; //解析失败
        }
        // The header check is acted on only after the whole sheet was read, so failure records for
        // bad statuses may already exist.
        if (flag.get() == true) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("导入excel文件和模板文件不同!");
            //导入excel文件和模板文件不同
            po.setImportStaus(2);
            po.setRemark("导入excel文件和模板文件不同!");
            cusDistributionTaskDetailPOMapper.insertSelective(po);
            return responseData;
        }
        //异步插入和数据校验
        return asynchronousInsertValidte(cusDistributionVOList, po);
    }

    /**
     * Submits one ThreadPool task per collected row and returns success at once; results show up
     * only as task-detail rows. Each task looks up the member by card number, then updates the
     * existing distribution row or inserts a new one, writing a detail row with status 1 on
     * success or 2 with a reason on rejection. An empty list returns a failed import.
     */
    private ResponseData asynchronousInsertValidte(List<CusDistributionVO> cusDistributionVOList, CusDistributionTaskDetailPO taskTemplatePO) {
        log.info("enter MemberDistributionServiceImpl asynchronousInsertValidte method !");
        ResponseData responseData = new ResponseData();
        if (cusDistributionVOList.size() > 0) {
            //进行查询校验和批量插入
            cusDistributionVOList.forEach(cusDistributionVO -> {
                Runnable runnable = () -> {
                    //每行的导入结果单独一条记录
                    CusDistributionTaskDetailPO taskDetailPO = new CusDistributionTaskDetailPO();
                    // Copies company, brand, creator, time and batch code from the template while
                    // excluding the per-row fields, so one row's card, member, status and remark
                    // never reach another row's record.
                    BeanUtils.copyProperties(taskTemplatePO, taskDetailPO, "cardNo", "memberCode", "distributionStatus", "importStaus", "remark");
                    //根据会员卡号 查找是否存在
                    MemberRequestCardNoVo memberRequestCardNoVo = new MemberRequestCardNoVo();
                    memberRequestCardNoVo.setSysCompanyId(taskDetailPO.getSysCompanyId());
                    memberRequestCardNoVo.setBrandId(taskDetailPO.getBrandId());
                    memberRequestCardNoVo.setCardNo(cusDistributionVO.getCardNo());
                    ResponseData<MemberResponseCardNoVo> membersInfoByCardNoRes = urMemberApiService.getMembersInfoByCardNo(memberRequestCardNoVo);
                    // A FAILED code or null data counts as an invalid card.
                    if (membersInfoByCardNoRes.getCode() != com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode()&&membersInfoByCardNoRes.getData()!=null) {
                        //在数据库存在的情况
                        MemberResponseCardNoVo vo = membersInfoByCardNoRes.getData();
                        //校验会员卡状态,先看分销员有无上级,有上级需先进行解绑
                        CusDistributionPOExample example = new CusDistributionPOExample();
                        // The row lookup ignores the valid flag, as in updateDistributionState.
                        example.createCriteria().andMemberCodeEqualTo(vo.getMemberCode())
                                .andSysCompanyIdEqualTo(taskDetailPO.getSysCompanyId())
                                .andBrandIdEqualTo(taskDetailPO.getBrandId());
                        List<CusDistributionPO> cusDistributionPOS = cusDistributionPOMapper.selectByExample(example);
                        if (cusDistributionPOS != null && cusDistributionPOS.size() != 0) { //在cus_distribution_po表中存在
                            CusDistributionPO cusDistributionPO = cusDistributionPOS.get(0);
                            //这种情况需要先手动解绑才能启动
                            if (cusDistributionVO.getDistributionStatus() == 1 && StringUtils.isNotBlank(cusDistributionPO.getSuperiorMemberCode())) {
                                // Enabling a member who has a superior is refused with a reason;
                                // disabling such a member is allowed.
                                taskDetailPO.setImportStaus(2);
                                taskDetailPO.setCardNo(cusDistributionVO.getCardNo());
                                taskDetailPO.setDistributionStatus(cusDistributionVO.getDistributionStatus());
                                taskDetailPO.setMemberCode(vo.getMemberCode());
                                taskDetailPO.setRemark("存在上级分销员不能直接启用,需先手动解绑关系");
                                cusDistributionTaskDetailPOMapper.insertSelective(taskDetailPO);
                                return;
                            }
                            // The sheet uses 0 for disabled while the table uses 2, so 0 maps to 2
                            // and 1 stays 1.
                            cusDistributionPO.setDistributionStatus(cusDistributionVO.getDistributionStatus() == 0 ? 2 : cusDistributionVO.getDistributionStatus());
                            cusDistributionPO.setDistribModifiyUserId(taskDetailPO.getCreateUserId());
                            cusDistributionPO.setDistribModifyUserName(taskDetailPO.getCreateUserName());
                            cusDistributionPO.setDistribModifyDate(taskDetailPO.getCreatedDate());
                            cusDistributionPO.setModifiedUserId(taskDetailPO.getCreateUserId());
                            cusDistributionPO.setModifiedUserName(taskDetailPO.getCreateUserName());
                            cusDistributionPO.setModifiedDate(taskDetailPO.getCreatedDate());
                            //改变状态
                            Integer result = cusDistributionPOMapper.updateDisStatusByMemberCode(cusDistributionPO);
                            // Only a positive count writes a success record; a zero count writes
                            // no detail row.
                            if (result > 0) {
                                taskDetailPO.setImportStaus(1);
                                taskDetailPO.setCardNo(cusDistributionVO.getCardNo());
                                taskDetailPO.setMemberCode(vo.getMemberCode());
                                taskDetailPO.setDistributionStatus(cusDistributionVO.getDistributionStatus());
                                cusDistributionTaskDetailPOMapper.insertSelective(taskDetailPO);
                            }
                        } else { //在cus_distribution_po表中不存在
                            //直接插入
                            CusDistributionPO cusDistributionPO = new CusDistributionPO();
                            // New rows start with zero balance, total and downline count, with all
                            // audit fields taken from the import's creator and time.
                            cusDistributionPO.setSysCompanyId(taskDetailPO.getSysCompanyId());
                            cusDistributionPO.setBrandId(taskDetailPO.getBrandId());
                            cusDistributionPO.setDistributionStatus(cusDistributionVO.getDistributionStatus() == 0 ? 2 : cusDistributionVO.getDistributionStatus());
                            cusDistributionPO.setMemberCode(vo.getMemberCode());
                            cusDistributionPO.setCommissionBalance(0);
                            cusDistributionPO.setSumCommission(0);
                            cusDistributionPO.setCountDownline(0);
                            cusDistributionPO.setDistribCreateUserId(taskDetailPO.getCreateUserId());
                            cusDistributionPO.setDistribCreateUserName(taskDetailPO.getCreateUserName());
                            cusDistributionPO.setDistribCreateDate(taskDetailPO.getCreatedDate());
                            cusDistributionPO.setCreateUserId(taskDetailPO.getCreateUserId());
                            cusDistributionPO.setCreateUserName(taskDetailPO.getCreateUserName());
                            cusDistributionPO.setCreateDate(taskDetailPO.getCreatedDate());
                            cusDistributionPO.setDistribModifiyUserId(taskDetailPO.getCreateUserId());
                            cusDistributionPO.setDistribModifyUserName(taskDetailPO.getCreateUserName());
                            cusDistributionPO.setDistribModifyDate(taskDetailPO.getCreatedDate());
                            cusDistributionPO.setModifiedUserId(taskDetailPO.getCreateUserId());
                            cusDistributionPO.setModifiedUserName(taskDetailPO.getCreateUserName());
                            cusDistributionPO.setModifiedDate(taskDetailPO.getCreatedDate());
                            cusDistributionPO.setValid(true);
                            Integer result = cusDistributionPOMapper.insertSelective(cusDistributionPO);
                            if (result > 0) {
                                taskDetailPO.setImportStaus(1);
                                taskDetailPO.setCardNo(cusDistributionVO.getCardNo());
                                taskDetailPO.setMemberCode(vo.getMemberCode());
                                taskDetailPO.setDistributionStatus(cusDistributionVO.getDistributionStatus());
                                cusDistributionTaskDetailPOMapper.insertSelective(taskDetailPO);
                            }
                        }
                    } else {
                        //不在会员表里
                        taskDetailPO.setImportStaus(2);
                        taskDetailPO.setRemark("卡号无效");
                        taskDetailPO.setCardNo(cusDistributionVO.getCardNo());
                        cusDistributionTaskDetailPOMapper.insertSelective(taskDetailPO);
                    }
                };
                // The task is handed to ThreadPool.run and this method does not wait for it.
                ThreadPool.run(runnable);
            });
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
            return responseData;
        } else {
            // An empty list covers a sheet with only headers, only blank card numbers or only
            // invalid statuses.
            responseData.setMessage("导入失败");
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            return responseData; //list为空的情况，导入失败
        }
    }

    /**
     * Returns the first rule row for the vo's company and brand, or a success code with null data
     * when none exists.
     */
    @Override
    public ResponseData<CusDistributionRegxPO> findDistributionRegx(MemberDistributionRegxVo memberDistributionRegxVo) {
        log.info("enter MemberDistributionServiceImpl findDistributionRegx method !");
        ResponseData<CusDistributionRegxPO> responseData = new ResponseData<>();
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(memberDistributionRegxVo);
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() > 0) {
            responseData.setData(cusDistributionRegxPOS.get(0));
        }
        return responseData;
    }

    /**
     * Pages exchange records for the vo and wraps them in a response.
     */
    @Override
    public ResponseData<PageInfo<CusDistributionExchangePO>> findDistributionExchange(MemberDistributionVo memberDistributionVo) {
        log.info("enter MemberDistributionServiceImpl findDistributionExchange method !");
        ResponseData<PageInfo<CusDistributionExchangePO>> responseData = new ResponseData<>();
        // startPage applies to the next query on this thread, which must be the selectByVo below.
        PageHelper.startPage(memberDistributionVo.getPageNumber(), memberDistributionVo.getPageSize());
        List<CusDistributionExchangePO> list = cusDistributionExchangePOMapper.selectByVo(memberDistributionVo,1l,1l);
        PageInfo<CusDistributionExchangePO> pageInfo = new PageInfo<>(list);
        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * 导出佣金兑换记录
     * @param memberDistributionVo
     * @param currentUser
     * @return
     */
    @Override
    public ResponseData commissionExchangeExport(MemberDistributionVo memberDistributionVo, Optional<SysAccountPO> currentUser) {
        // Same pattern as commissionRecordExport, for exchange records: count from one mapper
        // call, writer thread with the reflected selectByVo, and a second thread through
        // ExportExcelUtil; only the phone is masked.
        log.info("enter MemberDistributionServiceImpl commissionExchangeExport method !");
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        SysAccountPO sysAccountPO = currentUser.get();
        memberDistributionVo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        memberDistributionVo.setBrandId(sysAccountPO.getBrandId());
        if (memberDistributionVo.getSysCompanyId() == null ) {
            responseData.setMessage("企业ID不能为空！");
            return responseData;
        }
        try {
            // The count is the size of what this call returns with 1l and 1l; it sizes the utility
            // and the task text.
            List<CusDistributionExchangePO> CusDistributionExchangePOS = cusDistributionExchangePOMapper.selectByVo(memberDistributionVo,1l,1l);
            long sum = CusDistributionExchangePOS.size();
            //创建异步导出任务
            Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
            FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            fileTaskPo.setTaskTypeCode(sum + "条");
            fileTaskPo.setTaskName("佣金兑换记录");
            if (sysAccountPO != null) {
                fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
                fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
                fileTaskPo.setCreateUserName(sysAccountPO.getName());
            }
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            fileTaskServiceRpc.addFileTask(fileTaskPo);

            StreamingExportExcelUtil<CusDistributionExchangePO> exportExcelUtil = new StreamingExportExcelUtil<>(sum);
            //通过查配置表得出是否对会员数据进行脱敏处理
            Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(sysAccountPO.getSysAccountId());

            new Thread(() -> {
                try {
                    // The task id is attached inside the writer thread, before read starts.
                    exportExcelUtil.setExportProcessId(taskId);
                    Method method = cusDistributionExchangePOMapper.getClass()
                            .getMethod("selectByVo", MemberDistributionVo.class, Long.class, Long.class);
                    exportExcelUtil.read("cusDistributionExchangePOMapper", method, (model, row) -> {
                        //脱敏处理
                        if (isDesensitize && null != model) {
                            model.setPhone(DesensitizeUtil.encrypt(model.getPhone()));
                        }
                        if (row.getRowNum() == 0) {
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue("分销员手机号");
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue("分销员姓名");
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue("所属门店");
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue("兑换佣金");
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue("兑换积分");
                            Cell cell5 = row.createCell(5);
                            cell5.setCellValue("兑换时间");
                        } else {
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue(ObjectUtils.defaultIfNull(model.getPhone(),"").toString());
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue(ObjectUtils.defaultIfNull(model.getName(),"").toString());
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue(ObjectUtils.defaultIfNull(model.getServiceStoreName(),"").toString());
                            Cell cell3 = row.createCell(3);
                            // Commission and integral are written as numeric cells via intValue.
                            cell3.setCellValue(model.getCommission().intValue());
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue(model.getIntegral().intValue());
                            Cell cell5 = row.createCell(5);
                            cell5.setCellValue(model.getCreateDate() != null ? DateUtil.format(model.getCreateDate(), "yyyy-MM-dd HH:mm:ss") : "");
                        }
                    }, memberDistributionVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

            new Thread(() -> {
                ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "佣金兑换记录导出_");
            }).start();

        } catch (Exception e) {
            // Failures before the threads start are logged with the message only and return a
            // failed response.
            log.error("method commissionExchangeExport error:"+e.getMessage());
            responseData.setMessage("导出异常");
            return responseData;
        }
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * Builds the mini-program summary for one member: commission name, balance and whether the
     * member currently acts as a distributor. The name comes from the Redis snapshot when present,
     * otherwise from the rule, and isDistributor is true only when both the rule and the member's
     * row have status 1.
     */
    @Override
    public ResponseData<MemberDistributionPageVo> queryDistribution(MemberDistributionPageVo vo) {
        log.info("enter MemberDistributionServiceImpl queryDistribution method !");
        ResponseData responseData = new ResponseData<>();
        //查看配置表情况
        CusDistributionRegxPO cusDistributionRegxPO = new CusDistributionRegxPO();
        cusDistributionRegxPO.setSysCompanyId(vo.getSysCompanyId());
        cusDistributionRegxPO.setBrandId(vo.getBrandId());
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(cusDistributionRegxPO);
        //分销表情况
        CusDistributionPOExample example = new CusDistributionPOExample();
        example.createCriteria().andBrandIdEqualTo(vo.getBrandId())
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andMemberCodeEqualTo(vo.getMemberCode());
        // This member lookup does not filter on valid, unlike queryExchangeRate.
        List<CusDistributionPO> cusDistributionPOList = cusDistributionPOMapper.selectByExample(example);
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() > 0 && cusDistributionRegxPOS.get(0).getCommissionStatus() == 1) {
            RedisClient redisClient = RedisManager.getInstince();
            boolean exists = redisClient.exists(vo.getSysCompanyId() + "MEMBER_DISTRIBUTION_REGX_KEY" + vo.getBrandId());
            if (exists) {
                // The cached value's toString is parsed as JSON; it was stored as a JSONObject of
                // the rule fields.
                JSONObject regxJson = JSONObject.parseObject(
                        redisClient.get(vo.getSysCompanyId() + "MEMBER_DISTRIBUTION_REGX_KEY" + vo.getBrandId()).toString());
                Map<String, Object> regxMap = regxJson;
                vo.setCommissionName(org.eclipse.jetty.util.StringUtil.valueOf(regxMap.get("commissionName")));
            } else {
                vo.setCommissionName(cusDistributionRegxPOS.get(0).getCommissionName());
            }
            if (cusDistributionPOList != null && cusDistributionPOList.size() > 0) {
                vo.setCommissionBalance(cusDistributionPOList.get(0).getCommissionBalance());
                if (cusDistributionRegxPOS.get(0).getCommissionStatus() == 1 && cusDistributionPOList.get(0).getDistributionStatus() == 1) {
                    vo.setIsDistributor(true);
                } else {
                    vo.setIsDistributor(false);
                }
            } else {
                // No member row: not a distributor and a balance of 0.
                vo.setIsDistributor(false);
                vo.setCommissionBalance(0);
            }
        } else {
            // With the rule absent or not enabled the balance is still shown, but the member is
            // not marked as a distributor.
            if (cusDistributionPOList != null && cusDistributionPOList.size() > 0) {
                vo.setCommissionBalance(cusDistributionPOList.get(0).getCommissionBalance());
            } else {
                vo.setCommissionBalance(0);
            }
            vo.setIsDistributor(false);
        }
        responseData.setData(vo);
        return responseData;
    }

    /**
     * Returns the rule's commissionRegular text, or a response with null data when no rule exists.
     */
    @Override
    public ResponseData<String> queryCommissionRegular(MemberDistributionPageVo vo) {
        log.info("enter MemberDistributionServiceImpl querycommissionRegular method !");
        ResponseData responseData = new ResponseData<>();
        CusDistributionRegxPO cusDistributionRegxPO = new CusDistributionRegxPO();
        cusDistributionRegxPO.setSysCompanyId(vo.getSysCompanyId());
        cusDistributionRegxPO.setBrandId(vo.getBrandId());
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(cusDistributionRegxPO);
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() > 0) {
            responseData.setData(cusDistributionRegxPOS.get(0).getCommissionRegular());
        }
        return responseData;
    }

    /**
     * Returns the member's balance and the exchange terms to show: description, commission name
     * and the commission-to-integral pair. The pair comes from the Redis snapshot when present,
     * otherwise from the rule; with no rule or a disabled one it returns an empty description, a
     * plain commission label and 0 for 0.
     */
    @Override
    public ResponseData<MemberDistributionPageVo> queryExchangeRate(MemberDistributionPageVo vo) {
        log.info("enter MemberDistributionServiceImpl queryExchangeRate method !");
        ResponseData<MemberDistributionPageVo> responseData = new ResponseData<>();
        Long sysCompanyId = vo.getSysCompanyId();
        Long brandId = vo.getBrandId();
        CusDistributionPOExample example = new CusDistributionPOExample();
        example.createCriteria().andMemberCodeEqualTo(vo.getMemberCode())
                .andSysCompanyIdEqualTo(sysCompanyId)
                .andBrandIdEqualTo(brandId)
                .andValidEqualTo(true);
        // Only valid rows count for the balance; none gives 0.
        List<CusDistributionPO> cusDistributionPOList = cusDistributionPOMapper.selectByExample(example);
        //佣金余额
        if (cusDistributionPOList != null && cusDistributionPOList.size() > 0) {
            vo.setCommissionBalance(cusDistributionPOList.get(0).getCommissionBalance());
        } else {
            vo.setCommissionBalance(0);
        }
        //查规则表
        CusDistributionRegxPO cusDistributionRegxPO = new CusDistributionRegxPO();
        cusDistributionRegxPO.setSysCompanyId(sysCompanyId);
        cusDistributionRegxPO.setBrandId(brandId);
        //查看配置表
        List<CusDistributionRegxPO> cusDistributionRegxPOS = cusDistributionRegxPOMapper.selectByBrandIdAndCompanyId(cusDistributionRegxPO);
        // Any status other than 2 counts as active here, while queryDistribution requires exactly
        // 1.
        if (cusDistributionRegxPOS != null && cusDistributionRegxPOS.size() != 0&&cusDistributionRegxPOS.get(0).getCommissionStatus() != 2) {
            CusDistributionRegxPO po = cusDistributionRegxPOS.get(0);
            vo.setExchangeDescription(po.getExchangeDescription());
            //1.查redis
            RedisClient redisClient = RedisManager.getInstince();
            boolean exists = redisClient.exists(sysCompanyId + "MEMBER_DISTRIBUTION_REGX_KEY" + brandId);
            if (exists) {
                JSONObject regxJson = JSONObject.parseObject(
                        redisClient.get(sysCompanyId + "MEMBER_DISTRIBUTION_REGX_KEY" + brandId).toString());
                Map<String, Object> regxMap = regxJson;
                vo.setCommissionName(org.eclipse.jetty.util.StringUtil.valueOf(regxMap.get("commissionName")));
                // Cached numbers are read back as text and parsed with Integer.parseInt.
                vo.setCommission(Integer.parseInt(org.eclipse.jetty.util.StringUtil.valueOf(regxMap.get("commission"))));
                vo.setIntegral(Integer.parseInt((org.eclipse.jetty.util.StringUtil.valueOf(regxMap.get("integral")))));
            } else {
                //2.无缓存查规则表
                vo.setCommissionName(po.getCommissionName());
                // Without a snapshot the current table values are shown, which can differ from
                // snapshot values shown earlier the same day.
                vo.setCommission(po.getCommission());
                vo.setIntegral(po.getIntegral());
            }
            responseData.setData(vo);
            return responseData;
        } else {
            log.info("没有对应分销规则");
            vo.setExchangeDescription("");
            vo.setCommissionName("佣金");
            vo.setCommission(0);
            vo.setIntegral(0);
            responseData.setData(vo);
            return responseData;
        }
    }

    /**
     * Computes how much of the balance can be exchanged at the rate the caller passes in
     * commission and integral, then overwrites those two fields with the exchangeable commission
     * and the resulting points; integer division keeps whole rule units only.
     */
    @Override
    public ResponseData<MemberDistributionPageVo> queryCommissionIntegral(MemberDistributionPageVo vo) {
        log.info("enter MemberDistributionServiceImpl queryCommissionIntegral method !");
        ResponseData<MemberDistributionPageVo> responseData = new ResponseData<>();
        Integer commissionOld = vo.getCommission();
        Integer integralOld = vo.getIntegral();
        Integer commission = vo.getCommissionBalance();
        // Example: rate 100 commission to 10 points and balance 250: 250 / 100 = 2, then 2 * 10 *
        // 100 / 10 = 200 commission. A zero commission or integral in the rate makes the division
        // throw ArithmeticException.
        vo.setCommission((commission / commissionOld) * integralOld * commissionOld / integralOld);
        // Same example: 2 * 10 = 20 points.
        vo.setIntegral((((commission / commissionOld)) * integralOld)); //可兑换积分
        responseData.setData(vo);
        return responseData;
    }


    /**
     * 执行佣金流水状态更改
     *
     * @return
     */
    @Override
    public ResponseData runCommissionTask(String param) {
        // Settles pending commission records for one company and brand named in a JSON parameter.
        // For each record it credits the superior's total and balance, adds the commission to the
        // subordinate's contribution, then marks the record settled (2) with a deal date. Each
        // record takes three separate writes with no surrounding transaction, so a failure partway
        // leaves earlier records already settled.
        log.info("enter MemberDistributionServiceImpl runCommissionTask method !");
        ResponseData responseData = new ResponseData<>();
        MemberDistributionVo vo = new MemberDistributionVo();
        //提取sysCompanyId, brandId
        vo.setCommissionStatus(1); //待结算
        // param must be JSON holding sysCompanyId and brandId; if either is absent a failed
        // response returns before any query.
        JSONObject jsonObject = JSONObject.parseObject(param);
        if(jsonObject.get("sysCompanyId")==null||jsonObject.get("brandId")==null){
            log.info("enter MemberDistributionServiceImpl runCommissionTask method sysCompanyId or brandId is null !");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("sysCompanyId or brandId is null !");
            return responseData;
        }
        // toString then parseLong accepts both numeric and text values, e.g. 12 or "12".
        vo.setSysCompanyId(Long.parseLong(jsonObject.get("sysCompanyId").toString()));
        vo.setBrandId(Long.parseLong(jsonObject.get("brandId").toString()));
        List<CusDistributionRecordPO> cusDistributionRecordPOList = cusDistributionRecordPOMapper.queryRecordDeal(vo);
        if (cusDistributionRecordPOList != null && cusDistributionRecordPOList.size() > 0) {
            int size = cusDistributionRecordPOList.size();
            for (CusDistributionRecordPO po : cusDistributionRecordPOList) {
                Integer commission = po.getCommission();
                CusDistributionPO cusDistributionPO = new CusDistributionPO();
                //修改上级余额,并增加收益数
                cusDistributionPO.setSysCompanyId(po.getSysCompanyId());
                cusDistributionPO.setBrandId(po.getBrandId());
                cusDistributionPO.setMemberCode(po.getpMemberCode());
                cusDistributionPO.setSumCommission(commission); //增加总佣金
                cusDistributionPO.setCommissionBalance(commission); //增加余额
                cusDistributionPO.setModifiedDate(new Date());
                cusDistributionPOMapper.updateByMemberCode(cusDistributionPO);
                //修改下级贡献佣金
                cusDistributionPO.setMemberCode(po.getcMemberCode());
                // The same object is reused, so besides the contribution it still carries the sum
                // and balance set for the superior when passed to updateByCMemberCode.
                cusDistributionPO.setContributionCommission(commission); //更改下级的贡献佣金
                cusDistributionPOMapper.updateByCMemberCode(cusDistributionPO);
                //修改流水状态
                po.setCommissionStatus(2); //已结算
                // The deal date is the server time at processing, set on the record itself before
                // the selective update.
                po.setDealDate(new Date());
                po.setModifiedDate(new Date());
                cusDistributionRecordPOMapper.updateByPrimaryKeySelective(po);
            }
        }
        return responseData;
    }

    /**
     * 返回距离下一个凌晨的秒数
     *
     * @return
     */
    public Long getSecondsNextEarlyMorning() {
        // Example: at 22:30:00.000, adding a day and zeroing the time gives next midnight, 5400000
        // ms ahead, so 5400 seconds; just after midnight the result is close to 86400. The default
        // time zone decides what midnight is.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The clock is read again here, slightly after getInstance, and dividing by 1000
        // truncates, so at 22:30:00.000 the result can be 5399.
        return (cal.getTimeInMillis() - System.currentTimeMillis()) / 1000;
    }

    /**
     * 获取小程序码
     *
     * @return
     */
    public String getWxUrl(MemberDistributionShareVo vo) {
        CreateMiniprgmQRCodeRequestVO createMiniprgmQRCodeRequestVO = new CreateMiniprgmQRCodeRequestVO();
        createMiniprgmQRCodeRequestVO.setSysBrandId(vo.getBrandId());
        // Mini-program type 10 and the entry page path are fixed values.
        createMiniprgmQRCodeRequestVO.setMiniProgramType("10");
        createMiniprgmQRCodeRequestVO.setPath("pages/entry/main"); //带有场景值的默认页面
        // The scene is distribution, a comma and the trace id, e.g. trace 42 gives
        // distribution,42.
        createMiniprgmQRCodeRequestVO.setScene("distribution," + vo.getTraceId());
        ResponseData<String> qrCodeResponseData = qrCodeServiceFeign.createMiniprgmQRCode(createMiniprgmQRCodeRequestVO);
        // Returns the service's data as is, null when it sends none.
        return qrCodeResponseData.getData();
    }

    /**
     * 保存trace
     *
     * @param memberCode
     * @return
     */
    public Long saveTrace(String memberCode, String pageUrl,Long sysCompanyId) {
        // Builds the trace JSON by concatenation: fixed source, channel and sub-channel values
        // plus the member code and page inserted as plain text, e.g. code M1 and page
        // pages/entry/main give "member_code":"M1","page":"pages/entry/main".
        String traceValue = "{\"source_way\":\"appletagent\",\"channel\":\"1\",\"sub_channel\":\"2\",\"member_code\":\""
                + memberCode
                + "\",\"page\":\""
                + pageUrl
                + "\"}";
        TracePO po = new TracePO();
        po.setTraceValue(traceValue);
        po.setCreateDate(new Date());
        po.setSysCompanyId(sysCompanyId);
        // The value, creation time and company go to the trace service, whose data is the new
        // trace id.
        ResponseData<Long> responseData = coreTraceFeign.insertTrace(po);
        // A non-success code logs the message and returns null, which callers store as the trace
        // id.
        if (responseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("生成trace失败：" + responseData.getMessage());
            return null;
        }
        return responseData.getData();
    }

    private String generateTaskBatchCode() {
        // FX followed by the generator's sequence number; all detail rows of one import share it.
        return "FX" + UUIDGenerator.getLocalTrmSeqNum();
    }

}
