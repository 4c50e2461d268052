/*
 * Creates, lists, disables and runs point-clearing tasks for a brand's members. A run pages
 * through members from the member search service in ascending mbrMemberId order. For each member
 * it sums the points earned between the task's keep date and now, using an Elasticsearch
 * aggregation through Flummi, and deducts the rest of the balance through the integral-change
 * service on the shared ThreadPool. Progress lives in two places: Redis holds a per-task counter
 * and a resume cursor keyed by task code, and the task row's counters are bumped by
 * updateIntegralState. The worker that sees the counter reach the member total calls
 * updateIntegralEnd. Failed members go to a fail table that runFill retries, and recurring tasks
 * are rolled forward a year with a new batch row by creatNewCircularTask.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import cn.hutool.core.lang.Assert;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.connectorservice.util.StringUtil;
import com.quatatec.customized.common.constants.MbrIntegralResetConstants;
import com.quatatec.customized.common.constants.MbrIntegralResetResponseEnum;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.system.RedisManager;
import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.service.MbrIntegralResetService;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralFailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralFailPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetBatchPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetBatchPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrAddIntegralResetVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetResponseVo;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetVO;
import com.quatatec.customized.facade.utils.ClearPointConvertDateUtils;
import com.quatatec.customized.facade.utils.TimeUtils;
import com.quatatec.customized.mappers.CusUrMbrIntegralFailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrIntegralResetBatchPOMapper;
import com.quatatec.customized.mappers.CusUrMbrIntegralResetPOMapper;
import com.quatatec.members.facade.enums.DirectionEnum;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.es.vo.Order;
import com.quatatec.members.facade.es.vo.SearchRangRequest;
import com.quatatec.members.facade.service.api.IntegralChangeApiService;
import com.quatatec.members.facade.service.api.MembersAdvancedSearchApiService;
import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;
import com.quatatec.members.facade.service.datafetch.model.DisableIntegralResetAboutExpireModel;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.messagefacade.interfaces.SendPointMsgServiceFeign;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.otto.flummi.Flummi;
import de.otto.flummi.aggregations.FilterAggregationBuilder;
import de.otto.flummi.aggregations.SumAggregationBuilder;
import de.otto.flummi.request.SearchRequestBuilder;
import de.otto.flummi.response.AggregationResult;
import de.otto.flummi.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.logstash.logback.encoder.org.apache.commons.lang.StringUtils;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MbrIntegralResetImpl implements MbrIntegralResetService {
    private static final Logger log = LoggerFactory.getLogger(MbrIntegralResetImpl.class);
    /**
     * Time zone passed to the Elasticsearch range query on changeDate, so the bound strings from
     * dateFormat are read as Shanghai local time.
     */
    public static final String ASIA_SHANGHAI = "Asia/Shanghai";
    /**
     * Output pattern of dateFormat: the "T" and the "+0800" offset are literal text in the
     * pattern, so the offset is always written as +0800 whatever the JVM's default zone is.
     */
    public static final String YYYY_MM_DD_T_HH_MM_SS_SSS_0800 = "yyyy-MM-dd'T'HH:mm:ss.SSS+0800";
    /**
     * Input pattern for the keep and start date strings that delIntegralByMemberCode receives and
     * dateFormat parses.
     */
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static final String INTEGRAL_PAGE = "IntegralPage";
    /**
     * Prefix of the Redis counter, suffixed with the task code, that runMbrIntegralReset
     * increments once per member and compares with the member total to detect the last member.
     */
    public static final String INTEGRAL_MBR_NUM = "IntegralMbrNum";
    /**
     * Prefix of the Redis resume cursor, suffixed with the task code, holding the mbrMemberId
     * lower bound of the most recently started batch.
     */
    public static final String INTEGRAL_PAGE_MIN_ID = "IntegralPageMinId";
    public static final String SEND_MSG_MBR_NUM = "sendMsgMbrNum";
    public static final String SEND_MSG_PAGE_MIN_ID = "sendMsgPageMinId";
    public static final String INTEGRAL_EXPIRE = "INTEGRAL_EXPIRE";
    /**
     * Prefix of the Redisson lock name, suffixed with the task id, that taskCountAdd holds while
     * it reads and rewrites executeNum.
     */
    public static final String SEND_MSG_CLEAR_POINT_REDES = "SEND_MSG_CLEAR_POINT_REDES_";

    @Autowired
    private CusUrMbrIntegralResetPOMapper cusUrMbrIntegralResetPOMapper;
    @Autowired
    private CusUrMbrIntegralFailPOMapper cusUrMbrIntegralFailPOMapper;
    @Autowired
    private MembersAdvancedSearchApiService membersAdvancedSearchApiService;
    @Autowired
    private IntegralChangeApiService integralChangeApiService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private RocketMQTemplate rocketMQTemplate;
    @Autowired
    private Flummi flummi;
    @Autowired
    private ClearPointConvertDateUtils clearPointConvertDateUtils;
    @Autowired
    private SendPointMsgServiceFeign sendPointMsgServiceFeign;
    @Autowired
    private RedissonTemplate redissonTemplate;
    @Autowired
    private CusUrMbrIntegralResetBatchPOMapper cusUrMbrIntegralResetBatchPOMapper;

    /**
     * Comma-separated store ids from configuration; runMbrIntegralReset parses them and skips
     * members whose service store equals entry 0, 1 or 2 of the parsed list.
     */
    @Value("${ur.serviceStoreId}")
    private String serviceStoreIds;
    /**
     * 选择查询
     *
     * @param vo 积分清零实体以及分页对象
     * @return 查询数据
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrIntegralResetPO>> getMbrIntegralResetList(CusUrMbrIntegralResetVO vo, SysAccountPo sysAccountPo) {
        // The brand id is always overwritten from the logged-in account, so a caller can only list
        // tasks of its own brand whatever sysBrandId it sent.
        log.info("enter customized getList method param:" + getClass().getName(), JSONObject.toJSONString(vo));
        ResponseData<PageInfo<CusUrMbrIntegralResetPO>> result = new ResponseData<>();
        vo.setSysBrandId(sysAccountPo.getBrandId());
        // PageHelper binds paging to the very next mapper query on this thread, so startPage must
        // stay directly before selectByVo with nothing queried in between.
        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrIntegralResetPO> list = cusUrMbrIntegralResetPOMapper.selectByVo(vo);
        // Wrapping the list returned under PageHelper exposes the total row count and page count,
        // not just the current page.
        PageInfo pageInfo = new PageInfo<>(list);
        result.setData(pageInfo);
        return result;
    }


    /**
     * 手工执行积分清零
     *
     * @param integralResetId 积分清零实体多id
     * @return 查询数据
     */
    @Override
    public ResponseData<String> runFillToPerform(String integralResetId) {
        ResponseData<String> responseData = new ResponseData<>();
        //获取缓存
        RedisClient redisClient= RedisManager.getInstince();
        // The Redisson lock wraps the check-and-set of the Redis marker; the marker, set for 600
        // seconds below, is what makes a second request for the same id inside that window get
        // REPEAT_FAILED.
        redissonTemplate.getRLock("PERFORM_STATE_INTEGRAL_LOCK"+integralResetId, 10, TimeUnit.SECONDS);
        try {
        //判断当前执行的定时是否已经存在，有的话返回
        boolean exists=redisClient.exists("PERFORM_STATE_INTEGRAL_KEY"+integralResetId);
        if(exists){
            responseData.setCode(SysResponseEnum.REPEAT_FAILED.getCode());
            responseData.setMessage(SysResponseEnum.REPEAT_FAILED.getMessage());
            return responseData;
        }
        // executeNum is bumped before the marker is set, so each accepted manual retry is counted
        // exactly once.
        taskCountAdd(Long.valueOf(integralResetId));
        //设置执行标记，600秒内不可重复执行
        redisClient.set("PERFORM_STATE_INTEGRAL_KEY"+integralResetId,"Y",600);
        } finally {
            // Unlocking in finally also covers the early REPEAT_FAILED return inside the try.
            redissonTemplate.getRUnLook("PERFORM_STATE_INTEGRAL_LOCK"+integralResetId);
        }

        // The retry runs on the shared pool, so the caller gets the default response at once;
        // runFill finishes its pages synchronously in that worker before updateIntegralEnd closes
        // the task.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runFill(integralResetId);
                updateIntegralEnd(Long.valueOf(integralResetId));
            }

        };
        ThreadPool.run(runnable);
        return responseData;
    }

    /**
     * Adds one to the task's executeNum under a per-task Redisson lock: a null count counts as 0,
     * so null becomes 1 and 4 becomes 5. A missing row changes nothing, and any exception is
     * printed and swallowed, so callers such as runMbrIntegralReset always go on.
     */
    public void taskCountAdd(Long integralResetId) {
        try {
            redissonTemplate.getRLock(SEND_MSG_CLEAR_POINT_REDES+integralResetId, 10, TimeUnit.SECONDS);
            CusUrMbrIntegralResetPO resetPO=cusUrMbrIntegralResetPOMapper.selectByPrimaryKey(integralResetId);
            if(null!=resetPO){
                Integer count=null!=resetPO.getExecuteNum()?resetPO.getExecuteNum():0;
                resetPO.setExecuteNum(count + 1);
                cusUrMbrIntegralResetPOMapper.updateByPrimaryKeySelective(resetPO);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            redissonTemplate.getRUnLook(SEND_MSG_CLEAR_POINT_REDES+integralResetId);
        }
    }

    /**
     * 查询清零列表
     *
     * @param vo 积分清零实体以及分页对象
     * @return 查询数据
     */
    @Override
    public ResponseData<List<CusUrMbrIntegralResetPO>> selectByVo(CusUrMbrIntegralResetVO vo) {
        // Unlike getMbrIntegralResetList, no paging is applied and the brand id must come from the
        // caller; hutool's Assert.isTrue throws IllegalArgumentException when vo or its brand id
        // is null.
        log.info("selectByVo method param:{},{}", getClass().getName(), JSONObject.toJSONString(vo));
        Assert.isTrue(vo != null && vo.getSysBrandId() != null, "SysBrandId参数为空");
        ResponseData<List<CusUrMbrIntegralResetPO>> result = new ResponseData<>();
        List<CusUrMbrIntegralResetPO> list = cusUrMbrIntegralResetPOMapper.selectByVo(vo);
        // A null or empty mapper result is returned as a new empty list, so callers never receive
        // null data.
        result.setData(CollectionUtils.isNotEmpty(list) ? list : new ArrayList<>());
        return result;
    }

    /**
     * 手工执行积分清零
     *
     * @param integralResetId 积分清零实体多id
     * @return 查询数据
     */
    public ResponseData<String> runFill(String integralResetId) {
        ResponseData<String> responseData = new ResponseData<>();
        CusUrMbrIntegralFailPOExample example = new CusUrMbrIntegralFailPOExample();
        // Only fail rows of this task still in state false are retried; a successful retry flips a
        // row to true, which drops it out of this filter.
        example.createCriteria().andIntegralResetIdEqualTo(Long.valueOf(integralResetId)).andStateEqualTo(false);
        example.setOrderByClause("integral_fail_id asc");
        // This first query only learns the page count at pageOneHundred rows per page; its rows
        // are not processed here.
        PageHelper.startPage(1, MbrIntegralResetConstants.pageOneHundred);
        List<CusUrMbrIntegralFailPO> list = cusUrMbrIntegralFailPOMapper.selectByExample(example);
        PageInfo<CusUrMbrIntegralFailPO> pageInfo = new PageInfo<>(list);
        // Pages are walked from last to first because each success removes a row from the filtered
        // set. Removals on page i only shift later pages, so earlier unprocessed pages keep their
        // rows. With 250 rows, page 3 (rows 201–250) goes first, and pages 1–2 still hold rows
        // 1–200 afterwards.
        for (int i = pageInfo.getPages(); i >= 1; i--) {
            PageHelper.startPage(i, MbrIntegralResetConstants.pageOneHundred);
            List<CusUrMbrIntegralFailPO> faillist = cusUrMbrIntegralFailPOMapper.selectByExample(example);
            if (faillist.isEmpty()) {
                continue;
            }
            List<String> memberCodeList = new ArrayList<>();
            // Maps memberCode to the fail row id so a success can flip that exact row; if a member
            // failed twice, only the id put last is kept.
            Map<String, Long> map = new HashMap<>();
            faillist.forEach(vo -> {
                memberCodeList.add(vo.getMemberCode());
                map.put(vo.getMemberCode(), vo.getIntegralFailId());
            });
            // Members are fetched again by code to get their current balance (countIntegral);
            // brand and company come from the page's first fail row, since runMbrIntegralReset
            // writes every fail row with its task's brand and company.
            MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
            membersInfoSearchVo.setBrandId(faillist.get(0).getSysBrandId());
            membersInfoSearchVo.setSysCompanyId(faillist.get(0).getSysCompanyId());
            membersInfoSearchVo.setMemberCodeList(memberCodeList);
            membersInfoSearchVo.setPageNumber(1);
            membersInfoSearchVo.setPageSize(MbrIntegralResetConstants.pageOneHundred);
            ResponseData<PageInfo<MemberInfoVo>> memberInfoModelListNum = membersAdvancedSearchApiService.search(membersInfoSearchVo);
            memberInfoModelListNum.getData().getList().forEach(vo -> {
                try {
                    // The earned-points window runs from the first fail row's keep date to the
                    // current time, so points earned since the original run also count as kept.
                    ResponseData<Integer> integerResponseData = delIntegralByMemberCode(vo.getMemberCode(), vo.getBrandId(), DateUtil.format(faillist.get(0).getKeepDate(), MbrIntegralResetImpl.YYYY_MM_DD_HH_MM_SS), DateUtil.format(new Date(), YYYY_MM_DD_HH_MM_SS));
                    // A failed sum throws into the catch below, leaving the fail row unchanged
                    // (state false) for a later retry.
                    if (integerResponseData.getCode() != 0) {
                        throw new Exception("method delIntegralByMemberCode error");
                    }
                    int integralRg = integerResponseData.getData();
                    ResponseData<String> response = deductIntegral(vo.getMemberCode(), integralRg, vo.getCountIntegral(), vo.getSysCompanyId(), vo.getBrandId());
                    // A failed deduction is only logged; the fail row keeps state false and is
                    // picked up by the next manual retry.
                    if (response.getCode() != 0) {
                        log.info("enter runFillToPerform Out fail" + vo.getMemberCode() + response.getMessage());

                    } else {
                        log.info("enter runFillToPerform Out ok" + vo.getMemberCode() + response.getMessage());
                        // A bare PO with only the id, modified date and state set makes
                        // updateByPrimaryKeySelective touch just those columns.
                        CusUrMbrIntegralFailPO cusUrMbrIntegralFailPO = new CusUrMbrIntegralFailPO();
                        cusUrMbrIntegralFailPO.setIntegralFailId(map.get(vo.getMemberCode()));
                        cusUrMbrIntegralFailPO.setModifiedDate(new Date());
                        cusUrMbrIntegralFailPO.setState(true);
                        cusUrMbrIntegralFailPOMapper.updateByPrimaryKeySelective(cusUrMbrIntegralFailPO);
                        // When earned points cover the balance the zero counter is bumped as well;
                        // passing state 3 afterwards only sets the success remark and the
                        // executing state.
                        if(integralRg>=vo.getCountIntegral()){
                            updateIntegralState(Long.valueOf(integralResetId), MbrIntegralResetConstants.INTEGRAL_STATE_NONEED);
                        }
                        updateIntegralState(Long.valueOf(integralResetId), 3);
                    }
                } catch (Exception e) {
                    // Exceptions are caught per member, so one bad member never stops the rest of
                    // the page or the remaining pages.
                    log.info("enter runFillToPerform Out Exception" + vo.getMemberCode() + e);
                }
            });
        }
        return responseData;
    }



    /**
     * 批量执行积分清零任务
     * @param param
     * @return
     */
    @Override
    public ResponseData<String> runTask(String param) {
        ResponseData<String> result = new ResponseData<>();
        // Tasks picked by selectByPerformState run one after another on the caller's thread; each
        // runMbrIntegralReset returns after its member loop ends, while the per-member work it
        // hands to the pool may still be running.
        List<CusUrMbrIntegralResetPO> list= cusUrMbrIntegralResetPOMapper.selectByPerformState();
        for (CusUrMbrIntegralResetPO po:list) {
            runMbrIntegralReset(po);
        }
        return result;
    }


    /**
     * 循环任务
     * @param po
     */
    @Override
    public void creatNewCircularTask(CusUrMbrIntegralResetPO po) {
        try {
            // Only recurring tasks (executionType 1) with performState 1 are rolled forward;
            // anything else falls through and nothing is written.
            if(null!=po.getExecutionType()&&1==po.getExecutionType()){
                if(null!=po.getPerformState()&&1==po.getPerformState()){
                    CusUrMbrIntegralResetPO resetPO=new CusUrMbrIntegralResetPO();
                    // Commons BeanUtils takes the destination first, so resetPO receives po's
                    // properties and po itself stays unchanged.
                    BeanUtils.copyProperties(resetPO,po);
                    //保留日期和开始日期都往后推一年
                    Date keepDate=clearPointConvertDateUtils.addYearDate(resetPO.getKeepDate(),1);
                    Date startDate=clearPointConvertDateUtils.addYearDate(resetPO.getStartDate(),1);
                    resetPO.setStartDate(startDate);
                    resetPO.setKeepDate(keepDate);
                    //判断是否有新的批次
                    Date startDateOfDay = DateUtil.getStartDateOfDay(startDate);
                    Date endDateOfDay = DateUtil.getEndDateOfDay(startDate);
                    CusUrMbrIntegralResetBatchPOExample example=new CusUrMbrIntegralResetBatchPOExample();
                    example.createCriteria().andValidEqualTo(Boolean.TRUE)
                            .andIntegralResetIdEqualTo(resetPO.getIntegralResetId())
                            .andStartDateBetween(startDateOfDay,endDateOfDay);
                    List<CusUrMbrIntegralResetBatchPO> list = cusUrMbrIntegralResetBatchPOMapper.selectByExample(example);
                    if(CollectionUtils.isNotEmpty(list)){
                        log.info("已存在新的执行循环任务！任务id:{}，批次id:{}",po.getIntegralResetId(),list.get(0).getResetBatchId());
                        return;
                    }
                    MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
                    membersInfoSearchVo.setBrandId(resetPO.getSysBrandId());
                    membersInfoSearchVo.setSysCompanyId(resetPO.getSysCompanyId());
                    membersInfoSearchVo.setPageNumber(1);
                    // Page size 10 is enough because only the total count of the search is used
                    // below.
                    membersInfoSearchVo.setPageSize(10);
                    if (StringUtils.isNotBlank(resetPO.getLevel())) {
                        List<Long> levelID = new ArrayList<>();
                        levelID.add(Long.valueOf(resetPO.getLevel()));
                        membersInfoSearchVo.setLevelID(levelID);
                    }
                    //查询有效会员
                    membersInfoSearchVo.setOpenCardTimeFrom(keepDate);
                    ResponseData<PageInfo<MemberInfoVo>> memberInfoModelLists = membersAdvancedSearchApiService.search(membersInfoSearchVo);
                    //复制生成新的积分批次任务
                    CusUrMbrIntegralResetBatchPO batchPO=new CusUrMbrIntegralResetBatchPO();
                    // The batch is copied from the rolled-forward resetPO, so it carries the
                    // task's id and the new dates.
                    BeanUtils.copyProperties(batchPO,resetPO);
                    // Both counts default to 0 and targetNumber is only replaced when the search
                    // returns data, so a search without data yields a batch with target 0.
                    batchPO.setTargetNumber(0);
                    batchPO.setShouldNumber(0);
                    if (null != memberInfoModelLists.getData()){
                        batchPO.setTargetNumber((int)(memberInfoModelLists.getData().getTotal()));
                    }
                    batchPO.setStartDate(startDate);
                    batchPO.setKeepDate(keepDate);
                    batchPO.setBatchCode(UUIDGenerator.get12UUID());
                    batchPO.setAlreadyNumber(0);
                    batchPO.setFailureNumber(0);
                    batchPO.setSuccessfullyNumber(0);
                    batchPO.setZeroNumber(0);
                    batchPO.setPerformState(MbrIntegralResetConstants.PERFORM_STATE_WAIT);
                    batchPO.setPerformStateName("待执行");
                    // The batch is inserted before the task row is updated; if the update throws,
                    // the catch only logs and the new batch stays.
                    cusUrMbrIntegralResetBatchPOMapper.insertSelective(batchPO);
                    //更新积分清零任务的保留日期和开始日期
                    cusUrMbrIntegralResetPOMapper.updateByPrimaryKeySelective(resetPO);
                }
            }
        }catch (Exception e){
            // Every failure inside this method ends here and is only logged, so callers such as
            // createNewIntegralResetById never see an error.
            log.info("循环执行任务更新执行时间和积分过期时间失败2：{}",ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * 创建下一期清零任务（兼容循环定时一次执行）
     *
     * @param integralResetId
     * @return
     */
    @Override
    public ResponseData createNewIntegralResetById(Long integralResetId) {

        ResponseData responseData = new ResponseData();
        // With an id, only that task is rolled forward after the not-found and invalid checks;
        // without one, every valid recurring task whose start date falls on today is rolled
        // forward.
        if(null!=integralResetId){
            CusUrMbrIntegralResetPO integralResetPO=cusUrMbrIntegralResetPOMapper.selectByPrimaryKey(integralResetId);
            if(null==integralResetPO){
                responseData.setMessage("未查询到有效任务");
                responseData.setCode(-1);
                return responseData;
            }
            // An invalid task gets the same -1 reply as a missing one, so callers cannot tell the
            // two apart.
            if(!integralResetPO.getValid()){
                responseData.setMessage("未查询到有效任务");
                responseData.setCode(-1);
                return responseData;
            }
            creatNewCircularTask(integralResetPO);
        }else{
            // Today's bounds come from clearPointConvertDateUtils, which also supplies the year
            // shift used in creatNewCircularTask.
            Date startDateOfDay = clearPointConvertDateUtils.getStartDate(new Date());
            Date endDateOfDay = clearPointConvertDateUtils.getEndDate(new Date());
            CusUrMbrIntegralResetPOExample integralResetPOExample=new CusUrMbrIntegralResetPOExample();
            integralResetPOExample.createCriteria().andValidEqualTo(Boolean.TRUE)
                    .andExecutionTypeEqualTo(1)
                    .andStartDateBetween(startDateOfDay,endDateOfDay);
            List<CusUrMbrIntegralResetPO> list=cusUrMbrIntegralResetPOMapper.selectByExample(integralResetPOExample);
            for (CusUrMbrIntegralResetPO po:list) {
                creatNewCircularTask(po);
            }
        }

        return responseData;
    }

    @Override
    public ResponseData<CusUrMbrIntegralResetResponseVo> getMbrIntegralResetListByParentId(Long integralResetId, Boolean executionType) {
        ResponseData responseData = new ResponseData();
        CusUrMbrIntegralResetResponseVo vo=new CusUrMbrIntegralResetResponseVo();
        try{
            List<CusUrMbrIntegralResetBatchPO> list=new ArrayList<>();
            CusUrMbrIntegralResetPO resetPO=cusUrMbrIntegralResetPOMapper.selectByPrimaryKey(integralResetId);
            // Commons BeanUtils copies the task row into the response object, destination first.
            BeanUtils.copyProperties(vo,resetPO);
            // Recurring tasks list their valid batches newest first; one-off tasks get a single
            // batch built from the task itself, with the task code used as the batch code.
            if(executionType){//是否循环
                CusUrMbrIntegralResetBatchPOExample example=new CusUrMbrIntegralResetBatchPOExample();
                example.createCriteria().andSysBrandIdEqualTo(resetPO.getSysBrandId())
                        .andIntegralResetIdEqualTo(resetPO.getIntegralResetId())
                        .andValidEqualTo(true);
                example.setOrderByClause("start_date desc");
                list=cusUrMbrIntegralResetBatchPOMapper.selectByExample(example);
            }else{
                CusUrMbrIntegralResetBatchPO po=new CusUrMbrIntegralResetBatchPO();
                BeanUtils.copyProperties(po,resetPO);
                po.setBatchCode(resetPO.getTaskCode());
                list.add(po);
            }
            vo.setBatchList(list);
        }catch (Exception e){
            log.info("查询积分清零执行列表失败：{}",ExceptionUtils.getStackTrace(e));
            responseData.setCode(-1);
            responseData.setMessage("查询积分清零执行列表失败");
        }

        responseData.setData(vo);
        return responseData;
    }

    /**
     * 执行积分清零任务
     *
     * @param vo 积分清零实体
     * @return 查询数据
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrIntegralResetPO>> runMbrIntegralReset(CusUrMbrIntegralResetPO vo) {
        // executeNum is bumped at the start of every run, even when the search below finds no
        // members.
        taskCountAdd(vo.getIntegralResetId());
        log.info("enter customized getList method param:" + MbrIntegralResetImpl.class.getName(), JSONObject.toJSONString(vo));
        ResponseData<PageInfo<CusUrMbrIntegralResetPO>> result = new ResponseData<>();
        // 1. 构造每次查询会员信息的请求参数
        MembersInfoSearchVo membersInfoSearchVo = this.buildMembersInfoSearchVo(vo);
        // 2. 调用查询接口
        ResponseData<PageInfo<MemberInfoVo>> memberInfoModelListNum = membersAdvancedSearchApiService.search(membersInfoSearchVo);
        // 3. 处理返回结果
        if (memberInfoModelListNum == null || memberInfoModelListNum.getData() == null || CollectionUtils.isEmpty(memberInfoModelListNum.getData().getList())) {
            /**
             * 设置执行完成
             */
            if(null!=vo.getPerformState()&&vo.getPerformState()==1){
                vo.setPerformState(MbrIntegralResetConstants.PERFORM_STATE_COMPLETE);
                vo.setPerformStateName("已执行");
                cusUrMbrIntegralResetPOMapper.updateByPrimaryKeySelective(vo);
            }
            log.info("membersAdvancedSearchApiService#search,搜索结果为空,无需执行,{}", JSONObject.toJSONString(memberInfoModelListNum));
            return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), new PageInfo<>());
        }

        // 4.MbrMemberId最小ID
        Long minMbrId = 0L;
        // 5.设置key列表
        String minMbrIdStrRedisKey = MbrIntegralResetImpl.INTEGRAL_PAGE_MIN_ID + vo.getTaskCode();
        String integralMbrNumRedisKey = MbrIntegralResetImpl.INTEGRAL_MBR_NUM + vo.getTaskCode();
        //6.从redis读取mbrMemberId最小ID
        String minMbrIdStr = (String) redisTemplateService.stringGetStringByKey(minMbrIdStrRedisKey);
        if (StringUtils.isNotBlank(minMbrIdStr)) {
            log.info("redisTemplateService#stringGetStringByKey,值为{}", minMbrIdStr);
            minMbrId = Long.valueOf(minMbrIdStr);
        }
        // 7.获取总共需要处理的会员数量
        long integralMbrAllNum = memberInfoModelListNum.getData().getTotal();
        log.info("taskCode={},minMbrIdStrRedisKey={},minMbrId={},integralMbrNumRedisKey={},起始integralMbrNum={},总数为={}", vo.getTaskCode(), minMbrIdStrRedisKey, minMbrId, integralMbrNumRedisKey, redisTemplateService.getIncrValue(integralMbrNumRedisKey), integralMbrAllNum);

        // 8.按mbrMemberId分批查询会员，直到查询不到会员为止
        for (int i = 0; ; ) {
            i++;
            // Each batch is a fresh page 1 with the mbrMemberId lower bound set to the cursor, so
            // no deep page offsets are needed.
            this.buildNextMembersInfoSearchVo(membersInfoSearchVo, minMbrId);
            // The cursor is saved before the search, so a crash in this batch lets a rerun start
            // this batch again.
            redisTemplateService.stringSetValueAndExpireTime(minMbrIdStrRedisKey, String.valueOf(minMbrId), 60000000L);
            log.info("membersAdvancedSearchApiService#search,搜索条件:{}", JSONObject.toJSONString(membersInfoSearchVo));
            log.info("积分清零任务taskcode={},i={},membersAdvancedSearchApiService#search开始搜索", vo.getTaskCode(), i);
            ResponseData<PageInfo<MemberInfoVo>> memberInfoModelListPageData = membersAdvancedSearchApiService.search(membersInfoSearchVo);
            log.info("积分清零任务taskcode={},i={},membersAdvancedSearchApiService#search搜索完成", vo.getTaskCode(), i);
            // A non-success search code stops the whole run with an exception; members already
            // handed to the pool keep running, and the saved cursor lets a rerun resume.
            if (memberInfoModelListPageData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                log.info("membersAdvancedSearchApiService#search,访问失败,res:{}", JSONObject.toJSONString(memberInfoModelListPageData));
                throw new RuntimeException("membersAdvancedSearchApiService#search,访问失败");
            }
            if (memberInfoModelListPageData == null || memberInfoModelListPageData.getData() == null || CollectionUtils.isEmpty(memberInfoModelListPageData.getData().getList())) {
                log.info("membersAdvancedSearchApiService#search,查询会员结束,res:{}", JSONObject.toJSONString(memberInfoModelListPageData));
                result.setData(new PageInfo<CusUrMbrIntegralResetPO>());
                return result;
            }
            List<MemberInfoVo> memberInfoModelList = memberInfoModelListPageData.getData().getList();
            // 9.迭代处理每个会员ID
            final int finalI = i;
            // The store ids are parsed again for every batch; for example "11,12,13" becomes [11,
            // 12, 13].
            List<Long> collect = Arrays.stream(serviceStoreIds.trim().split(",")).map(src -> Long.valueOf(src)).collect(Collectors.toList());
            for (int j = 0; j < memberInfoModelList.size(); ) {
                MemberInfoVo memberInfoVo = memberInfoModelList.get(j);
                // j is incremented before use, so the logged position is 1-based.
                j++;
                final int finalJ = j;
                log.info("积分清零任务taskcode={},i={},j={},单个会员循环开始执行", vo.getTaskCode(), i, finalJ);
                // The counter is incremented for each member on this thread before the skip check
                // and before dispatch, so skipped members count towards the total as well.
                redisTemplateService.incr(integralMbrNumRedisKey, 60000);
                if (StringUtil.isNotNull(memberInfoVo.getServiceStoreId()) && (collect.get(0).equals(memberInfoVo.getServiceStoreId()) || collect.get(1).equals(memberInfoVo.getServiceStoreId()) || collect.get(2).equals(memberInfoVo.getServiceStoreId()))) {
                    continue;
                }
                // Submission waits, sleeping 10 ms at a time, until the pool's queue has room
                // again instead of handing it work when the queue is full.
                while (ThreadPool.threadPoolExecutor.getQueue().remainingCapacity() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final Exception e) {
                        log.info("线程池异常:{}", ExceptionUtils.getStackTrace(e));
                    }
                }
                // 开启多线程
                log.info("积分清零任务taskcode={},i={},j={},单个会员循环执行开启多线程", vo.getTaskCode(), i, finalJ);
                ThreadPool.run(() -> {
                    try {
                        log.info("积分清零任务taskcode={},i={},j={},开始计算流水收入积分,threadId:{},threadName:{}", vo.getTaskCode(), finalI, finalJ, Thread.currentThread().getId(), Thread.currentThread().getName());
                        // Points earned from the task's keep date up to now are the points the
                        // member keeps.
                        ResponseData<Integer> integerResponseData = delIntegralByMemberCode(memberInfoVo.getMemberCode(), memberInfoVo.getBrandId(), DateUtil.format(vo.getKeepDate(), MbrIntegralResetImpl.YYYY_MM_DD_HH_MM_SS), DateUtil.format(new Date(), YYYY_MM_DD_HH_MM_SS));
                        log.info("积分清零任务taskcode={},i={},j={},完成计算流水收入积分", vo.getTaskCode(), finalI, finalJ);
                        if (integerResponseData.getCode() != 0) {
                            throw new Exception(
                                    "method delIntegralByMemberCode error");
                        }
                        int integralRg = integerResponseData.getData();
                        Integer state = MbrIntegralResetConstants.INTEGRAL_STATE_NONEED;
                        // Only the balance above the earned points is cleared: balance 500 with
                        // 120 earned deducts 380 and leaves 120, while balance 100 with 120 earned
                        // skips the deduction and counts as not needed.
                        if (memberInfoVo.getCountIntegral() - integralRg > 0) {
                            log.info("积分清零任务taskcode={},i={},j={},开始积分清零", vo.getTaskCode(), finalI, finalJ);
                            ResponseData<String> responseData = deductIntegral(memberInfoVo.getMemberCode(), integralRg, memberInfoVo.getCountIntegral(), vo.getSysCompanyId(), vo.getSysBrandId());
                            log.info("积分清零任务taskcode={},i={},j={},完成积分清零", vo.getTaskCode(), finalI, finalJ);
                            if (responseData.getCode() != 0) {
                                log.error("method deductIntegral error:" + responseData.getMessage());
                                throw new Exception("method deductIntegral error:" + responseData.getMessage());
                            }
                            // The success state is set only after the deduction call returns code
                            // 0; an error code throws into the catch instead.
                            state = MbrIntegralResetConstants.INTEGRAL_STATE_SUCCESS;
                            if (integralRg >= memberInfoVo.getCountIntegral()) {
                                log.info("积分清零任务taskcode={},i={},j={},不需要清零", vo.getTaskCode(), finalI, finalJ);
                                updateIntegralState(vo.getIntegralResetId(), MbrIntegralResetConstants.INTEGRAL_STATE_NONEED);
                            }
                        }
                        log.info("积分清零任务taskcode={},i={},j={},开始更新任务表", vo.getTaskCode(), finalI, finalJ);
                        // Each member ends in exactly one counter update on the task row: success,
                        // not needed, or (in the catch) failure.
                        updateIntegralState(vo.getIntegralResetId(), state);
                        log.info("积分清零任务taskcode={},i={},j={},完成更新任务表", vo.getTaskCode(), finalI, finalJ);
                        // The dispatch thread has already counted every member once the last one
                        // is submitted, so a worker that finishes afterwards sees the counter
                        // equal the total and closes the task. With a total of 3, any worker
                        // finishing after the third dispatch reads 3.
                        if (redisTemplateService.getIncrValue(integralMbrNumRedisKey) == integralMbrAllNum) {
                            log.info("正常情况下,最后一条会员数据,条数:{},修改任务状态", integralMbrAllNum);
                            updateIntegralEnd(vo.getIntegralResetId());
                        }
                    } catch (final Exception e) {
                        log.info("enter customized ServiceintegralChangeOperate memberCode:{},异常信息:{}", memberInfoVo.getMemberCode(), ExceptionUtils.getStackTrace(e));
                        // A fail row with state false records the member for runFill, carrying the
                        // task's brand, company and keep date, which runFill reuses.
                        CusUrMbrIntegralFailPO cusUrMbrIntegralFailPO = new CusUrMbrIntegralFailPO();
                        cusUrMbrIntegralFailPO.setIntegralResetId(vo.getIntegralResetId());
                        cusUrMbrIntegralFailPO.setMemberCode(memberInfoVo.getMemberCode());
                        cusUrMbrIntegralFailPO.setCreateDate(new Date());
                        cusUrMbrIntegralFailPO.setSysCompanyId(vo.getSysCompanyId());
                        cusUrMbrIntegralFailPO.setSysBrandId(vo.getSysBrandId());
                        cusUrMbrIntegralFailPO.setTaskName(vo.getTaskName());
                        cusUrMbrIntegralFailPO.setState(false);
                        cusUrMbrIntegralFailPO.setStartDate(vo.getStartDate());
                        cusUrMbrIntegralFailPO.setKeepDate(vo.getKeepDate());
                        cusUrMbrIntegralFailPO.setValid(true);
                        cusUrMbrIntegralFailPOMapper.insertSelective(cusUrMbrIntegralFailPO);
                        updateIntegralState(vo.getIntegralResetId(), MbrIntegralResetConstants.INTEGRAL_STATE_FAIL);
                        // Failures take part in the last-member check too, so a run whose last
                        // worker fails still gets closed.
                        if (redisTemplateService.getIncrValue(integralMbrNumRedisKey) == integralMbrAllNum) {
                            log.info("异常情况下,最后一条会员数据,条数:{},修改任务状态", integralMbrAllNum);
                            updateIntegralEnd(vo.getIntegralResetId());
                        }
                        log.info("积分清零任务taskcode={},i={},j={},异常更新任务表", vo.getTaskCode(), finalI, finalJ);
                    }
                });
                log.info("积分清零任务taskcode={},i={},j={},单个会员循环执行完成", vo.getTaskCode(), i, finalJ);
            }
            // 处理完本轮会员后设置新的minMbrId
            minMbrId = memberInfoModelList.get(memberInfoModelList.size() - 1).getMbrMemberId();
            log.info("积分清零任务taskcode={},i={},该批量清零完成", vo.getTaskCode(), i);
        }
    }

    /**
     * Moves the search to the next batch. With a cursor, it sets a range on mbrMemberId with only
     * a minimum and resets to page 1. With a null cursor, it falls back to the next page number so
     * the loop in runMbrIntegralReset still advances.
     */
    private void buildNextMembersInfoSearchVo(final MembersInfoSearchVo membersInfoSearchVo, final Long minMbrId) {
        log.info("本搜索最小一个会员mbrMemberId:{}", minMbrId);
        if (minMbrId != null) {
            final List<SearchRangRequest> searchRangRequestList = new ArrayList<>();
            final SearchRangRequest<Object> objectSearchRangRequest = new SearchRangRequest<>();
            objectSearchRangRequest.setMin(minMbrId.toString());
            searchRangRequestList.add(objectSearchRangRequest);
            membersInfoSearchVo.setMbrMemberIdRanges(searchRangRequestList);
            membersInfoSearchVo.setPageNumber(1);
        } else {
            log.info("mbrMemberId为空,为避免死循环,需要强制分页");
            membersInfoSearchVo.setPageNumber(
                    membersInfoSearchVo.getPageNumber() + 1);
        }
    }

    private MembersInfoSearchVo buildMembersInfoSearchVo(final CusUrMbrIntegralResetPO vo) {
        // Builds the base search for a run from the task's brand, company, level and keep date.
        // The ascending mbrMemberId order is what lets runMbrIntegralReset use the last member of
        // a batch as the next cursor, and a blank level means no level filter.
        final MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
        membersInfoSearchVo.setBrandId(vo.getSysBrandId());
        membersInfoSearchVo.setSysCompanyId(vo.getSysCompanyId());
        membersInfoSearchVo.setPageNumber(1);
        membersInfoSearchVo.setPageSize(MbrIntegralResetConstants.pageOneThousand);
        final List<Order> orderByList = new ArrayList<>();
        final Order orderBy = new Order();
        orderBy.setDirection(DirectionEnum.ASC);
        orderBy.setProperty("mbrMemberId");
        orderByList.add(orderBy);
        membersInfoSearchVo.setOrders(orderByList);
        if (StringUtils.isNotBlank(vo.getLevel())) {
            final List<Long> levelID = new ArrayList<>();
            levelID.add(Long.valueOf(vo.getLevel()));
            membersInfoSearchVo.setLevelID(levelID);
        }
        //查询有效会员
        membersInfoSearchVo.setOpenCardTimeFrom(vo.getKeepDate());
        return membersInfoSearchVo;
    }


    /**
     * Deducts nowIntegral minus IntegralRg through the integral-change service, so balance 500
     * with 120 earned sends 380. When IntegralRg is not below nowIntegral, no call is made and a
     * fresh ResponseData is returned untouched. Otherwise the service's code and message are
     * copied into the response for callers to check against 0.
     */
    public ResponseData<String> deductIntegral(String memberCode, int IntegralRg, int nowIntegral, Long sysCompanyId, Long brandId) {
        ResponseData<String> responseData = new ResponseData<>();
        if (IntegralRg < nowIntegral) {
            IntegralChangeRequestModel changeRequestModel = new IntegralChangeRequestModel();
            changeRequestModel.setBrandId(brandId);
            changeRequestModel.setSysCompanyId(sysCompanyId);
            changeRequestModel.setMemberCode(memberCode);
            changeRequestModel.setChangeBills("积分清零");
            changeRequestModel.setChangeIntegral((nowIntegral - IntegralRg));
            changeRequestModel.setChangeType("1");
            changeRequestModel.setBusinessType("3");
            log.info("enter customizedintegralChangeOperate  method param:" + MbrIntegralResetImpl.class.getName(), JSONObject.toJSONString(changeRequestModel));
            IntegralChangeResponseModel vo = integralChangeApiService.integralChangeOperate(changeRequestModel);
            log.info("enter customizedintegralChangeOperate  method out:" + MbrIntegralResetImpl.class.getName(), JSONObject.toJSONString(vo));
            responseData.setCode(vo.getCode());
            responseData.setMessage(vo.getMessage());
        }
        return responseData;
    }

    /**
     * 统计会员在保留日期到开始日期之间的收入积分合计
     */
    public ResponseData<Integer> delIntegralByMemberCode(String memberCode, Long brandId, String keepDate, String startDate) {
        // The earned sum is returned in data with the default code; any failure leaves data null
        // and sets the FAILED code, so callers must check the code before unboxing the result.
        ResponseData<Integer> responseData = new ResponseData<>();
        log.info("enter customized delIntegralByMemberCode method param:" + memberCode + brandId + keepDate + startDate);
        try {
            // Matches one member's records of the brand with changeWay "2", the same value the sum
            // aggregation below filters on.
            BoolQueryBuilder builder = QueryBuilders.boolQuery();
            builder.must(QueryBuilders.matchQuery("brandId", brandId));
            builder.must(QueryBuilders.matchQuery("memberCode", memberCode));
            builder.must(QueryBuilders.matchQuery("changeWay", "2"));

            BoolQueryBuilder createTimeBuilder = QueryBuilders.boolQuery();
            // Both bounds are inclusive and read in Asia/Shanghai; dateFormat rewrites each
            // "yyyy-MM-dd HH:mm:ss" string into the ISO form with a +0800 offset.
            createTimeBuilder.must(QueryBuilders.rangeQuery("changeDate").
                    includeLower(true).
                    includeUpper(true).
                    timeZone(ASIA_SHANGHAI).
                    from(dateFormat(keepDate)).
                    to(dateFormat(startDate)));
            builder.filter(createTimeBuilder);

            final Gson gson = new Gson();
            // The Elasticsearch builder's JSON text is parsed into a Gson JsonObject because
            // Flummi's setQuery takes Gson JSON.
            final JsonObject jsonObj = gson.fromJson(builder.toString(), JsonObject.class);
            SearchRequestBuilder searchRequestBuilder = flummi.prepareSearch("t_mbr_integral_record")
                    .setTypes("doc")
                    .setQuery(jsonObj);

            // The filter aggregation repeats the changeWay "2" term, and its sum sub-aggregation
            // adds up changeIntegral over the matched records.
            searchRequestBuilder.addAggregation(new FilterAggregationBuilder("sum_GroupName")
                    .withFilter(de.otto.flummi.query.QueryBuilders.termQuery("changeWay", "2"))
                    .subAggregation(new SumAggregationBuilder("sum_changeIntegral", "changeIntegral")));
            log.info("delIntegralByMemberCode入参条件：{}", JSONObject.toJSONString(searchRequestBuilder));
            SearchResponse searchResponse = searchRequestBuilder.execute();

            AggregationResult sum_changeIntegral = searchResponse.getAggregations().get("sum_GroupName").getNestedAggregations().get("sum_changeIntegral");
            log.info("delIntegralByMemberCode out：" + sum_changeIntegral.toString().replace("}", "").
                    replace("SumAggregationResult{value=", ""));
            // The integer is cut out of the aggregation's toString text:
            // "SumAggregationResult{value=350.0}" loses ".0}" and the prefix, leaving "350", so
            // this relies on that exact text format.
            responseData.setData(Integer.valueOf(sum_changeIntegral.toString().replace(".0}", "").
                    replace("SumAggregationResult{value=", "")));

        } catch (Exception e) {
            log.error("enter customized delIntegralByMemberCode method param:" + memberCode + brandId + keepDate + startDate);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
        }
        return responseData;
    }

    /**
     * Bumps one set of the task's counters, chosen by state, and marks the task as executing.
     * Success, failure and not-needed each put EXEC_NUMBER into their own counter and into
     * alreadyNumber for updateNumberByPrimaryKey to apply; state 3 only sets the success remark.
     * The code is set to 200 only when the update did not hit exactly one row.
     */
    public ResponseData<String> updateIntegralState(Long integralResetId, final int state) {
        ResponseData<String> result = new ResponseData<>();
        final CusUrMbrIntegralResetPO po = new CusUrMbrIntegralResetPO();
        if (state == 3) {
            po.setRemark(SysResponseEnum.SUCCESS.getMessage());
        } else if (state == MbrIntegralResetConstants.INTEGRAL_STATE_SUCCESS) {
            po.setSuccessfullyNumber(MbrIntegralResetConstants.EXEC_NUMBER);
            po.setAlreadyNumber(MbrIntegralResetConstants.EXEC_NUMBER);
        } else if (state == MbrIntegralResetConstants.INTEGRAL_STATE_FAIL) {
            po.setFailureNumber(MbrIntegralResetConstants.EXEC_NUMBER);
            po.setAlreadyNumber(MbrIntegralResetConstants.EXEC_NUMBER);
        } else if (state == MbrIntegralResetConstants.INTEGRAL_STATE_NONEED) {
            po.setZeroNumber(MbrIntegralResetConstants.EXEC_NUMBER);
            po.setAlreadyNumber(MbrIntegralResetConstants.EXEC_NUMBER);
        }
        po.setIntegralResetId(integralResetId);
        po.setPerformState(MbrIntegralResetConstants.PERFORM_STATE_EXECUTING);
        po.setPerformStateName("执行中");
        final int i = cusUrMbrIntegralResetPOMapper.updateNumberByPrimaryKey(po);
        if (i != 1) {
            result.setCode(200);
        }
        return result;
    }

    /**
     * Closes a task through updatePerformStateByPrimaryKey; as in updateIntegralState, code 200 is
     * set only when the update did not hit exactly one row, and data is always an empty string.
     */
    public ResponseData<String> updateIntegralEnd(Long integralResetId) {
        ResponseData<String> result = new ResponseData<>();
        int i = cusUrMbrIntegralResetPOMapper.updatePerformStateByPrimaryKey(integralResetId);
        if (i != 1) {
            result.setCode(200);
        }
        result.setData("");
        return result;
    }

    @Override
    public ResponseData<PageInfo<CusUrMbrIntegralResetPO>> addMbrIntegralResetList(CusUrMbrAddIntegralResetVO vo, SysAccountPo loginUser) {
        log.info("enter customized getList method param:" + MbrIntegralResetImpl.class.getName(), JSONObject.toJSONString(vo));
        ResponseData<PageInfo<CusUrMbrIntegralResetPO>> result = new ResponseData<>();
        // A new task is refused while any task of the same company, brand and level is in perform
        // state 1 or 2.
        if(!isAllowAddByLevelAndPerformStateCount(loginUser.getSysCompanyId(), loginUser.getBrandId(), vo.getLevel())){
            result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_ADD_ALREADY_EXISTS.getCode());
            result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_ADD_ALREADY_EXISTS.getMessage());
            return result;
        }
        final CusUrMbrIntegralResetPO po = new CusUrMbrIntegralResetPO();
        final MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
        membersInfoSearchVo.setBrandId(loginUser.getBrandId());
        membersInfoSearchVo.setSysCompanyId(loginUser.getSysCompanyId());
        membersInfoSearchVo.setPageNumber(1);
        membersInfoSearchVo.setPageSize(10);
        if (StringUtils.isNotBlank(vo.getLevel())) {
            final List<Long> levelID = new ArrayList<>();
            levelID.add(Long.valueOf(vo.getLevel()));
            membersInfoSearchVo.setLevelID(levelID);
        }
        //定时任务逻辑
        if(null!=vo.getExecutionType()&& 1==vo.getExecutionType()){
            Date date = clearPointConvertDateUtils.convertDate(vo.getKeepYear(), vo.getKeepDateStr());
            if(null==date){
                log.info("积分清零任务保留时间转换异常");
                result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_ERROR.getCode());
                result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_ERROR.getMessage());
                return result;
            }
            Date startDate=clearPointConvertDateUtils.convertDate(3,vo.getStartDateStr());
            if(null==startDate){
                log.info("积分清零任务开始时间转换异常");
                result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_ERROR.getCode());
                result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_ERROR.getMessage());
                return result;
            }
            // The run must come strictly after the keep date; equal times are refused as well.
            if(startDate.getTime()<=date.getTime()){
                log.info("执行时间应大于清零范围时间条件");
                result.setCode(MbrIntegralResetResponseEnum.KEEP_DATE_GT_STATE_DATE_ERROR.getCode());
                result.setMessage(MbrIntegralResetResponseEnum.KEEP_DATE_GT_STATE_DATE_ERROR.getMessage());
                return result;
            }
            //开始时间已过时，开始时间和保留时间都顺延一年
            if(startDate.getTime()<=new Date().getTime()){

                Calendar startSearchCalendar = Calendar.getInstance();
                startSearchCalendar.setTime(startDate);
                startSearchCalendar.add(Calendar.YEAR, 1);
                startDate=startSearchCalendar.getTime();

                Calendar keepSearchCalendar=Calendar.getInstance();
                keepSearchCalendar.setTime(date);
                keepSearchCalendar.add(Calendar.YEAR, 1);
                date=keepSearchCalendar.getTime();
            }
            //保留时间
            vo.setStartDate(startDate);
            vo.setKeepDate(date);
        }
        // The member count uses the open-card-time filter from the keep date, matching the filter
        // used when the task runs.
        membersInfoSearchVo.setOpenCardTimeFrom(vo.getKeepDate());
        ResponseData<PageInfo<MemberInfoVo>> memberInfoModelLists = membersAdvancedSearchApiService.search(membersInfoSearchVo);
        if (null != memberInfoModelLists.getData()) {
            // Target and should numbers both start as the member total; they stay unset when the
            // search returns no data.
            po.setTargetNumber((int) (memberInfoModelLists.getData().getTotal()));
            po.setShouldNumber((int) (memberInfoModelLists.getData().getTotal()));
        }
        po.setTaskCode(UUIDGenerator.get12UUID());
        po.setLevel(vo.getLevel());
        po.setSysCompanyId(loginUser.getSysCompanyId());
        po.setSysBrandId(loginUser.getBrandId());
        po.setCreateDate(new Date());
        po.setCreateUserId(loginUser.getSysAccountId());
        po.setCreateUserName(loginUser.getName());
        po.setValid(true);
        po.setAlreadyNumber(MbrIntegralResetConstants.PERFORM_NUMBER);
        po.setSuccessfullyNumber(MbrIntegralResetConstants.PERFORM_NUMBER);
        po.setFailureNumber(MbrIntegralResetConstants.PERFORM_NUMBER);
        po.setZeroNumber(MbrIntegralResetConstants.PERFORM_NUMBER);
        po.setPerformState(MbrIntegralResetConstants.PERFORM_STATE_WAIT);
        po.setPerformStateName("待执行");

        po.setStartDateStr(vo.getStartDateStr());
        po.setKeepDateStr(vo.getKeepDateStr());
        po.setDays(vo.getDays());
        po.setKeepYear(vo.getKeepYear());
        po.setStartYear(vo.getStartYear());
        po.setExecutionType(vo.getExecutionType());
        po.setSendMsgStatus(vo.getSendMsgStatus());
        po.setLevelName(vo.getLevelName());
        po.setTaskName(vo.getTaskName());

        //当天0点
        Date toDayStart = DateUtil.getStartDateOfDay(TimeUtils.getNowDate());
        Date keepDate = vo.getKeepDate(); // 积分清零的保留日期

        // 当天0点前2年
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toDayStart);
        calendar.add(Calendar.YEAR, -2);
        Date twoYearsAgoDate = calendar.getTime();

        //判断积分清零的保留日期是否大于前两年
        if (keepDate.getTime() < twoYearsAgoDate.getTime()) {
            result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_ADD_KEEPDATE_ERROR.getCode());
            result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_ADD_KEEPDATE_ERROR.getMessage());
            return result;
        }
        po.setKeepDate(keepDate);

        //判断积分清零的开始日期是否在当前日期之后的不超过一年
        Date startDate = vo.getStartDate(); // 积分清零的开始日期

        // 明天0点(startDate最小值)
        calendar.setTime(toDayStart);
        calendar.add(Calendar.DATE, 1);
        Date lastDayDate = calendar.getTime();

        // 当天0点后1年（startDate最大值）
        calendar.setTime(toDayStart);
        calendar.add(Calendar.YEAR, 1);
        Date lastYearDate = calendar.getTime();

        // The start must fall between tomorrow 00:00 and today 00:00 plus one year, both ends
        // included, so a start later today is refused as well.
        if (startDate.getTime() < lastDayDate.getTime() || startDate.getTime() > lastYearDate.getTime()) {
            result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_ADD_STARTDATE_ERROR.getCode());
            result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_ADD_STARTDATE_ERROR.getMessage());
            return result;
        }
        po.setStartDate(startDate);

        // The insert result decides the response code below; the batch insert that follows does
        // not affect it.
        int i = cusUrMbrIntegralResetPOMapper.insertSelective(po);
        cusUrMbrIntegralResetPOMapper.updateByPrimaryKeySelective(po);

        //插入批次表
        try {
            // The batch row is copied from the task row with its own batch code; a failure here is
            // only printed, and the task row stays.
            CusUrMbrIntegralResetBatchPO batchPO=new CusUrMbrIntegralResetBatchPO();
            BeanUtils.copyProperties(batchPO,po);
            batchPO.setBatchCode(UUIDGenerator.get12UUID());
            cusUrMbrIntegralResetBatchPOMapper.insertSelective(batchPO);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (i != 1) {
            result.setCode(200);
        }
        result.setData(new PageInfo<CusUrMbrIntegralResetPO>());
        return result;
    }



    @Override
    public ResponseData<PageInfo<CusUrMbrIntegralResetPO>> disableMbrIntegralReset(Long integralResetId, SysAccountPo loginUser) {
        log.info("enter customized getList method param:" + MbrIntegralResetImpl.class.getName(), JSONObject.toJSONString(integralResetId));
        ResponseData<PageInfo<CusUrMbrIntegralResetPO>> result = new ResponseData<>();
        CusUrMbrIntegralResetPO cusUrMbrIntegralReset = cusUrMbrIntegralResetPOMapper.selectByPrimaryKey(integralResetId);
        Integer performState = cusUrMbrIntegralReset.getPerformState();
        // Tasks in state 2 (executing) or 3 (complete) cannot be disabled; any other state can.
        if (performState == 2) { //状态为执行中时，不允许禁用
            result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_DISABLE_STATEEXEC_ERROR.getCode());
            result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_DISABLE_STATEEXEC_ERROR.getMessage());
            return result;
        }
        if (performState == 3) { //状态为已完成时，不允许禁用
            result.setCode(MbrIntegralResetResponseEnum.OPERATE_FAILED_DISABLE_STATECOMPLETE_ERROR.getCode());
            result.setMessage(MbrIntegralResetResponseEnum.OPERATE_FAILED_DISABLE_STATECOMPLETE_ERROR.getMessage());
            return result;
        }
        // The partial update sets only the disabled state, validity false and the modifier fields.
        CusUrMbrIntegralResetPO po = new CusUrMbrIntegralResetPO();
        po.setIntegralResetId(integralResetId);
        po.setPerformState(MbrIntegralResetConstants.PERFORM_STATE_PROHIBIT);
        po.setPerformStateName("已禁用");
        po.setModifiedDate(new Date());
        po.setModifiedUserId(loginUser.getSysAccountId());
        po.setModifiedUserName(loginUser.getName());
        po.setValid(false);
        int i = cusUrMbrIntegralResetPOMapper.updateByPrimaryKeySelective(po);
        if (i != 1) {
            result.setCode(200);
        } else {
            // 发送禁用消息
            CusUrMbrIntegralResetPO cusUrMbrIntegralResetPo = cusUrMbrIntegralResetPOMapper.selectByPrimaryKey(integralResetId);
            DisableIntegralResetAboutExpireModel disableIntegralModel = new DisableIntegralResetAboutExpireModel();
            disableIntegralModel.setCompanyId(cusUrMbrIntegralResetPo.getSysCompanyId());
            disableIntegralModel.setBrandId(cusUrMbrIntegralResetPo.getSysBrandId());
            disableIntegralModel.setLevel(cusUrMbrIntegralResetPo.getLevel());
            disableIntegralModel.setKeepDate(cusUrMbrIntegralResetPo.getKeepDate());

            Destination destination = new Destination();
            destination.setTopic("DISABLE_INTEGRAL_RESET_ABOUT_EXPIRE");
            log.info("DisableIntegralResetAboutExpire send RocketMqMessage :destination:{},disableIntegralModel:{}",
                    JacksonUtil.bean2Json(destination), JacksonUtil.bean2Json(disableIntegralModel));
            rocketMQTemplate.asyncSend(destination, JacksonUtil.bean2Json(disableIntegralModel));
        }
        result.setData(new PageInfo<CusUrMbrIntegralResetPO>());
        return result;
    }

    // yyyy-MM-dd HH:mm:ss格式的日期对象转+0800的格式字符串对象
    private static String dateFormat(final String dateStr) {
        // A blank input returns null, which leaves that side of the Elasticsearch range open.
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        return DateUtil.format(DateUtil.parse(dateStr, YYYY_MM_DD_HH_MM_SS),
                YYYY_MM_DD_T_HH_MM_SS_SSS_0800);
    }

    /**
     * 根据清零范围筛选执行状态为1或2（执行中）的清零任务，判断是否允许新增清零任务
     * @param sysCompanyId 公司id
     * @param sysBrandId 品牌id
     * @param level 会员范围
     * @return
     */
    private boolean isAllowAddByLevelAndPerformStateCount(Long sysCompanyId, Long sysBrandId, String level){
        // Any task of this company, brand and level in perform state 1 or 2 blocks the add; an
        // empty result allows it.
        List<Long> performStateList = cusUrMbrIntegralResetPOMapper.selectByLevel(sysCompanyId,sysBrandId,level);
        for (Long performState : performStateList){
            if(performState.longValue() == 1L
                    || performState.longValue() == 2L){
                return false;
            }
        }
        return true;
    }
}
