/*
 * Manages member stored-value cards for one company and brand. It lists and exports cards and
 * their change records, opens cards one at a time or from an uploaded Excel sheet, recharges cards
 * from a sheet, replays audited batches, moves balance between members, records consumption and
 * answers card lookups. Each batch import first writes a task header. It then either processes
 * every row on ThreadPool and waits on a CountDownLatch, or stores the rows as pending task
 * details for auditAddBatchStorageCard to replay later. Card creation and balance changes are
 * handed to StorageOpsService, and member data comes from UrMemberApiService. Exports call this
 * class's own public query methods by reflection and report progress through a file task.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.FileImportTempPo;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.SysAccountServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.StorageCardListRequestVO;
import com.quatatec.connectorservice.entity.common.StorageCardRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.Aes32;
import com.quatatec.customized.common.utils.Assert;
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
import com.quatatec.customized.company.ur.members.models.storage.Model.StorageCardExcelModel;
import com.quatatec.customized.company.ur.members.models.storage.Model.StorageCardModel;
import com.quatatec.customized.company.ur.members.models.storage.Model.StorageMoneyModel;
import com.quatatec.customized.company.ur.members.models.storage.dto.ConsumeStorageDto;
import com.quatatec.customized.company.ur.members.models.storage.dto.SendStorageDTO;
import com.quatatec.customized.company.ur.members.models.storage.vo.AuditAddBatchVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryRecordResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageCardRecordVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageRequestVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskDetailVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.StorageRecordVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.TaskDetailVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.UpdateStorageRequestVo;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.company.ur.members.service.StorageOpsService;
import com.quatatec.customized.facade.enums.AddBatchEnum;
import com.quatatec.customized.facade.enums.StorageCardDonate.StorageCardDonateFromStatusEnum;
import com.quatatec.customized.facade.enums.StorageCardDonate.StorageCardDonateOverStatusEnum;
import com.quatatec.customized.facade.enums.StorageCardDonate.StorageCardDonateToStatusEnum;
import com.quatatec.customized.facade.enums.StorageOpsTypeEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonate;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonateExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKDETAILPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKDETAILPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKPOExample;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardSendVO;
import com.quatatec.customized.facade.models.vo.StorageCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryStorageCardRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryStorageCardResponseVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryVipCardRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryVipCardResponseVO;
import com.quatatec.customized.mappers.CusUrMbrStorageCardDonateMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardPOMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardRecordPOMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardTASKDETAILPOMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardTASKPOMapper;
import com.quatatec.members.facade.service.api.CardGenerateApiService;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MemberRequestCardNoVo;
import com.quatatec.members.facade.ur.vo.MemberResponseCardNoVo;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.MembersExistRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;
import org.thymeleaf.util.ListUtils;

import tk.mybatis.mapper.util.StringUtil;

/**
 * Spring service bean whose only state is the injected collaborators and constant fields. Batch
 * workers share only the counters and latches created inside each method call. Exports look up
 * methods on this.getClass() by name and pass the bean name storageCardServiceImpl, which Spring
 * derives from the class name. Renaming the class or any of the looked-up methods therefore breaks
 * exports at run time, not at compile time.
 */
@Service
public class StorageCardServiceImpl implements StorageCardService {

    private static final Logger log = LoggerFactory.getLogger(StorageCardServiceImpl.class);
    /**
     * Smallest transfer accepted by sendStorageCard. It is compared with the integer part of the
     * amount, so 49.99 is refused while 50.50 passes.
     */
    private static final Integer MIN_SEND_BALANCE = 50;
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000. scanTaskReceivedStorageCard only
     * handles pending transfers older than this.
     */
    private static final long ONEDAY_MS = 24*60*60*1000L;

    @Autowired
    private CusUrMbrStorageCardPOMapper cusUrMbrStorageCardPOMapper;

    @Autowired
    private CusUrMbrStorageCardRecordPOMapper cusUrMbrStorageCardRecordPOMapper;

    @Autowired
    private CusUrMbrStorageCardDonateMapper cusUrMbrStorageCardDonateMapper;

    /**
     * Remote member service used to resolve VIP card numbers, member codes, names, phones and
     * levels. Import rows call it at least once each, so large sheets make many remote calls.
     */
    @Autowired
    private UrMemberApiService urMemberApiService;

    /**
     * Performs the actual card writes. Creation, balance updates, transfers, receipts and
     * consumption all end in this service, while this class only validates and assembles the
     * inputs.
     */
    @Autowired
    private StorageOpsService storageOpsService;

    /**
     * Produces card numbers from a property code and a digit precision. Only addStorageCard uses
     * it, when remark is 1 or 3.
     */
    @Autowired
    private CardGenerateApiService cardGenerateApiService;

    /**
     * Used only by sendStorageCard, to push the sender's balance change after a transfer. The
     * returned Result is logged and not checked.
     */
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    /**
     * Supplies the storage domain that uploaded import paths are joined to before download.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Reports whether function C0004 needs an audit for a brand. Both Excel imports consult it
     * after writing their task header.
     */
    @Autowired
    private SysCheckConfigServiceRpc sysCheckConfigServiceRpc;

    /**
     * Task header table, one row per import, addressed by a CZK-prefixed task code. Status moves
     * between the AddBatchEnum codes.
     */
    @Autowired
    private CusUrMbrStorageCardTASKPOMapper cusUrMbrStorageCardTASKPOMapper;

    /**
     * Creates the audit record for a pending batch and later updates it with the audit decision.
     */
    @Autowired
    private SysCheckServiceRpc sysCheckServiceRpc;

    /**
     * Task detail table, one row per imported line, linked to its header through taskCode. Each
     * row holds status, fail reason, member data and, for recharges, the amount.
     */
    @Autowired
    private CusUrMbrStorageCardTASKDETAILPOMapper cusUrMbrStorageCardTASKDETAILPOMapper;

    /**
     * Registers export jobs, stores their progress and download link, and serves template URLs.
     */
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    @Autowired
    private SysAccountServiceRpc sysAccountServiceRpc;

    /**
     * Holds short-lived keys that make storageConsume refuse a second call carrying the same
     * verifyId.
     */
    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    /**
     * Property codes handed to the card-number generator. urCardNo is used for remark 1 and
     * urCardDonateNo for remark 3, the cards opened when a member receives a transfer.
     */
    private final String cardPropertyCode = "urCardNo";
    private final String cardDonatePropertyCode = "urCardDonateNo";
    /**
     * Storage card numbers in batch creation must be one or more ASCII letters or digits. URV123
     * passes, while AB-12 and an empty string fail.
     */
    private final String regex = "^[A-Za-z0-9]+$";
    /**
     * Whole-number amounts for recharge rows. Because it is used through matcher().matches(), the
     * whole text must fit one alternative: 120, -5 and 0 pass, and 12.5, 007 and +3 fail.
     */
    private final String updateRegex = "^-?[1-9]\\d*|0$";
    /**
     * Compiled once and shared by all recharge worker threads. A compiled Pattern may be used from
     * several threads because each matcher() call creates its own Matcher.
     */
    private final Pattern pattern = Pattern.compile(updateRegex);
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Two search modes produce the same result shape. With no member filter it pages card rows
     * first and then adds member data. With any of condition, name, phone or VIP card number it
     * searches members first and then pages their cards. In both modes the entries are keyed by
     * member code, and the page total comes from the card query. The account in optional must be
     * present, since get() throws on an empty Optional.
     */
    @Override
    public PageInfo<QueryStorageResponseVo> queryStorageCardList(QueryStorageRequestVo queryStorageRequestVo, Optional<SysAccountPO> optional, Pageable pageable) {

        // 返回值
        log.info("enter StorageCardServiceImpl queryStorageCardList param {}",JacksonUtil.bean2Json(queryStorageRequestVo));
        ResponseData responseData = new ResponseData();
        SysAccountPO currentUser = optional.get();

        HashMap<String, QueryStorageResponseVo> storageResMap = new HashMap<>();

        // es查询参数
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        // Both modes restrict the member search to the account's company and brand.
        membersEsRequestVo.setSysCompanyId(currentUser.getSysCompanyId());
        membersEsRequestVo.setBrandId(currentUser.getBrandId());

        // 返回的分页对象
        Page<CusUrMbrStorageCardPO> page = null;
        // 无几个搜索条件的默认查询
        if (StringUtils.isAllEmpty(queryStorageRequestVo.getCondition(),queryStorageRequestVo.getMemberName(),queryStorageRequestVo.getPhone(),queryStorageRequestVo.getVipCardNo())){

            // Reached when condition, memberName, phone and vipCardNo are all empty. storageCardNo
            // alone can still narrow the card query.
            List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS = new ArrayList<>();
            ArrayList<String> memberCodeList = new ArrayList<>();

            // With no card number, every card of the company and brand is paged, newest first,
            // through PageHelper.
            if (StringUtils.isEmpty(queryStorageRequestVo.getStorageCardNo())){
                CusUrMbrStorageCardPOExample cusUrMbrStorageCardPOExample = new CusUrMbrStorageCardPOExample();
                cusUrMbrStorageCardPOExample.setOrderByClause("create_date desc");
                CusUrMbrStorageCardPOExample.Criteria criteria = cusUrMbrStorageCardPOExample.createCriteria();

                criteria.andSysCompanyIdEqualTo(currentUser.getSysCompanyId());
                criteria.andBrandIdEqualTo(currentUser.getBrandId());

                // 启用分页
                page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(()->cusUrMbrStorageCardPOMapper.selectByExample(cusUrMbrStorageCardPOExample));
                // assembleObject fills memberCodeList and the map from the current page only, so
                // the member lookup below is limited to this page's holders.
                assembleObject(page.getResult(),memberCodeList,storageResMap);
            }else {
                // With a card number, the mapper's queryStorageCard is paged instead. An empty
                // result surfaces as a CustomizedException, not as an empty page.
                page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(()->cusUrMbrStorageCardPOMapper.queryStorageCard(queryStorageRequestVo.getStorageCardNo()));

                if (page.getResult().size() == 0){
                    throw new CustomizedException("查询储值卡失败");
                }
                cusUrMbrStorageCardPOS.add(page.getResult().get(0));
                assembleObject(page.getResult(),memberCodeList,storageResMap);
            }

            // The member lookup is restricted to the page's member codes, using page 1 with size
            // 1000. This covers a card page as long as the caller's page size does not exceed
            // 1000.
            membersEsRequestVo.setMemberCodeList(memberCodeList);
            membersEsRequestVo.setPageNum(1);

            // 设置大点
            membersEsRequestVo.setPageSize(1000);

            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            // Only an explicit FAILED code is rejected. Any other code goes on to read
            // getData().getList().
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()){
                throw new CustomizedException("查询会员失败");
            }

            List<MembersEsResponseVo> list = membersList.getData().getList();
            // Copies name, VIP card number and phone onto the entry with the same member code.
            // Members missing from the map are ignored, and entries without a matching member keep
            // empty member fields.
            list.forEach(member->{
                if (storageResMap.containsKey(member.getMemberCode())){
                    QueryStorageResponseVo storageResponseVo = storageResMap.get(member.getMemberCode());
                    storageResponseVo.setVipName(member.getName());
                    storageResponseVo.setVipCardNo(member.getCardNo());
                    storageResponseVo.setPhone(member.getPhone());
                }

            });

            // 对结果重新按时间排序
            ArrayList<QueryStorageResponseVo> queryStorageResponseVos = new ArrayList<>(storageResMap.values());
            // HashMap values come back in no defined order, so the page is re-sorted newest first.
            // Entries created at 09:00, 11:00 and 10:00 come out as 11:00, 10:00, 09:00. A
            // comparison that throws is printed and treated as equal.
            queryStorageResponseVos.sort((o1, o2) -> {
                try {
                    // 根据遍历出的两个Data类型进行日期降序
                    Date former = o1.getCreateDate();
                    Date latter = o2.getCreateDate();
                    return Long.compare(latter.getTime(), former.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            });

            // The list is wrapped in a PageInfo whose total is overwritten with the card query's
            // total. Paging controls therefore see the full card count, not the size of this page.
            PageInfo<QueryStorageResponseVo> pageInfo = new PageInfo<>(queryStorageResponseVos);
            pageInfo.setTotal(page.getTotal());

            return pageInfo;
        }

        // 有几个搜索条件的处理
        // 对会员的查询
        if (StringUtils.isNotBlank(queryStorageRequestVo.getCondition())){
            // Each member-side filter is copied only when non-blank, so an empty input never
            // narrows the search.
            membersEsRequestVo.setCondition(queryStorageRequestVo.getCondition());
        }

        if (StringUtils.isNotBlank(queryStorageRequestVo.getMemberName())){
            membersEsRequestVo.setName(queryStorageRequestVo.getMemberName());
        }

        if (StringUtils.isNotBlank(queryStorageRequestVo.getPhone())){
            membersEsRequestVo.setPhone(queryStorageRequestVo.getPhone());
        }

        if (StringUtils.isNotBlank(queryStorageRequestVo.getVipCardNo())){
            membersEsRequestVo.setCardNo(queryStorageRequestVo.getVipCardNo());

        }

        // The member search takes page 1 with up to 1000 matches. Cards of members beyond those
        // 1000 are not considered.
        membersEsRequestVo.setPageNum(1);
        membersEsRequestVo.setPageSize(1000);

        ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
        if (membersList.getCode() == SysResponseEnum.FAILED.getCode()){
            throw new CustomizedException("查询会员失败");
        }

        // A search that matches no member ends with a CustomizedException rather than an empty
        // page.
        if (membersList.getData().getList().size() == 0){
            throw new CustomizedException("未查询到数据");
        }

        // 会员查询成功进行下一步操作
        // 拿到会员表的memberCode,name,phone,cardNum，赋值给response


        ArrayList<String> memberCodeList = new ArrayList<>();
        // Seeds one entry per matching member with name, phone and VIP card number, keyed by
        // member code. The card fields are filled after the card query below.
        membersList.getData().getList().forEach(member->{
            memberCodeList.add(member.getMemberCode());
            QueryStorageResponseVo storageResponseVo = new QueryStorageResponseVo();
            storageResponseVo.setVipName(member.getName());
            storageResponseVo.setPhone(member.getPhone());
            storageResponseVo.setVipCardNo(member.getCardNo());
            storageResMap.put(member.getMemberCode(),storageResponseVo);
        });

        // 根据membercode查询cus_ur_mbr_storage_card
        QueryStorageRequestVo queryStorageRequestParam = new QueryStorageRequestVo();
        // The card query is restricted to the members found and, when given, to one card number.
        queryStorageRequestParam.setMemberCodeList(memberCodeList);

        if (StringUtils.isNotBlank(queryStorageRequestVo.getStorageCardNo())){
            queryStorageRequestParam.setStorageCardNo(queryStorageRequestVo.getStorageCardNo());
        }

        // 加入分页
        page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(()->cusUrMbrStorageCardPOMapper.queryStorageCardList(queryStorageRequestParam));

        // Only cards whose member code is in the map produce a row. Card number, creator, balance
        // and creation time are copied onto that member's entry.
        ArrayList<QueryStorageResponseVo> responseVos = new ArrayList<>();
        page.getResult().forEach(storageCard->{
            if (storageResMap.containsKey(storageCard.getMemberCode())){
                QueryStorageResponseVo storageResponseVo = storageResMap.get(storageCard.getMemberCode());
                storageResponseVo.setStorageCardNo(storageCard.getStorageCardNo());
                storageResponseVo.setCreateUserName(storageCard.getCreateUserName());
                storageResponseVo.setBalance(storageCard.getBalance());
                storageResponseVo.setCreateDate(storageCard.getCreateDate());
                responseVos.add(storageResponseVo);
            }

        });

        // 对结果重新按时间排序
        responseVos.sort((o1, o2) -> {
            try {
                // 根据遍历出的两个Data类型进行日期降序
                Date former = o1.getCreateDate();
                Date latter = o2.getCreateDate();
                return Long.compare(latter.getTime(), former.getTime());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        });

        // The total again comes from the card query rather than from responseVos.size().
        PageInfo<QueryStorageResponseVo> pageInfo = new PageInfo<>(responseVos);
        pageInfo.setTotal(page.getTotal());

        return pageInfo;
    }

    /**
     * Turns card rows into response entries keyed by member code and appends each member code to
     * memberCodeList in page order. Both collections are filled in place and must be non-null.
     * Card number, creator, balance and creation time are copied here; member fields stay empty
     * until the caller's member lookup fills them.
     */
    public void assembleObject(List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS,ArrayList<String> memberCodeList,HashMap<String, QueryStorageResponseVo> storageResMap){
        cusUrMbrStorageCardPOS.forEach(storageCard->{
            memberCodeList.add(storageCard.getMemberCode());
            QueryStorageResponseVo storageResponseVo = new QueryStorageResponseVo();
            storageResponseVo.setStorageCardNo(storageCard.getStorageCardNo());
            storageResponseVo.setCreateUserName(storageCard.getCreateUserName());
            storageResponseVo.setBalance(storageCard.getBalance());
            storageResponseVo.setCreateDate(storageCard.getCreateDate());
            storageResMap.put(storageCard.getMemberCode(),storageResponseVo);
        });
    }

    /**
     * Maps a recharge or deduction request onto a card row and returns
     * StorageOpsService.updateStorageOps's reply unchanged. Callers judge success by comparing the
     * reply's message with the SUCCESS message, not by its code.
     */
    @Override
    public ResponseData<String> updateStorageCard(UpdateStorageRequestVo updateStorageRequestVo) {

        log.info("enter StorageCardServiceImpl updateStorageCardList param {}",JacksonUtil.bean2Json(updateStorageRequestVo));

        CusUrMbrStorageCardPO cusUrMbrStorageCardPO = CusUrMbrStorageCardPO.builder().build();

        // opsType 2 flips the sign, so a balance of 30 becomes -30. Any other opsType, including
        // none, passes the amount with its own sign. The import and audit paths rely on this to
        // apply signed sheet amounts such as -20 directly.
        if ("2".equals(updateStorageRequestVo.getOpsType())){
           cusUrMbrStorageCardPO.setBalance(updateStorageRequestVo.getBalance().multiply(new BigDecimal(-1)));
        }else {
            cusUrMbrStorageCardPO.setBalance(updateStorageRequestVo.getBalance());
        }

        cusUrMbrStorageCardPO.setSysCompanyId(updateStorageRequestVo.getSysCompanyId());
        cusUrMbrStorageCardPO.setBrandId(updateStorageRequestVo.getBrandId());
        cusUrMbrStorageCardPO.setVipCardNo(updateStorageRequestVo.getVipCardNo());
        cusUrMbrStorageCardPO.setStorageCardNo(updateStorageRequestVo.getStorageCardNum());
        // The operator's name travels in createUserName.
        cusUrMbrStorageCardPO.setCreateUserName(updateStorageRequestVo.getName());

        return storageOpsService.updateStorageOps(cusUrMbrStorageCardPO);
    }

    /**
     * Opens one card for the member who owns vipCardNo. It resolves the member, requires a phone
     * and derives the password from it, picks or generates the card number from remark, and
     * rejects a member or number that already has a card. It then delegates to addStorageOps. The
     * import workers, the audit replay and receivedSendStorageCard all call it, and the first two
     * record any message other than the SUCCESS message as the row's fail reason.
     */
    @Override
    public ResponseData<String> addStorageCard(StorageCardModel storageCardPo) {

        log.info("enter StorageCardServiceImpl addStorageCard param {}",JacksonUtil.bean2Json(storageCardPo));
        ResponseData<String> responseData = new ResponseData<>();
        // 根据会员卡号查询会员信息
        MemberRequestCardNoVo memberRequestCardNoVo = new MemberRequestCardNoVo();
        memberRequestCardNoVo.setSysCompanyId(storageCardPo.getSysCompanyId());
        memberRequestCardNoVo.setBrandId(storageCardPo.getBrandId());
        memberRequestCardNoVo.setCardNo(storageCardPo.getVipCardNo());
        // The lookup is sent with wxMembers set to true. A FAILED reply or missing data returns at
        // once with a not-a-member message.
        memberRequestCardNoVo.setWxMembers(true);

        ResponseData<MemberResponseCardNoVo> membersInfoByCardNoRes = urMemberApiService.getMembersInfoByCardNo(memberRequestCardNoVo);

        if (membersInfoByCardNoRes.getCode() == SysResponseEnum.FAILED.getCode() || membersInfoByCardNoRes.getData() == null){

            return ResponseDataUtil.getFailedData(null,"该卡号持有者不是会员");
        }
        StorageRecordVo storageRecordVo = StorageRecordVo.builder().build();

        storageRecordVo.setVipName(membersInfoByCardNoRes.getData().getName());
        storageRecordVo.setPhone(membersInfoByCardNoRes.getData().getPhone());

        if (StringUtils.isBlank(membersInfoByCardNoRes.getData().getPhone())){
            return ResponseDataUtil.getFailedData(null,"该会员手机号为空");
        }
        String phone = membersInfoByCardNoRes.getData().getPhone();
        // The initial password is the last six characters of the phone passed through
        // Aes32.Encrypt, so 13800138000 gives 138000 before encryption. A phone shorter than six
        // characters makes substring throw.
        storageRecordVo.setPassword(Aes32.Encrypt(phone.substring(phone.length() - 6)));
        storageRecordVo.setMemberCode(membersInfoByCardNoRes.getData().getMemberCode());

        CardGenerateVO cardGenerateVO = new CardGenerateVO();
        cardGenerateVO.setSysCompanyId(storageCardPo.getSysCompanyId());
        cardGenerateVO.setBrandId(storageCardPo.getBrandId());

        // Remark 1 generates a number from urCardNo with precision 9, and remark 3 from
        // urCardDonateNo with precision 8; both get the URV prefix. Any other remark, such as 2
        // from the imports, keeps the caller's number.
        if ("1".equals(storageCardPo.getRemark())){
            cardGenerateVO.setCode(cardPropertyCode);
            cardGenerateVO.setPrecision((long)9);
            ResponseData<List<String>> cardRes = cardGenerateApiService.generateCardNo(cardGenerateVO);
            if (cardRes.getData() == null || cardRes.getCode() == SysResponseEnum.FAILED.getCode()){
                return ResponseDataUtil.getFailedData(null,"生成卡号失败");
            }
            storageRecordVo.setStorageCardNum("URV"+cardRes.getData().get(0));
        }else if ("3".equals(storageCardPo.getRemark())){
            cardGenerateVO.setCode(cardDonatePropertyCode);
            cardGenerateVO.setPrecision((long)8);
            ResponseData<List<String>> cardRes = cardGenerateApiService.generateCardNo(cardGenerateVO);
            if (cardRes.getData() == null || cardRes.getCode() == SysResponseEnum.FAILED.getCode()){
                return ResponseDataUtil.getFailedData(null,"生成卡号失败");
            }
            storageRecordVo.setStorageCardNum("URV"+cardRes.getData().get(0));
        }else {
            // A supplied number may not start with URV, the prefix every generated number carries,
            // so manual and generated numbers never share a value. getStorageCardNo() must be
            // non-null on this path.
            if (storageCardPo.getStorageCardNo().startsWith("URV")){
                return ResponseDataUtil.getFailedData(null,"储值卡卡号冲突");
            }
            storageRecordVo.setStorageCardNum(storageCardPo.getStorageCardNo());
        }

        storageRecordVo.setBrandId(storageCardPo.getBrandId());
        storageRecordVo.setSysCompanyId(storageCardPo.getSysCompanyId());
        storageRecordVo.setCreateUserId(storageCardPo.getCreateUserId());
        storageRecordVo.setCreateUserName(storageCardPo.getCreateUserName());
        storageRecordVo.setCreateDate(new Date());
        storageRecordVo.setVipCardNum(storageCardPo.getVipCardNo());
        storageRecordVo.setBalance(storageCardPo.getBalance());
        storageRecordVo.setRemark(storageCardPo.getRemark());

        // Duplicate check through selectStorageCardByMemberCode with member code, VIP card number
        // and card number. Any positive count refuses the request with a member-or-number-exists
        // message.
        CusUrMbrStorageCardPO po = CusUrMbrStorageCardPO.builder().memberCode(storageRecordVo.getMemberCode()).vipCardNo(storageRecordVo.getVipCardNum()).storageCardNo(storageRecordVo.getStorageCardNum()).build();
        int storageCardNumRes = cusUrMbrStorageCardPOMapper.selectStorageCardByMemberCode(po);
        if (storageCardNumRes > 0){
            return ResponseDataUtil.getFailedData(null,"该会员已存在储值卡或储值卡号已存在");
        }

        // Any exception from addStorageOps becomes a failed reply with a member-already-has-a-card
        // message. Batch workers therefore record the row as failed instead of aborting.
        try {
            responseData = storageOpsService.addStorageOps(storageRecordVo);
        }catch (Exception e){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("该会员已存在储值卡");
        }

        return responseData;
    }

    /**
     * Updates the detail row whose primary key equals taskId parsed as a Long. The audit replay
     * passes the detail row's own id here, not the task code, and a non-numeric value throws
     * NumberFormatException. As a selective update, it writes only status, plus failReason when
     * that is non-blank.
     */
    public void updateTaskDetail(TaskDetailVo taskDetailVo){
        CusUrMbrStorageCardTASKDETAILPOExample cusUrMbrStorageCardTASKDETAILPOExample = new CusUrMbrStorageCardTASKDETAILPOExample();
        CusUrMbrStorageCardTASKDETAILPOExample.Criteria criteria = cusUrMbrStorageCardTASKDETAILPOExample.createCriteria();
        criteria.andMbrStorageCardTaskDetailEqualTo(Long.valueOf(taskDetailVo.getTaskId()));

        CusUrMbrStorageCardTASKDETAILPO cusUrMbrStorageCardTASKDETAILPO = new CusUrMbrStorageCardTASKDETAILPO();
        cusUrMbrStorageCardTASKDETAILPO.setStatus(taskDetailVo.getStatus());
        if (StringUtils.isNotBlank(taskDetailVo.getFailReason())){
            cusUrMbrStorageCardTASKDETAILPO.setFailReason(taskDetailVo.getFailReason());
        }

        cusUrMbrStorageCardTASKDETAILPOMapper.updateByExampleSelective(cusUrMbrStorageCardTASKDETAILPO,cusUrMbrStorageCardTASKDETAILPOExample);
    }

    /**
     * Writes every row that shared a member or storage card number with another row as one failed
     * detail. Each row gets status 2 and a duplicate-in-Excel reason, with '-' for name and phone
     * because no member lookup is made. All rows go in one addBatch call, and both callers check
     * that the list is non-empty first.
     */
    public void insertRepeatExcelModels(String taskCode, ArrayList<StorageCardExcelModel> list, SysAccountPO po){

        ArrayList<CusUrMbrStorageCardTASKDETAILPO> cardTASKDETAILPOS = new ArrayList<>();
        list.forEach(storageCardExcelModel -> {
            CusUrMbrStorageCardTASKDETAILPO taskdetailpo = CusUrMbrStorageCardTASKDETAILPO.builder().sysCompanyId(po.getSysCompanyId()).brandId(po.getBrandId()).taskCode(taskCode).vipCardNo(storageCardExcelModel.getMemberCardNum()).storageCardNo(storageCardExcelModel.getStorageCardNum()).status(2).failReason("Excel内卡号重复").createDate(new Date()).memberName("-").phone("-").build();

            cardTASKDETAILPOS.add(taskdetailpo);
        });

        cusUrMbrStorageCardTASKDETAILPOMapper.addBatch(cardTASKDETAILPOS);
    }

    /**
     * Batch-opens cards from a sheet of member card number and storage card number. It downloads
     * and parses the sheet, splits out rows with repeated numbers, checks that the card numbers
     * belong to members and creates a type-1 task. It then either opens the cards at once on the
     * thread pool or, when C0004 needs an audit, stores the rows as pending details. Repeated rows
     * are written as failed details in every branch that creates a task.
     */
    @Override
    @Transactional
    public ResponseData importStorageCardExcel(String url, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl importStorageCardExcel param :",url);
        // 返回值
        ResponseData responseData = new ResponseData();
        SysAccountPO currentUser = optional.get();

        // The stored path is joined with the configured storage domain so the sheet can be
        // downloaded.
        url = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", url);
        List<StorageCardExcelModel> storageCardExcelModels = new ArrayList<>();
        List<StorageCardExcelModel> ExcelModels = new ArrayList<>();

        ArrayList<String> vipCardNo = new ArrayList<>();
        ArrayList<StorageCardExcelModel> repeatList = new ArrayList<>();

        // 解析excel并写入库
        CommonExportExcelUtil re = null;
        // count is shared by the worker threads and counts only the cards actually opened. flag
        // carries a header mismatch out of the read callback, where a plain local variable could
        // not be assigned.
        AtomicInteger count = new AtomicInteger(0);
        AtomicBoolean flag = new AtomicBoolean(false);

        try {
            re = DownLoadFileUtil.urlToExcel(url);
            log.info(re.getNumberOfSheets() + "");
            // headerState stays 0 until a valid header is seen. compareAndSet(0,0) acts as a read
            // that is true while the value is 0, so each row is checked as a header until one
            // matches.
            AtomicInteger headerState = new AtomicInteger();
            re.read(0, 0, 1, 0, row -> {
                // 校验首行表头字段是否符合
                if (headerState.compareAndSet(0,0)){
                    String col1 = (String) row[0];
                    String col2 = (String) row[1];
                    // The header must be exactly 会员卡号 then 储值卡号 (member card number, storage card
                    // number). Anything else sets flag and leaves headerState at 0.
                    if (!"会员卡号".equals(col1) || !"储值卡号".equals(col2)){
                        flag.set(true);
                        return;
                    }
                    headerState.incrementAndGet();
                    return;
                }

                String memberCardNum = (String)row[0];
                String storageCardNum = (String)row[1];

                // 跳过卡号为空的行
                if (StringUtil.isEmpty(memberCardNum) || StringUtils.isEmpty(storageCardNum)){
                    // Rows missing either number are dropped silently and appear in no count or
                    // message.
                    return;
                }

                // vipCardNo keeps every kept row, repeats included. It drives the task count, the
                // membership check and the failure total in the final message.
                vipCardNo.add(memberCardNum);

                StorageCardExcelModel storageCardExcelModel = new StorageCardExcelModel(memberCardNum, storageCardNum);
                ExcelModels.add(storageCardExcelModel);
            });

            // analyList returns a map holding only the keys that occur: true for rows unique in
            // the sheet, false for the rest. That is why each key is null-checked before use.
            Map<Boolean, List<StorageCardExcelModel>> resultMap = analyList(ExcelModels);

            if (!Objects.isNull(resultMap.get(false))) {
               repeatList.addAll(resultMap.get(false));
            }

            if (!Objects.isNull(resultMap.get(true))) {
               storageCardExcelModels.addAll(resultMap.get(true));
            }

            // A headerState still at 0 after the read means no row matched the header, which
            // includes an empty sheet. The file is then rejected as not matching the template.
            if (headerState.compareAndSet(0,0)){
                flag.set(true);
            }

        } catch (Exception e) {
            // Any download or parse error ends the import here, before a task header exists.
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("excel文件url解析出错!");
            e.printStackTrace();
            return responseData;
        }
        if (flag.get()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("导入excel文件和模板文件不同!");
            return responseData;
        }else {
            // Only unique rows decide whether cards are processed. A sheet whose rows are all
            // repeats falls to the final branch.
            if (CollectionUtils.isNotEmpty(storageCardExcelModels)){
                // More than 50000 unique rows are refused before any task is written.
                if (storageCardExcelModels.size()>50000) {
                    return ResponseDataUtil.getFailedData("导入数据不能超过50000条");
                }

                CusUrMbrStorageCardTASKPO cardTASKPO = new CusUrMbrStorageCardTASKPO();
                cardTASKPO.setType(1);
                // The task count is every kept row, repeats included. For example, 10 kept rows of
                // which 2 share a member card number give count 10 and 8 unique rows.
                cardTASKPO.setCount(vipCardNo.size());

                // 查询会员表，验证这些会员卡号是不是会员
                MembersExistRequestVo membersExistRequestVo = new MembersExistRequestVo();
                membersExistRequestVo.setSysCompanyId(currentUser.getSysCompanyId());
                membersExistRequestVo.setBrandId(currentUser.getBrandId());
                membersExistRequestVo.setCardList(vipCardNo);

                // existMembers is asked about all member card numbers at once. True continues with
                // per-row processing; false marks every unique row failed with a not-a-member
                // reason.
                ResponseData<Boolean> allNotMember = urMemberApiService.existMembers(membersExistRequestVo);
                // 存在会员则继续处理，否则全部记为失败
                if (allNotMember.getData()) {
                    cardTASKPO.setStatus(AddBatchEnum.AUDIT_WAIT.getCode());
                    // The latch gets one count per unique row. Every worker counts down in
                    // finally, so await returns even when a row throws.
                    CountDownLatch countDownLatch = new CountDownLatch(storageCardExcelModels.size());
                    // The header is written with AUDIT_WAIT before the audit check, so repeated
                    // rows and later details can refer to its task code.
                    CusUrMbrStorageCardTASKPO taskpo = addNewTask(url, currentUser, cardTASKPO);

                    if (repeatList.size() > 0){
                        insertRepeatExcelModels(taskpo.getTaskCode(),repeatList,currentUser);
                    }

                    // 查询是否开启审核
                    SysCheckConfigPo checkConfigPO = new SysCheckConfigPo();
                    checkConfigPO.setSysBrandId(currentUser.getBrandId());
                    checkConfigPO.setFunctionCode("C0004");
                    ResponseData<Integer> checkConfigResult = sysCheckConfigServiceRpc.ifCheckConfig(checkConfigPO);
                    // If the audit-config call fails, the method returns with only that message
                    // set. The task and repeated rows already written remain.
                    if (SysResponseEnum.SUCCESS.getCode() != checkConfigResult.getCode()) {
                        responseData.setMessage(checkConfigResult.getMessage());
                        return responseData;
                    }

                    // When no audit is needed, each unique row is opened right away on the thread
                    // pool.
                    if(SysConstants.CHECK_UNNEED.equals(checkConfigResult.getData())){

                        storageCardExcelModels.forEach(storageCardExcelModel -> {

                            Runnable runnable = ()->{
                                try {
                                TaskDetailVo taskDetailVo = new TaskDetailVo();
                                // Rows whose storage number is empty or not purely letters and
                                // digits fail without calling addStorageCard.
                                if (StringUtils.isEmpty(storageCardExcelModel.getStorageCardNum()) || !storageCardExcelModel.getStorageCardNum().matches(regex) || StringUtils.isEmpty(storageCardExcelModel.getStorageCardNum())){
                                    taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                    taskDetailVo.setFailReason("储值卡号字段不符合校验");
                                }else {
                                    StorageCardModel storageCardModel = new StorageCardModel();
                                    // Remark 2 keeps the sheet's storage number as given, and the
                                    // balance starts at 0.
                                    storageCardModel.setRemark("2");
                                    storageCardModel.setSysCompanyId(currentUser.getSysCompanyId());
                                    storageCardModel.setBrandId(currentUser.getBrandId());
                                    storageCardModel.setVipCardNo(storageCardExcelModel.getMemberCardNum());
                                    storageCardModel.setStorageCardNo(storageCardExcelModel.getStorageCardNum());
                                    storageCardModel.setCreateUserName(currentUser.getName());
                                    storageCardModel.setCreateUserId(currentUser.getSysAccountId());
                                    storageCardModel.setBalance(new BigDecimal(0));

                                    ResponseData<String> stringResponseData = addStorageCard(storageCardModel);
                                    // Success is recognised only by the SUCCESS message text. Any
                                    // other message, such as the existing-card one, becomes the
                                    // row's fail reason.
                                    if (!SysResponseEnum.SUCCESS.getMessage().equals(stringResponseData.getMessage())){
                                        taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                        taskDetailVo.setFailReason(stringResponseData.getMessage());
                                    }else {
                                        count.getAndIncrement();
                                        taskDetailVo.setStatus(SysConstants.ADD_SUCCESS);
                                    }
                                }

                                taskDetailVo.setTaskId(taskpo.getTaskCode());
                                // Each worker writes its own detail row after setting the task
                                // code, which costs one member lookup and one insert per row.
                                addToTaskDetail(storageCardExcelModel,currentUser,taskDetailVo);
                                } finally {
                                    countDownLatch.countDown();
                                }
                            };
                            ThreadPool.run(runnable);
                        });

                        try {
                            // The request thread blocks here until every worker finishes. An
                            // interrupt is only printed, and count is then read as it stands.
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // 更新主表状态
                        CusUrMbrStorageCardTASKPO updateUrMbrStorageCardTASKPO = new CusUrMbrStorageCardTASKPO();
                        updateUrMbrStorageCardTASKPO.setTaskCode(taskpo.getTaskCode());

                        // The task ends FAILED when no card was opened and FINISHED when at least
                        // one was, even if others failed.
                        if (count.get() == 0){
                            updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.FAILED.getCode());
                        }else {
                            updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.FINISHED.getCode());
                        }

                        CusUrMbrStorageCardTASKPOExample cusUrMbrStorageCardTASKPOExample = new CusUrMbrStorageCardTASKPOExample();
                        CusUrMbrStorageCardTASKPOExample.Criteria criteria = cusUrMbrStorageCardTASKPOExample.createCriteria();
                        criteria.andTaskCodeEqualTo(taskpo.getTaskCode());
                        cusUrMbrStorageCardTASKPOMapper.updateByExampleSelective(updateUrMbrStorageCardTASKPO,cusUrMbrStorageCardTASKPOExample);

                        // Failures are all kept rows minus successes, so repeated and invalid rows
                        // count as failures. With 10 kept rows, 2 of them repeated and 6 cards
                        // opened, the message reports 6 succeeded and 4 failed.
                        int remain = vipCardNo.size() - count.get();
                        return ResponseDataUtil.getSuccessData(null,"导入完成,成功"+count.get()+"条,失败"+remain+"条");

                    }

                    // When an audit is needed, a C0004 audit record is created pointing at the
                    // task id and task code. Its remark is 1 here, against 2 in the recharge
                    // import.
                    SysCheckPo checkPo = new SysCheckPo();
                    checkPo.setSysBrandId(currentUser.getBrandId());
                    checkPo.setFunctionCode("C0004");
                    checkPo.setBusinessId(taskpo.getMbrStorageCardTask());
                    checkPo.setBusinessCode(taskpo.getTaskCode());
                    checkPo.setBusinessName("储值卡批量新增");
                    checkPo.setBizName("储值卡批量新增");
                    checkPo.setCheckStatus(SysConstants.CHECK_STATUS_WAIT);
                    checkPo.setCreateUserId(currentUser.getSysAccountId());
                    checkPo.setCreateUserName(currentUser.getName());
                    checkPo.setCreateDate(new Date());
                    checkPo.setRemark("1");
                    checkPo.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
                    ResponseData<Long> checkResult = sysCheckServiceRpc.addCheck(checkPo);
                    if (SysResponseEnum.SUCCESS.getCode() != checkResult.getCode()) {
                        // If the audit record cannot be added, the task keeps AUDIT_WAIT and its
                        // unique rows get no detail rows.
                        responseData.setData(Integer.parseInt(checkResult.getData()+""));
                        responseData.setMessage(checkResult.getMessage());
                        return ResponseDataUtil.getFailedData(null,"新增审核记录失败");
                    }

                    // Unique rows are stored with INIT_VALUE status and are not validated yet.
                    // Validation and card creation happen when auditAddBatchStorageCard replays
                    // them.
                    storageCardExcelModels.forEach(storageCardExcelModel -> {
                        TaskDetailVo taskDetailVo = new TaskDetailVo();
                        taskDetailVo.setTaskId(taskpo.getTaskCode());
                        taskDetailVo.setStatus(SysConstants.INIT_VALUE);
                        addToTaskDetail(storageCardExcelModel,currentUser,taskDetailVo);
                    });

                    return ResponseDataUtil.getSuccessData(null,"该操作需要审核,请审核");

                }else{
                    // When the card numbers belong to no member, the task is written as FAILED and
                    // each unique row is recorded with a not-a-member reason. The message counts
                    // every kept row as failed.
                    cardTASKPO.setStatus(AddBatchEnum.FAILED.getCode());
                    CusUrMbrStorageCardTASKPO taskpo = addNewTask(url, currentUser, cardTASKPO);

                    storageCardExcelModels.forEach(storageCardExcelModel -> {
                        TaskDetailVo taskDetailVo = new TaskDetailVo();
                        taskDetailVo.setTaskId(taskpo.getTaskCode());
                        taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                        taskDetailVo.setFailReason("不是会员");
                        addToTaskDetail(storageCardExcelModel,currentUser,taskDetailVo);
                    });

                    if (repeatList.size() > 0){
                        insertRepeatExcelModels(taskpo.getTaskCode(),repeatList,currentUser);
                    }
                    return ResponseDataUtil.getFailedData(null,"导入失败"+","+"失败"+vipCardNo.size()+"条,导入卡号都不是会员");
                }
            }else {
                // When only repeated rows exist, a FAILED task is still written so the repeats
                // appear as task details. A sheet with no rows at all writes nothing.
                if (repeatList.size() != 0){
                    CusUrMbrStorageCardTASKPO cardTASKPO = new CusUrMbrStorageCardTASKPO();
                    cardTASKPO.setType(1);
                    cardTASKPO.setCount(vipCardNo.size());
                    cardTASKPO.setStatus(AddBatchEnum.FAILED.getCode());
                    CusUrMbrStorageCardTASKPO taskpo = addNewTask(url, currentUser, cardTASKPO);
                    insertRepeatExcelModels(taskpo.getTaskCode(),repeatList,currentUser);
                }

                return ResponseDataUtil.getFailedData(null,"导入数据为空");
            }
        }
    }

    /**
     * Partitions rows by uniqueness: a row goes to the true list only if neither its member card
     * number nor its storage card number occurs on another row. Rows (A,1), (A,2), (B,3), (C,3)
     * and (D,4) give the repeated sets {A} and {3}, so only (D,4) is true and the other four are
     * false. Rows reaching here have non-empty numbers, since groupingBy rejects null keys.
     */
    private Map<Boolean, List<StorageCardExcelModel>> analyList(List<StorageCardExcelModel> orignList) {

        Set<String> collect1 = orignList.stream()
                .collect(Collectors.groupingBy(StorageCardExcelModel::getMemberCardNum)).values().stream()
                .filter(list -> list.size() > 1)
                .flatMap(Collection::stream)
                .map(StorageCardExcelModel::getMemberCardNum)
                .collect(Collectors.toSet());

        Set<String> collect2 = orignList.stream()
                .collect(Collectors.groupingBy(StorageCardExcelModel::getStorageCardNum)).values().stream()
                .filter(list -> list.size() > 1)
                .flatMap(Collection::stream)
                .map(StorageCardExcelModel::getStorageCardNum)
                .collect(Collectors.toSet());

        return orignList.stream().collect(Collectors.groupingBy(u -> !collect1.contains(u.getMemberCardNum())
                && !collect2.contains(u.getStorageCardNum())));
    }


    /**
     * Inserts a task header for the current account, taking status, type and count from taskPO,
     * and returns the same object that was inserted. The audit record later reads the task id from
     * that returned object. Type 1 is named batch creation, and every other type batch recharge.
     * The code is CZK followed by UUIDGenerator.getLocalTrmSeqNum().
     */
    public CusUrMbrStorageCardTASKPO addNewTask(String url, SysAccountPO currentUser, CusUrMbrStorageCardTASKPO taskPO){

        CusUrMbrStorageCardTASKPO cusUrMbrStorageCardTASKPO = new CusUrMbrStorageCardTASKPO();
        cusUrMbrStorageCardTASKPO.setSysCompanyId(currentUser.getSysCompanyId());
        cusUrMbrStorageCardTASKPO.setBrandId(currentUser.getBrandId());
        cusUrMbrStorageCardTASKPO.setCreateUserName(currentUser.getName());
        cusUrMbrStorageCardTASKPO.setStatus(taskPO.getStatus());
        cusUrMbrStorageCardTASKPO.setCreateDate(new Date());

        if (taskPO.getType().intValue() == 1){
            cusUrMbrStorageCardTASKPO.setTaskName("储值卡批量新增");
        }else {
            cusUrMbrStorageCardTASKPO.setTaskName("储值卡批量充值");
        }

        cusUrMbrStorageCardTASKPO.setTaskUrl(url);
        cusUrMbrStorageCardTASKPO.setType(taskPO.getType());
        cusUrMbrStorageCardTASKPO.setCount(taskPO.getCount());
        cusUrMbrStorageCardTASKPO.setTaskCode("CZK" + UUIDGenerator.getLocalTrmSeqNum());

        cusUrMbrStorageCardTASKPOMapper.insertSelective(cusUrMbrStorageCardTASKPO);

        return cusUrMbrStorageCardTASKPO;
    }

    @Override
    public ResponseData importStorageCardPay(String url, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl importStorageCardPay param :",url);
        // 返回值
        ResponseData responseData = new ResponseData();
        SysAccountPO currentUser = optional.get();
        url = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", url);
        List<StorageMoneyModel>  storageMoneyModels = new ArrayList<>();
        AtomicInteger count = new AtomicInteger(0);

        // Every kept card number, repeats included, collected for the one existence query below.
        ArrayList<String> storageCardNumList = new ArrayList<>();
        ArrayList<String> errorList = new ArrayList<>();

        // 解析excel并写入库
        CommonExportExcelUtil re = null;
        AtomicBoolean flag = new AtomicBoolean(false);

        try {
            re = DownLoadFileUtil.urlToExcel(url);
            log.info(re.getNumberOfSheets() + "");
            AtomicInteger headerState = new AtomicInteger();
            re.read(0, 0, 1, 0, row -> {
                // 校验首行表头字段是否符合
                if (headerState.compareAndSet(0,0)){
                    String col1 = (String) row[0];
                    String col2 = (String) row[1];
                    // The header must be 储值卡号 then 金额 (storage card number, amount). Header
                    // handling otherwise matches the creation import.
                    if (!"储值卡号".equals(col1) || !"金额".equals(col2)){
                        flag.set(true);
                        return;
                    }
                    headerState.incrementAndGet();
                    return;
                }

                String storageCardNum = (String)row[0];
                String balance = (String)row[1];

                // Only an empty card number drops a row. An empty or malformed amount is kept and
                // fails later, row by row.
                if (StringUtil.isEmpty(storageCardNum)){
                    return;
                }

                storageCardNumList.add(storageCardNum);

                StorageMoneyModel storageCardExcelModel = new StorageMoneyModel();
                storageCardExcelModel.setStorageCardNum(storageCardNum);
                storageCardExcelModel.setBalance(balance);

                storageMoneyModels.add(storageCardExcelModel);
            });

            if (headerState.compareAndSet(0,0)){
                flag.set(true);
            }
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("excel文件url解析出错!");
            e.printStackTrace();
            return responseData;
        }
        if (flag.get()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("导入excel文件和模板文件不同!");
            return responseData;
        }else {
            if (CollectionUtils.isNotEmpty(storageMoneyModels)){
                // The same 50000-row ceiling as the creation import, checked before any task is
                // written.
                if (storageMoneyModels.size()>50000){
                    return ResponseDataUtil.getFailedData("导入数据不能超过50000条");
                }

                CusUrMbrStorageCardTASKPO cardTASKPO = new CusUrMbrStorageCardTASKPO();
                cardTASKPO.setType(2);
                // The task count is the kept rows plus errorList, whose entries
                // addErrorMoneyDetail records as failed details.
                cardTASKPO.setCount(storageMoneyModels.size()+errorList.size());

                // 查询储值卡表，验证这些储值卡卡号是否存在
                CusUrMbrStorageCardPOExample cardPOExample = new CusUrMbrStorageCardPOExample();
                CusUrMbrStorageCardPOExample.Criteria query = cardPOExample.createCriteria();
                // One IN query covers all card numbers. A single existing card is enough to
                // continue; missing cards fail individually later.
                query.andStorageCardNoIn(storageCardNumList);

                List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS = cusUrMbrStorageCardPOMapper.selectByExample(cardPOExample);

                // At least one listed card exists, so the task is created with AUDIT_WAIT and the
                // audit config is consulted.
                if (cusUrMbrStorageCardPOS.size() > 0){
                    cardTASKPO.setStatus(AddBatchEnum.AUDIT_WAIT.getCode());
                    CusUrMbrStorageCardTASKPO task = addNewTask(url, currentUser, cardTASKPO);

                    addErrorMoneyDetail(currentUser,errorList,task);

                    // 查询是否开启审核
                    SysCheckConfigPo checkConfigPO = new SysCheckConfigPo();
                    checkConfigPO.setSysBrandId(currentUser.getBrandId());
                    checkConfigPO.setFunctionCode("C0004");
                    ResponseData<Integer> checkConfigResult = sysCheckConfigServiceRpc.ifCheckConfig(checkConfigPO);
                    if (SysResponseEnum.SUCCESS.getCode() != checkConfigResult.getCode()) {
                        responseData.setMessage(checkConfigResult.getMessage());
                        return responseData;
                    }

                    // The latch is sized to all kept rows, and only the no-audit branch waits on
                    // it.
                    CountDownLatch countDownLatch = new CountDownLatch(storageMoneyModels.size());

                    if(SysConstants.CHECK_UNNEED.equals(checkConfigResult.getData())){
                        storageMoneyModels.forEach(storageCardMoneyModel -> {
                            Runnable runnable = ()->{
                                try {
                                TaskDetailVo taskDetailVo = new TaskDetailVo();
                                UpdateStorageRequestVo updateStorageVo = new UpdateStorageRequestVo();
                                updateStorageVo.setStorageCardNum(storageCardMoneyModel.getStorageCardNum());
                                // The amount must be a whole number: '100' or '-20' is converted,
                                // while '12.5' or an empty cell records a failed detail and
                                // returns early. The finally block still counts the latch down
                                // after that return.
                                if (StringUtils.isNotEmpty(storageCardMoneyModel.getBalance()) && pattern.matcher(storageCardMoneyModel.getBalance()).matches()){
                                    updateStorageVo.setBalance(new BigDecimal(storageCardMoneyModel.getBalance()));
                                }else {
                                    taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                    taskDetailVo.setFailReason("金额字段校验失败");

                                    taskDetailVo.setTaskId(task.getTaskCode());
                                    addToTaskDetailForRecharge(storageCardMoneyModel,currentUser,taskDetailVo);

                                    return;
                                }
                                updateStorageVo.setSysCompanyId(currentUser.getSysCompanyId());
                                updateStorageVo.setBrandId(currentUser.getBrandId());
                                updateStorageVo.setName(currentUser.getName());

                                CusUrMbrStorageCardPOExample cusUrMbrStorageCardPOExample = new CusUrMbrStorageCardPOExample();
                                CusUrMbrStorageCardPOExample.Criteria queryMemberCode = cusUrMbrStorageCardPOExample.createCriteria();
                                queryMemberCode.andStorageCardNoEqualTo(storageCardMoneyModel.getStorageCardNum());
                                // The card is looked up again per row to get its member code and
                                // VIP card number, which are needed for the update and the detail
                                // row.
                                List<CusUrMbrStorageCardPO> storageCardPOS = cusUrMbrStorageCardPOMapper.selectByExample(cusUrMbrStorageCardPOExample);

                                if (storageCardPOS.size()>0){

                                    updateStorageVo.setMemberCode(storageCardPOS.get(0).getMemberCode());
                                    updateStorageVo.setVipCardNo(storageCardPOS.get(0).getVipCardNo());

                                    storageCardMoneyModel.setVipCardNum(storageCardPOS.get(0).getVipCardNo());

                                    MemberRequestCardNoVo memberRequestCardNoVo = new MemberRequestCardNoVo();
                                    memberRequestCardNoVo.setSysCompanyId(currentUser.getSysCompanyId());
                                    memberRequestCardNoVo.setBrandId(currentUser.getBrandId());
                                    memberRequestCardNoVo.setCardNo(storageCardPOS.get(0).getVipCardNo());

                                    ResponseData<MemberResponseCardNoVo> membersInfoByCardNoRes = urMemberApiService.getMembersInfoByCardNo(memberRequestCardNoVo);

                                    // The member must still resolve by the card's VIP number. Its
                                    // name and phone are then copied onto the model for the detail
                                    // row.
                                    if (membersInfoByCardNoRes.getCode() == SysResponseEnum.FAILED.getCode() || membersInfoByCardNoRes.getData() == null){
                                        taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                        taskDetailVo.setFailReason("查询会员失败");
                                    }else {
                                        storageCardMoneyModel.setVipName(membersInfoByCardNoRes.getData().getName());
                                        storageCardMoneyModel.setPhone(membersInfoByCardNoRes.getData().getPhone());
                                        // 验证金额字段非空
                                        if (storageCardMoneyModel.getBalance() == null){
                                            taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                            taskDetailVo.setFailReason("金额字段为空");
                                        }else {
                                            // No opsType is set, so the sheet's sign is applied as
                                            // written: -20 deducts 20 and 50 adds 50.
                                            ResponseData<String> updateRes = updateStorageCard(updateStorageVo);
                                            if (!SysResponseEnum.SUCCESS.getMessage().equals(updateRes.getMessage())){
                                                taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                                taskDetailVo.setFailReason(updateRes.getMessage());
                                            }else {
                                                count.getAndIncrement();
                                                taskDetailVo.setStatus(SysConstants.ADD_SUCCESS);
                                            }
                                        }
                                    }
                                }else {
                                    taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                    taskDetailVo.setFailReason("储值卡号不存在");
                                }

                                taskDetailVo.setTaskId(task.getTaskCode());
                                addToTaskDetailForRecharge(storageCardMoneyModel,currentUser,taskDetailVo);
                                } finally {
                                    countDownLatch.countDown();
                                }
                            };
                            ThreadPool.run(runnable);
                        });

                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // 更新主表状态
                        CusUrMbrStorageCardTASKPO updateUrMbrStorageCardTASKPO = new CusUrMbrStorageCardTASKPO();

                        // FAILED when no row was applied, otherwise FINISHED. The header is
                        // matched by task code.
                        if (count.get() == 0){
                            updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.FAILED.getCode());
                        }else {
                            updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.FINISHED.getCode());
                        }

                        CusUrMbrStorageCardTASKPOExample cusUrMbrStorageCardTASKPOExample = new CusUrMbrStorageCardTASKPOExample();
                        CusUrMbrStorageCardTASKPOExample.Criteria taskCriteria = cusUrMbrStorageCardTASKPOExample.createCriteria();
                        taskCriteria.andTaskCodeEqualTo(task.getTaskCode());
                        cusUrMbrStorageCardTASKPOMapper.updateByExampleSelective(updateUrMbrStorageCardTASKPO,cusUrMbrStorageCardTASKPOExample);

                        // Failures are all kept rows minus applied ones, so 5 rows with 3 applied
                        // report 3 succeeded and 2 failed.
                        int remain = storageMoneyModels.size() - count.get();
                        return ResponseDataUtil.getSuccessData("导入完成,成功"+count.get()+"条,失败"+remain+"条");

                    }

                    // Audit record for the recharge batch, with remark 2. If it cannot be added,
                    // no details are written for this task.
                    SysCheckPo checkPo = new SysCheckPo();
                    checkPo.setSysBrandId(currentUser.getBrandId());
                    checkPo.setFunctionCode("C0004");
                    checkPo.setBusinessId(task.getMbrStorageCardTask());
                    checkPo.setBusinessCode(task.getTaskCode());
                    checkPo.setBusinessName("储值卡批量充值");
                    checkPo.setBizName("储值卡批量充值");
                    checkPo.setCheckStatus(SysConstants.CHECK_STATUS_WAIT);
                    checkPo.setCreateUserId(currentUser.getSysAccountId());
                    checkPo.setCreateUserName(currentUser.getName());
                    checkPo.setCreateDate(new Date());
                    checkPo.setRemark("2");
                    checkPo.setValid(SysConstants.TABLE_VALID_EFFECTIVE);
                    ResponseData<Long> checkResult = sysCheckServiceRpc.addCheck(checkPo);
                    if (SysResponseEnum.SUCCESS.getCode() != checkResult.getCode()) {
                        responseData.setData(Integer.parseInt(checkResult.getData()+""));
                        responseData.setMessage(checkResult.getMessage());
                        return ResponseDataUtil.getFailedData("新增审核记录失败");
                    }

                    // Pending recharge rows are only checked for card and member now. Rows that
                    // resolve get INIT_VALUE plus member data, and missing ones fail at once. A
                    // malformed amount passes here but is stored with a null balance, so replaying
                    // that row in the audit records a failure.
                    storageMoneyModels.forEach(storageCardMoneyModel -> {
                        TaskDetailVo taskDetailVo = new TaskDetailVo();
                        CusUrMbrStorageCardPOExample cusUrMbrStorageCardPOExample = new CusUrMbrStorageCardPOExample();
                        CusUrMbrStorageCardPOExample.Criteria queryMemberCode = cusUrMbrStorageCardPOExample.createCriteria();
                        queryMemberCode.andStorageCardNoEqualTo(storageCardMoneyModel.getStorageCardNum());
                        List<CusUrMbrStorageCardPO> storageCardPOS = cusUrMbrStorageCardPOMapper.selectByExample(cusUrMbrStorageCardPOExample);

                        if (storageCardPOS.size()>0){
                            MemberRequestCardNoVo memberRequestCardNoVo = new MemberRequestCardNoVo();
                            memberRequestCardNoVo.setSysCompanyId(currentUser.getSysCompanyId());
                            memberRequestCardNoVo.setBrandId(currentUser.getBrandId());
                            memberRequestCardNoVo.setCardNo(storageCardPOS.get(0).getVipCardNo());

                            ResponseData<MemberResponseCardNoVo> membersInfoByCardNoRes = urMemberApiService.getMembersInfoByCardNo(memberRequestCardNoVo);

                            if (membersInfoByCardNoRes.getCode() == SysResponseEnum.FAILED.getCode() || membersInfoByCardNoRes.getData() == null){
                                taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                taskDetailVo.setFailReason("查询会员失败");
                            }else {
                                taskDetailVo.setStatus(SysConstants.INIT_VALUE);
                                storageCardMoneyModel.setVipCardNum(storageCardPOS.get(0).getVipCardNo());
                                storageCardMoneyModel.setVipName(membersInfoByCardNoRes.getData().getName());
                                storageCardMoneyModel.setPhone(membersInfoByCardNoRes.getData().getPhone());
                            }
                        }else {
                            taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                            taskDetailVo.setFailReason("储值卡号不存在");
                        }

                        taskDetailVo.setTaskId(task.getTaskCode());
                        addToTaskDetailForRecharge(storageCardMoneyModel,currentUser,taskDetailVo);
                    });

                    return ResponseDataUtil.getSuccessData("该操作需审核,请审核");

                }else {
                    // When no listed card exists, the task is FAILED and every row is recorded
                    // with an all-cards-missing reason.
                    cardTASKPO.setStatus(AddBatchEnum.FAILED.getCode());
                    CusUrMbrStorageCardTASKPO taskpo = addNewTask(url, currentUser, cardTASKPO);

                    storageMoneyModels.forEach(storageMoneyModel -> {
                        TaskDetailVo taskDetailVo = new TaskDetailVo();
                        taskDetailVo.setTaskId(taskpo.getTaskCode());
                        taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                        taskDetailVo.setFailReason("储值卡全部不存在");

                        addToTaskDetailForRecharge(storageMoneyModel,currentUser,taskDetailVo);
                    });

                    addErrorMoneyDetail(currentUser,errorList,taskpo);

                    return ResponseDataUtil.getFailedData(null,"导入失败，失败"+storageMoneyModels.size()+"条，导入储值卡全部不存在");
                }
            }else {
                return ResponseDataUtil.getFailedData("导入数据为空");
            }
        }
    }

    /**
     * Records each card number in errorList as a failed recharge detail with an amount-check
     * reason, using '-' for member name, phone and VIP card number. An empty list writes nothing.
     */
    private void addErrorMoneyDetail(SysAccountPO currentUser, ArrayList<String> errorList, CusUrMbrStorageCardTASKPO taskpo) {
        if (errorList.size() > 0){
            errorList.forEach(cardNo->{
                StorageMoneyModel moneyModel = StorageMoneyModel.builder().storageCardNum(cardNo).vipName("-").phone("-").vipCardNum("-").build();

                TaskDetailVo taskDetailVo = new TaskDetailVo();
                taskDetailVo.setTaskId(taskpo.getTaskCode());
                taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                taskDetailVo.setFailReason("金额字段不符合校验");

                addToTaskDetailForRecharge(moneyModel,currentUser,taskDetailVo);
            });
        }
    }

    /**
     * Applies an audit decision to a pending batch task. On pass it replays each pending detail on
     * the thread pool, opening cards for type 1 and recharging for any other type, and updates
     * each row in place. On reject it marks all pending rows rejected. The audit record is updated
     * next, and only if that succeeds is the task header status written.
     */
    @Override
    @Transactional
    public ResponseData auditAddBatchStorageCard(AuditAddBatchVo addBatchVo, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl auditAddBatchStorageCard param {}",JacksonUtil.bean2Json(addBatchVo));

        SysAccountPO currentUser = optional.get();

        CusUrMbrStorageCardTASKPOExample taskExample = new CusUrMbrStorageCardTASKPOExample();
        CusUrMbrStorageCardTASKPOExample.Criteria taskExampleCriteria = taskExample.createCriteria();

        taskExampleCriteria.andBrandIdEqualTo(currentUser.getBrandId());
        taskExampleCriteria.andSysCompanyIdEqualTo(currentUser.getSysCompanyId());
        taskExampleCriteria.andTaskCodeEqualTo(addBatchVo.getTaskCode());

        List<CusUrMbrStorageCardTASKPO> taskpos = cusUrMbrStorageCardTASKPOMapper.selectByExample(taskExample);
        // Only a task whose status is 3 may be audited; any other status answers already-audited.
        // A task code matching nothing in this company and brand is not stopped here; it simply
        // finds no detail rows.
        if (taskpos.size() > 0 && taskpos.get(0).getStatus().intValue() != 3){
            return ResponseDataUtil.getFailedData(null,"该任务已审核");
        }

        CusUrMbrStorageCardTASKDETAILPOExample cusUrMbrStorageCardTASKDETAILPOExample = new CusUrMbrStorageCardTASKDETAILPOExample();
        CusUrMbrStorageCardTASKDETAILPOExample.Criteria taskDetailCriteria = cusUrMbrStorageCardTASKDETAILPOExample.createCriteria();

        taskDetailCriteria.andTaskCodeEqualTo(addBatchVo.getTaskCode());
        taskDetailCriteria.andSysCompanyIdEqualTo(currentUser.getSysCompanyId());
        taskDetailCriteria.andBrandIdEqualTo(currentUser.getBrandId());
        // Only detail rows with status 0 are replayed. Repeats stored at import with status 2 are
        // left as they are.
        taskDetailCriteria.andStatusEqualTo(0);

        CusUrMbrStorageCardTASKPO updateUrMbrStorageCardTASKPO = new CusUrMbrStorageCardTASKPO();

        List<CusUrMbrStorageCardTASKDETAILPO> cusUrMbrStorageCardTASKDETAILPOS = cusUrMbrStorageCardTASKDETAILPOMapper.selectByExample(cusUrMbrStorageCardTASKDETAILPOExample);
        // 更新审核模块
        SysCheckPo checkPo = new SysCheckPo();
        checkPo.setFunctionCode("C0004");
        AtomicInteger count = new AtomicInteger(0);
        // The latch is sized to the pending rows. With none, await returns at once and both counts
        // are zero.
        CountDownLatch countDownLatch = new CountDownLatch(cusUrMbrStorageCardTASKDETAILPOS.size());
        // 审核通过
        if (addBatchVo.getIsPass()){
            // The type is compared with the string 1 for creation; every other value, null
            // included, takes the recharge branch.
            if ("1".equals(addBatchVo.getType())){
                cusUrMbrStorageCardTASKDETAILPOS.forEach(taskDetail->{

                    Runnable runnable = ()->{
                        try {
                        TaskDetailVo taskDetailVo = new TaskDetailVo();

                        // Creation rows need an alphanumeric storage number and a VIP card number.
                        // This is the first validation that audited rows receive.
                        if (StringUtils.isEmpty(taskDetail.getStorageCardNo()) || !taskDetail.getStorageCardNo().matches(regex) || StringUtils.isEmpty(taskDetail.getVipCardNo())){
                            taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                            taskDetailVo.setFailReason("储值卡号字段不符合校验");
                        }else {
                            StorageCardModel storageCardModel = new StorageCardModel();
                            storageCardModel.setRemark("2");
                            storageCardModel.setSysCompanyId(taskDetail.getSysCompanyId());
                            storageCardModel.setBrandId(taskDetail.getBrandId());
                            storageCardModel.setVipCardNo(taskDetail.getVipCardNo());
                            storageCardModel.setStorageCardNo(taskDetail.getStorageCardNo());
                            // Creator name and id come from the detail row, that is the importing
                            // user, not the auditor.
                            storageCardModel.setCreateUserName(taskDetail.getCreateUserName());
                            storageCardModel.setCreateUserId(taskDetail.getCreateUserId());
                            storageCardModel.setBalance(new BigDecimal(0));

                            ResponseData<String> stringResponseData = addStorageCard(storageCardModel);
                            if (!SysResponseEnum.SUCCESS.getMessage().equals(stringResponseData.getMessage())){
                                taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                taskDetailVo.setFailReason(stringResponseData.getMessage());
                            }else {
                                count.getAndIncrement();
                                taskDetailVo.setStatus(SysConstants.ADD_SUCCESS);
                            }
                        }
                        // Each worker updates the row by its own detail id, so workers never touch
                        // each other's rows.
                        taskDetailVo.setTaskId(taskDetail.getMbrStorageCardTaskDetail().toString());
                        updateTaskDetail(taskDetailVo);
                        } finally {
                            countDownLatch.countDown();
                        }
                    };

                    ThreadPool.run(runnable);
                });
            }else {
                cusUrMbrStorageCardTASKDETAILPOS.forEach(taskDetail->{
                    Runnable runnable = ()->{
                        try {
                        UpdateStorageRequestVo updateStorageVo = new UpdateStorageRequestVo();
                        updateStorageVo.setSysCompanyId(taskDetail.getSysCompanyId());
                        updateStorageVo.setBrandId(taskDetail.getBrandId());
                        updateStorageVo.setStorageCardNum(taskDetail.getStorageCardNo());

                        TaskDetailVo taskDetailVo = new TaskDetailVo();
                        // Balance is null when the sheet amount failed the integer pattern at
                        // import, and such a row fails here.
                        if (taskDetail.getBalance() != null){
                            updateStorageVo.setBalance(taskDetail.getBalance());
                            updateStorageVo.setName(taskDetail.getCreateUserName());
                            ResponseData<String> stringResponseData = updateStorageCard(updateStorageVo);

                            if (!SysResponseEnum.SUCCESS.getMessage().equals(stringResponseData.getMessage())){
                                taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                                taskDetailVo.setFailReason(stringResponseData.getMessage());
                            }else {
                                count.getAndIncrement();
                                taskDetailVo.setStatus(SysConstants.ADD_SUCCESS);
                            }
                        }else {
                            taskDetailVo.setStatus(SysConstants.ADD_FAILED);
                            taskDetailVo.setFailReason("金额字段校验失败");
                        }

                        taskDetailVo.setTaskId(taskDetail.getMbrStorageCardTaskDetail().toString());
                        updateTaskDetail(taskDetailVo);
                        } finally {
                            countDownLatch.countDown();
                        }
                    };

                    ThreadPool.run(runnable);
                });
            }

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 更新状态
            if (count.get() == 0){
                // A pass with nothing applied ends FAILED, otherwise AUDIT_FINISHED. The audit
                // service receives check status 3 on pass and 4 on reject.
                updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.FAILED.getCode());
            }else {
                updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.AUDIT_FINISHED.getCode());
            }
            checkPo.setCheckStatus(3);


        }else {
            CusUrMbrStorageCardTASKDETAILPOExample taskdetailpoExample = new CusUrMbrStorageCardTASKDETAILPOExample();
            CusUrMbrStorageCardTASKDETAILPOExample.Criteria rejectCriteria = taskdetailpoExample.createCriteria();

            CusUrMbrStorageCardTASKDETAILPO cusUrMbrStorageCardTASKDETAILPO = new CusUrMbrStorageCardTASKDETAILPO();

            rejectCriteria.andTaskCodeEqualTo(addBatchVo.getTaskCode());
            rejectCriteria.andStatusEqualTo(0);

            // Reject marks every status-0 row of the task with AUDIT_REJECT and a not-approved
            // reason in one selective update, matched by task code only.
            cusUrMbrStorageCardTASKDETAILPO.setStatus(SysConstants.AUDIT_REJECT);
            cusUrMbrStorageCardTASKDETAILPO.setFailReason("审核未通过");

            cusUrMbrStorageCardTASKDETAILPOMapper.updateByExampleSelective(cusUrMbrStorageCardTASKDETAILPO,taskdetailpoExample);
            updateUrMbrStorageCardTASKPO.setStatus(AddBatchEnum.NO_PASS.getCode());
            checkPo.setCheckStatus(4);
        }

        checkPo.setSysBrandId(currentUser.getBrandId());
        // The audit record is addressed by function C0004, the brand and the caller's taskId. A
        // FAILED reply returns before the task header is changed.
        checkPo.setBusinessId(addBatchVo.getTaskId());
        checkPo.setRemark(addBatchVo.getRemark());

        ResponseData<Integer> responseData = sysCheckServiceRpc.updateCheck(checkPo);

        if (responseData.getCode() == SysResponseEnum.FAILED.getCode()){
            return ResponseDataUtil.getFailedData(null,"修改审核状态失败");
        }

        CusUrMbrStorageCardTASKPOExample cusUrMbrStorageCardTASKPOExample = new CusUrMbrStorageCardTASKPOExample();
        CusUrMbrStorageCardTASKPOExample.Criteria query = cusUrMbrStorageCardTASKPOExample.createCriteria();
        query.andTaskCodeEqualTo(addBatchVo.getTaskCode());
        cusUrMbrStorageCardTASKPOMapper.updateByExampleSelective(updateUrMbrStorageCardTASKPO,cusUrMbrStorageCardTASKPOExample);

        // On reject count stays 0, so the message reports every pending row as failed.
        int remain = cusUrMbrStorageCardTASKDETAILPOS.size() - count.get();
        return ResponseDataUtil.getSuccessData("导入完成,成功"+count.get()+"条,失败"+remain+"条");
    }

    /**
     * Inserts one creation detail row for a sheet line, taking status, fail reason and task code
     * from taskDetailVo. Name and phone come from a member lookup by the line's card number and
     * fall back to '-' when none is found. Remark is fixed to 2. Here getTaskId() carries the task
     * code, unlike in updateTaskDetail, where it carries a detail id.
     */
    public void addToTaskDetail(StorageCardExcelModel storageCardExcelModel,SysAccountPO currentUser,TaskDetailVo taskDetailVo){

        CusUrMbrStorageCardTASKDETAILPO cusUrMbrStorageCardTASKDETAILPO = new CusUrMbrStorageCardTASKDETAILPO();

        MemberRequestCardNoVo memberRequestCardNoVo = new MemberRequestCardNoVo();
        memberRequestCardNoVo.setSysCompanyId(currentUser.getSysCompanyId());
        memberRequestCardNoVo.setBrandId(currentUser.getBrandId());
        memberRequestCardNoVo.setCardNo(storageCardExcelModel.getMemberCardNum());

        ResponseData<MemberResponseCardNoVo> membersInfoByCardNoRes = urMemberApiService.getMembersInfoByCardNo(memberRequestCardNoVo);

        if (membersInfoByCardNoRes.getData() != null){
            cusUrMbrStorageCardTASKDETAILPO.setMemberName(membersInfoByCardNoRes.getData().getName());
            cusUrMbrStorageCardTASKDETAILPO.setPhone(membersInfoByCardNoRes.getData().getPhone());
        }else {
            cusUrMbrStorageCardTASKDETAILPO.setMemberName("-");
            cusUrMbrStorageCardTASKDETAILPO.setPhone("-");
        }

        cusUrMbrStorageCardTASKDETAILPO.setSysCompanyId(currentUser.getSysCompanyId());
        cusUrMbrStorageCardTASKDETAILPO.setBrandId(currentUser.getBrandId());
        cusUrMbrStorageCardTASKDETAILPO.setCreateUserId(currentUser.getSysAccountId());
        cusUrMbrStorageCardTASKDETAILPO.setCreateUserName(currentUser.getName());
        cusUrMbrStorageCardTASKDETAILPO.setTaskCode(taskDetailVo.getTaskId());
        cusUrMbrStorageCardTASKDETAILPO.setVipCardNo(storageCardExcelModel.getMemberCardNum());
        cusUrMbrStorageCardTASKDETAILPO.setStorageCardNo(storageCardExcelModel.getStorageCardNum());
        cusUrMbrStorageCardTASKDETAILPO.setRemark("2");
        cusUrMbrStorageCardTASKDETAILPO.setStatus(taskDetailVo.getStatus());
        cusUrMbrStorageCardTASKDETAILPO.setCreateDate(new Date());

        if (StringUtils.isNotBlank(taskDetailVo.getFailReason())){
            cusUrMbrStorageCardTASKDETAILPO.setFailReason(taskDetailVo.getFailReason());
        }

        cusUrMbrStorageCardTASKDETAILPOMapper.insertSelective(cusUrMbrStorageCardTASKDETAILPO);
    }

    /**
     * Inserts one recharge detail row. The amount is stored only when it matches the whole-number
     * pattern, so '-20' is saved and '12.5' leaves balance null. VIP card number, name and phone
     * come from the model as the caller filled them and may be null or '-'.
     */
    public void addToTaskDetailForRecharge(StorageMoneyModel storageMoneyModel,SysAccountPO currentUser,TaskDetailVo taskDetailVo){

        CusUrMbrStorageCardTASKDETAILPO cusUrMbrStorageCardTASKDETAILPO = new CusUrMbrStorageCardTASKDETAILPO();

        cusUrMbrStorageCardTASKDETAILPO.setSysCompanyId(currentUser.getSysCompanyId());
        cusUrMbrStorageCardTASKDETAILPO.setBrandId(currentUser.getBrandId());
        cusUrMbrStorageCardTASKDETAILPO.setCreateUserId(currentUser.getSysAccountId());
        cusUrMbrStorageCardTASKDETAILPO.setCreateUserName(currentUser.getName());
        cusUrMbrStorageCardTASKDETAILPO.setTaskCode(taskDetailVo.getTaskId());
        cusUrMbrStorageCardTASKDETAILPO.setStorageCardNo(storageMoneyModel.getStorageCardNum());

        if (StringUtils.isNotEmpty(storageMoneyModel.getBalance()) && pattern.matcher(storageMoneyModel.getBalance()).matches()){
            cusUrMbrStorageCardTASKDETAILPO.setBalance(new BigDecimal(storageMoneyModel.getBalance()));
        }

        cusUrMbrStorageCardTASKDETAILPO.setStatus(taskDetailVo.getStatus());
        cusUrMbrStorageCardTASKDETAILPO.setVipCardNo(storageMoneyModel.getVipCardNum());
        cusUrMbrStorageCardTASKDETAILPO.setMemberName(storageMoneyModel.getVipName());
        cusUrMbrStorageCardTASKDETAILPO.setPhone(storageMoneyModel.getPhone());

        cusUrMbrStorageCardTASKDETAILPO.setCreateDate(new Date());

        if (StringUtils.isNotBlank(taskDetailVo.getFailReason())){
            cusUrMbrStorageCardTASKDETAILPO.setFailReason(taskDetailVo.getFailReason());
        }

        cusUrMbrStorageCardTASKDETAILPOMapper.insertSelective(cusUrMbrStorageCardTASKDETAILPO);
    }

    /**
     * Transfers part of one member's balance to another. The checks run in order, and each Assert
     * throws on failure: amount at least 50, password, both members exist, and the sender has a
     * card with enough balance. sendStorageOps then performs the transfer under a bill number from
     * UUIDGenerator.get20UUID(), after which the sender's change is pushed to the connector
     * service.
     */
    @Override
    public ResponseData sendStorageCard(CusUrStorageCardSendVO vo) {
        // 是否达到转增门槛
        BigDecimal balance = vo.getBalance();
        // intValue drops the fraction, so 49.99 fails and 50.5 passes.
        Assert.isTrue(balance.intValue() >= MIN_SEND_BALANCE,"您每次最少转增50储值");

        // check pwd
        String truePwd = cusUrMbrStorageCardPOMapper.queryPwdByMemberCode(vo.getMemberCode());
        // The supplied password is encrypted and compared with the stored encrypted value for the
        // sender. hasText first rejects an empty encryption result.
        String encrypt = Aes32.Encrypt(vo.getPwd());
        Assert.hasText(encrypt,"转增密码错误");
        Assert.isTrue(encrypt.equals(truePwd),"转增密码不正确");

        // check members
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(vo.getSysCompanyId());
        membersEsRequestVo.setBrandId(vo.getBrandId());
        // Both member codes are searched together, and exactly two hits are required. Sending to
        // oneself yields one hit and is refused.
        membersEsRequestVo.setMemberCodeList(Arrays.asList(vo.getMemberCode(),vo.getTargetMemberCode()));
        log.info("StorageCardServiceImpl sendStorageCard check members params : {}",membersEsRequestVo.toString());

        ResponseData<PageInfo<MembersEsResponseVo>> membersListPageable = urMemberApiService.getMembersListPageable(membersEsRequestVo);
        PageInfo<MembersEsResponseVo> data = membersListPageable.getData();

        log.info("StorageCardServiceImpl sendStorageCard check members result : {}",data.getList());
        Assert.isTrue(data.getTotal() == 2,"无效操作");

        List<MembersEsResponseVo> dataList = data.getList();
        MembersEsResponseVo fromMember = null, toMember = null;
        // Assigns the hits to sender and receiver by member code. A side left unmatched fails the
        // notNull checks below.
        for (MembersEsResponseVo membersEsResponseVo : dataList) {
            if (vo.getMemberCode().equals(membersEsResponseVo.getMemberCode())) {
                fromMember = membersEsResponseVo;
            } else if (vo.getTargetMemberCode().equals(membersEsResponseVo.getMemberCode())) {
                toMember = membersEsResponseVo;
            }
        }
        Assert.notNull(fromMember,"获取转赠人信息出错");
        Assert.notNull(toMember,"获取转赠人信息出错");

        // 查询转赠人的储值卡信息
        StorageCardModel storageCardModel = cusUrMbrStorageCardPOMapper.queryStorageCardByMemberCode(vo.getMemberCode());
        Assert.notNull(storageCardModel,"您还没有储值卡");
        log.info("StorageCardServiceImpl queryStorageResponseVo : {}", storageCardModel.toString());
        // 可转增金额 < 要转增的金额
        BigDecimal oldBalance = storageCardModel.getBalance();
        // The whole balance may be sent: an old balance of 80 allows 80 and refuses 80.01.
        Assert.isTrue(oldBalance.compareTo(balance) >= 0,"您的储值卡余额不足以转增");

        String billNo = UUIDGenerator.get20UUID();
        SendStorageDTO sendStorageDTO = SendStorageDTO.builder()
                .sysCompanyId(vo.getSysCompanyId())
                .brandId(vo.getBrandId())
                .fromMemberCode(vo.getMemberCode())
                .fromPhone(fromMember.getPhone())
                .fromVipCardNo(storageCardModel.getVipCardNo())
                .fromVipName(fromMember.getName())
                .fromStorageCardNo(storageCardModel.getStorageCardNo())
                .toTargetMemberCode(vo.getTargetMemberCode())
                .toTargetName(vo.getTargetName())
                .balance(balance)
                .oldBalance(oldBalance)
                .billNo(billNo)
                .build();
        storageOpsService.sendStorageOps(sendStorageDTO);

        // 同步储值卡变更到连接器服务
        StorageCardListRequestVO requestVO = new StorageCardListRequestVO();
        requestVO.setBrandId(vo.getBrandId());

        StorageCardRequestVO storageCardRequestVO = new StorageCardRequestVO();
        // 转赠人会员卡号
        storageCardRequestVO.setCardCode(storageCardModel.getVipCardNo());
        storageCardRequestVO.setVipName(fromMember.getName());
        storageCardRequestVO.setSex(fromMember.getGender());
        storageCardRequestVO.setPhone(fromMember.getPhone());
        // 变更量
        storageCardRequestVO.setUpdateBalance(balance.negate());
        // 变更后的余额
        storageCardRequestVO.setBalance(oldBalance.subtract(balance));
        // 转赠人的储值卡号
        storageCardRequestVO.setStoredCardNo(storageCardModel.getStorageCardNo());
        storageCardRequestVO.setCreater(fromMember.getName());
        // 转赠人
        storageCardRequestVO.setTransferPerson(fromMember.getName());
        storageCardRequestVO.setDonee(vo.getTargetName());
        // The type is StorageOpsTypeEnum.SEND's code as text, and the company id is sent as
        // corpCode.
        storageCardRequestVO.setType(String.valueOf(StorageOpsTypeEnum.SEND.getCode()));
        storageCardRequestVO.setDocumentNo(billNo);
        storageCardRequestVO.setCorpCode(String.valueOf(vo.getSysCompanyId()));
        requestVO.setList(Collections.singletonList(storageCardRequestVO));

        Result result = connectorServiceFeign.batchSaveStorageCard(requestVO);
        log.info("StorageCardServiceImpl sendStorageCard result code : {}, message : {}, data : {}",result.getCode(),result.getMessage(),result.getData());

        return new ResponseData();
    }

    /**
     * 受赠人接受转赠的储值卡
     */
    @Override
    public ResponseData receivedSendStorageCard(CusUrStorageCardReceivedVO vo) {
        // Receives all pending transfers at once. It finds them, makes sure the receiver has a
        // card, reads that card's balance, confirms the member, and then hands everything to
        // batchReceivedStorageOps.
        log.info("StorageCardServiceImpl receivedSendStorageCard receivedSendStorageCard by memberCode : {}",vo.getMemberCode());

        // 根据memberCode查询待接收的转赠
        CusUrMbrStorageCardDonateExample example = new CusUrMbrStorageCardDonateExample();
        // A transfer is pending when it is valid, sent (SED), awaiting reception and not yet
        // finished.
        example.createCriteria().andToTargetMemberCodeEqualTo(vo.getMemberCode()).andFromStatusEqualTo(StorageCardDonateFromStatusEnum.SED.getState())
                .andToStatusEqualTo(StorageCardDonateToStatusEnum.PENDING_RECEPTION.getState()).andOverStatusEqualTo(StorageCardDonateOverStatusEnum.UNDONE.getState())
                .andValidEqualTo(true);
        List<CusUrMbrStorageCardDonate> cusUrMbrStorageCardDonates = cusUrMbrStorageCardDonateMapper.selectByExample(example);

        // With no pending transfer, the method returns success with data '0' and changes nothing.
        if (ListUtils.isEmpty(cusUrMbrStorageCardDonates)){
            return ResponseUtil.success("0");
        }

        CusUrMbrStorageCardPOExample example2 = new CusUrMbrStorageCardPOExample();
        example2.createCriteria().andMemberCodeEqualTo(vo.getMemberCode());
        List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS = cusUrMbrStorageCardPOMapper.selectByExample(example2);

        // The starting balance is 0 for a newly opened card, otherwise the first card's balance.
        BigDecimal oldBlance = new BigDecimal(0);

        if (CollectionUtils.isEmpty(cusUrMbrStorageCardPOS)){
            // 如果没有储值卡,先创建一张储值卡
            StorageCardModel storageCardModel = StorageCardModel.builder().sysCompanyId(vo.getSysCompanyId()).brandId(vo.getBrandId()).balance(new BigDecimal(0)).remark("3").vipCardNo(vo.getVipCardNo()).build();
            log.info("create storage card request params : {}",storageCardModel.toString());
            ResponseData<String> addResult = addStorageCard(storageCardModel);
            log.info("create storage card result --> code : {}, message : {}",addResult.getCode(),addResult.getMessage());
            Assert.isTrue(SysResponseEnum.SUCCESS.getCode() == addResult.getCode(),addResult.getMessage());
        }else {
            // 目前一个会员只有一个储值卡
            oldBlance = cusUrMbrStorageCardPOS.get(0).getBalance();
        }

        // 目前一个会员只有一个储值卡
        StorageCardModel storageCardModel = cusUrMbrStorageCardPOMapper.queryStorageCardByMemberCode(vo.getMemberCode());

        // The card is read again by member code, so a card just opened above is the one passed on.
        log.info("storageCardModel value : {}",storageCardModel.toString());

        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(vo.getSysCompanyId());
        membersEsRequestVo.setBrandId(vo.getBrandId());
        membersEsRequestVo.setMemberCodeList(Collections.singletonList(vo.getMemberCode()));
        log.info("StorageCardServiceImpl receivedSendStorageCard get member phone params : {}",membersEsRequestVo.toString());

        ResponseData<PageInfo<MembersEsResponseVo>> membersListPageable = urMemberApiService.getMembersListPageable(membersEsRequestVo);
        PageInfo<MembersEsResponseVo> data = membersListPageable.getData();

        log.info("StorageCardServiceImpl receivedSendStorageCard get member phone result : {}",data.getList());
        // Exactly one member hit is required. That member, the old balance and the card number go
        // with the transfer list to batchReceivedStorageOps.
        Assert.isTrue(data.getTotal() == 1,"无效操作");

        return storageOpsService.batchReceivedStorageOps(vo,cusUrMbrStorageCardDonates,oldBlance,storageCardModel.getStorageCardNo(),data.getList().get(0));
    }

    /**
     * Sweeps all pending transfers. The Assert throws when there are none, transfers younger than
     * one day are skipped, and each older one goes to singleReceived. The result has one JSON
     * object per handled transfer, with donate_id and result success or fail. A RuntimeException
     * from one transfer is logged and does not stop the rest.
     */
    @Override
    public JSONArray scanTaskReceivedStorageCard(String arg) {
        CusUrMbrStorageCardDonateExample example = new CusUrMbrStorageCardDonateExample();
        example.createCriteria().andFromStatusEqualTo(StorageCardDonateFromStatusEnum.SED.getState())
                .andToStatusEqualTo(StorageCardDonateToStatusEnum.PENDING_RECEPTION.getState()).andOverStatusEqualTo(StorageCardDonateOverStatusEnum.UNDONE.getState())
                .andValidEqualTo(true);
        List<CusUrMbrStorageCardDonate> cusUrMbrStorageCardDonates = cusUrMbrStorageCardDonateMapper.selectByExample(example);
        Assert.isTrue(!ListUtils.isEmpty(cusUrMbrStorageCardDonates),"没有超时需要退还的转增");

        JSONArray result = new JSONArray(cusUrMbrStorageCardDonates.size());
        for (CusUrMbrStorageCardDonate donate : cusUrMbrStorageCardDonates) {
            log.info("auto scan received storage card donate id : {}",donate.getMbrStorageDonate());
            // Age is now minus creation time. A transfer made 23 hours ago is about 82,800,000 ms
            // old and is skipped; one made 25 hours ago is processed.
            if (System.currentTimeMillis()-donate.getCreateDate().getTime() < ONEDAY_MS) {
                continue;
            }

            // 处理超过一天未领取的转增
            JSONObject jo = new JSONObject();
            jo.put("donate_id",donate.getMbrStorageDonate());
            try {
                storageOpsService.singleReceived(donate);
                jo.put("result","success");
            } catch (RuntimeException e) {
                log.error(e.getMessage(),e);
                jo.put("result","fail");
            }
            result.add(jo);
        }
        return result;
    }


    /**
     * Pages one VIP card's change records in the account's company and brand, newest first. The
     * date range applies only when both ends are given; one end alone is ignored.
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrStorageCardRecordPO>> queryStorageCardRecord(QueryStorageCardRecordVo queryStorageCardRecordVo, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl queryStorageCardRecord param: {}",JacksonUtil.bean2Json(queryStorageCardRecordVo));
        SysAccountPO currentUser = optional.get();

        CusUrMbrStorageCardRecordPOExample storageCardRecordPOExample = new CusUrMbrStorageCardRecordPOExample();
        CusUrMbrStorageCardRecordPOExample.Criteria criteria = storageCardRecordPOExample.createCriteria();

        if (queryStorageCardRecordVo.getStartDate() != null && queryStorageCardRecordVo.getEndDate() != null){
            criteria.andCreateDateBetween(queryStorageCardRecordVo.getStartDate(),queryStorageCardRecordVo.getEndDate());
        }

        criteria.andMbrCardNoEqualTo(queryStorageCardRecordVo.getVipCardNo());
        criteria.andSysCompanyIdEqualTo(currentUser.getSysCompanyId());
        criteria.andBrandIdEqualTo(currentUser.getBrandId());

        storageCardRecordPOExample.setOrderByClause("create_date DESC");

        Page<CusUrMbrStorageCardRecordPO> page = PageHelper.startPage(queryStorageCardRecordVo.getPageNum(), queryStorageCardRecordVo.getPageSize()).doSelectPage(() ->
                cusUrMbrStorageCardRecordPOMapper.selectByExample(storageCardRecordPOExample)
        );
        PageInfo<CusUrMbrStorageCardRecordPO> pageInfo = new PageInfo<CusUrMbrStorageCardRecordPO>(page);
        return ResponseDataUtil.getSuccessData(pageInfo, SysResponseEnum.SUCCESS.getMessage());
    }

    /**
     * Page source for storageCardRecordExport. The export utility finds this public method by name
     * and parameter types and calls it with start and size, so renaming it or changing its
     * parameters breaks that export at run time.
     */
    @Override
    public List<CusUrMbrStorageCardRecordPO> assembleExportData(QueryStorageCardRecordVo vo, Long start, Long size) {

        List<CusUrMbrStorageCardRecordPO> cusUrMbrStorageCardRecordPOS = cusUrMbrStorageCardRecordPOMapper.listExportDataCondition(vo, start, size);

        return cusUrMbrStorageCardRecordPOS;
    }

    /**
     * True only when the id is non-null, the account service returns data, and that account's
     * memberDataDesensitize flag is true. Every other outcome, including a missing account, gives
     * false.
     */
    @Override
    public Boolean getMemberDataDesensitizeByAccountConfig(Long sysAccountId) {
        if (Objects.nonNull(sysAccountId)) {
            ResponseData<SysAccountVo> sysAccountVoResponseData = sysAccountServiceRpc.getByAccountId(sysAccountId);
            if (Objects.nonNull(sysAccountVoResponseData) && Objects.nonNull(sysAccountVoResponseData.getData())) {
                SysAccountVo sysAccountVo = sysAccountVoResponseData.getData();
                if (Objects.nonNull(sysAccountVo.getMemberDataDesensitize()) && sysAccountVo.getMemberDataDesensitize()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts an asynchronous export of one VIP card's change records and returns once the file
     * task is registered. A blank VIP card number or a missing company id is refused first. One
     * pooled task streams rows through assembleExportData into the sheet, and a second runs
     * exportAndUpdateTask. Errors inside either task are only printed.
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrStorageCardRecordPO>> storageCardRecordExport(QueryStorageCardRecordVo storageCardRecordVo, Optional<SysAccountPO> optional) {

        log.info("导出储值卡明细入参 param: {}",JacksonUtil.bean2Json(storageCardRecordVo));
        ResponseData responseData = new ResponseData();
        SysAccountPO sysAccountPO = optional.get();

        if (StringUtils.isEmpty(storageCardRecordVo.getVipCardNo())){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("会员卡号不能为空！");
            return responseData;
        }

        if (sysAccountPO.getSysCompanyId() == null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("企业ID不能为空！");
            return responseData;
        }

        try {
            SysAccountPO currentUser = optional.get();
            storageCardRecordVo.setSysCompanyId(currentUser.getSysCompanyId());
            storageCardRecordVo.setBrandId(currentUser.getBrandId());
            // The row count is taken first. It sizes the export utility and labels the task, so
            // 1234 rows give '1234条'.
            long sum = cusUrMbrStorageCardRecordPOMapper.countExportDataCondition(storageCardRecordVo);

            // Task id: the UUID's hash code as text with the minus sign removed, parsed back and
            // widened to Long, so -123456 becomes 123456. The same non-negative id serves as the
            // file id.
            Long taskId = Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", "")) + 0L;
            FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            fileTaskPo.setTaskTypeCode(sum+"条");
            fileTaskPo.setTaskName("储值卡明细记录");
            fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
            fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
            fileTaskPo.setCreateUserName(sysAccountPO.getName());
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            fileTaskServiceRpc.addFileTask(fileTaskPo);
            StreamingExportExcelUtil<CusUrMbrStorageCardRecordPO> exportExcelUtil = new StreamingExportExcelUtil<CusUrMbrStorageCardRecordPO>(sum);

            // Writer task: it binds the export to taskId and then reads pages through the
            // looked-up method, passing storageCardRecordVo as the query.
            ThreadPool.run(() -> {
                try {
                    exportExcelUtil.setExportProcessId(taskId);
                    // Looked up on this.getClass() with the exact parameter types
                    // QueryStorageCardRecordVo, Long, Long. The bean name storageCardServiceImpl
                    // is passed to read together with it.
                    Method method = this.getClass().getMethod("assembleExportData", QueryStorageCardRecordVo.class, Long.class, Long.class);
                    exportExcelUtil.read("storageCardServiceImpl",method,((model,row)->{
                        //  设置表头
                        if (row.getRowNum() == 0){
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue("变更类型");
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue("变动金额");
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue("余额");
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue("时间");
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue("备注");
                        }else {
                            Cell cell0 = row.createCell(0);
                            if (model.getOpType() != null) {
                                cell0.setCellValue(StorageOpsTypeEnum.getTypeName(model.getOpType()));
                            } else {
                                cell0.setCellValue("");
                            }
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue(model.getBalance()+"");
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue(model.getOverage()+"");
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue(model.getCreateDate() != null ? DateUtil.format(model.getCreateDate(), "yyyy-MM-dd HH:mm:ss") : "");
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue(model.getRemark());
                        }
                    }),storageCardRecordVo);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            // Second pooled task. It receives the same file task and export utility as the writer
            // so it can finish the file and update the task.
            ThreadPool.run(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo,exportExcelUtil,fileTaskServiceRpc,"储值卡明细记录"));

        }catch (Exception e){
            log.error("method storageCardRecordExport error:"+e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("导出异常");
            return responseData;
        }

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * Pages change records through selectByCondition after forcing brand and company to the
     * account's values. It is also the reflective page source for exportStorageCardRecordExcel, so
     * its name and parameter types must stay as they are.
     */
    @Override
    public PageInfo<QueryRecordResponseVo> queryStorageCardRecordList(QueryStorageCardRecordVo queryRecordVo, Optional<SysAccountPO> optional, Pageable pageable) {

        log.info("enter StorageCardServiceImpl queryStorageCardRecordList param: {}",JacksonUtil.bean2Json(queryRecordVo));
        SysAccountPO currentUser = optional.get();
        queryRecordVo.setBrandId(currentUser.getBrandId());
        queryRecordVo.setSysCompanyId(currentUser.getSysCompanyId());

        Page<QueryRecordResponseVo> page = PageHelper.startPage(pageable.getPageNumber(), pageable.getPageSize()).doSelectPage(()->cusUrMbrStorageCardRecordPOMapper.selectByCondition(queryRecordVo));

        PageInfo<QueryRecordResponseVo> pageInfo = new PageInfo<>(page);

        return pageInfo;
    }

    /**
     * Starts an asynchronous card export and returns the addFileTask reply at once. Thread A calls
     * queryStorageCardList reflectively and writes rows. Thread B polls progress for taskId every
     * second, updates the task status, and when progress reaches 1 zips the sheet, uploads it and
     * stores the link. Both threads reuse the caller's vo and account.
     */
    @Override
    public ResponseData<String> exportStorageCardExcel(QueryStorageRequestVo vo, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl exportStorageCardExcel");

        // 根据查询条件查询总数
        Pageable pageable = PageRequest.of(0, 1);
        // A one-row query is run only to read the total. It follows the same member-search rules
        // and so throws when a member filter matches nobody.
        PageInfo<QueryStorageResponseVo> pageInfo = queryStorageCardList(vo, optional, pageable);
        long sum = pageInfo.getTotal();
        // Same non-negative task id derivation as in storageCardRecordExport.
        Long taskId = Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-","")) + 0L;
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(String.valueOf(taskId));
        fileTaskPo.setTaskTypeCode(sum+"条");
        fileTaskPo.setTaskName("导出储值卡信息");

        SysAccountPO currentUser = optional.get();
        // 保存导出任务
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);

        // 分页排序参数
        Sort sort = Sort.by(Sort.Direction.DESC,"createDate");

        // The export utility is sized by the total and bound to taskId, which is also the key
        // thread B polls.
        StreamingExportExcelPageInfoUtilForStorage<QueryStorageResponseVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<QueryStorageResponseVo>(sum);
        excelUtil.setExportProcessId(taskId);
        // findMethod needs the exact types QueryStorageRequestVo, Optional and Pageable. A changed
        // signature makes it return null, and thread A then fails.
        Method method = ReflectionUtils.findMethod(this.getClass(), "queryStorageCardList", new Class[]{QueryStorageRequestVo.class, Optional.class, Pageable.class});
        // 导出 线程A
        new Thread(()->{
            try {
                // Each thread creates its own SimpleDateFormat and uses it only there.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                excelUtil.read("storageCardServiceImpl",method,((model,row)->{
                    // Row 0 gets the seven titles. Data rows turn null text into an empty cell and
                    // write balance and creation date as text.
                    if (row.getRowNum() == 0){
                        //  设置表头
                        row.createCell(0).setCellValue("会员姓名");
                        row.createCell(1).setCellValue("手机号");
                        row.createCell(2).setCellValue("会员卡号");
                        row.createCell(3).setCellValue("储值卡号");
                        row.createCell(4).setCellValue("储值卡余额");
                        row.createCell(5).setCellValue("创建日期");
                        row.createCell(6).setCellValue("创建人");
                    }else {
                        row.createCell(0).setCellValue(ObjectUtils.defaultIfNull(model.getVipName(),""));
                        row.createCell(1).setCellValue(ObjectUtils.defaultIfNull(model.getPhone(),""));
                        row.createCell(2).setCellValue(ObjectUtils.defaultIfNull(model.getVipCardNo(),""));
                        row.createCell(3).setCellValue(ObjectUtils.defaultIfNull(model.getStorageCardNo(),""));
                        row.createCell(4).setCellValue(model.getBalance() != null ? model.getBalance().toString() : "");
                        row.createCell(5).setCellValue(model.getCreateDate() != null ? sd.format(model.getCreateDate()) : "");
                        row.createCell(6).setCellValue(ObjectUtils.defaultIfNull(model.getCreateUserName(),""));
                    }
                }),sort,vo,optional);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        // 查询Task导出进度并对其中所需的参数进行相关更新 线程B
        new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try{
                BigDecimal process = null;
                // Progress loop: a value below 0 marks the task -1 and stops, and exactly 1 sets
                // 99, builds and uploads the zip, then sets 100 with the link. Anything else is
                // stored as a truncated percentage, so 0.437 gives 43. The loop sleeps one second
                // between polls.
                while (true) {
                    // 每秒查询一次导出进度，进度为1时由本线程打包上传
                    process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(taskId);
                    if (process.compareTo(new BigDecimal(0)) < 0) {
                        // 导出出现异常，终止导出并标记任务失败
                        fileTaskPo.setFileStatus(-1L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }else if (process.compareTo(new BigDecimal(1)) == 0){
                        // 所有数据开始写入到zip语句块
                        fileTaskPo.setFileStatus(99L);
                        fileTaskServiceRpc.update(fileTaskPo);

                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        String fileNameXls = FileNameUtil.getFileName("储值卡导出-",sd.format(currentDate),".xlsx");
                        String fileNameZip = FileNameUtil.getFileName("储值卡导出_",sd.format(currentDate),".zip");
                        // The whole zip is built in memory and then wrapped in an input stream for
                        // the upload. Both streams are closed in finally.
                        out = new ByteArrayOutputStream();
                        excelUtil.exprotToZipOutputStream(out,fileNameXls,fileNameZip);
                        in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                        String qiniuUrl = QiNiuUtil.upload(in,fileNameZip);

                        // 更新状态100
                        fileTaskPo.setFileStatus(100L);
                        fileTaskPo.setFileUnl(qiniuUrl);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }else {
                        // 更改导出状态
                        fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                        fileTaskServiceRpc.update(fileTaskPo);
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                // 异常则需要标记异常，不能直接抛出
                fileTaskPo.setFileStatus(-1L);
                fileTaskServiceRpc.update(fileTaskPo);
                e.printStackTrace();
            } finally {
                if (in != null){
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
     * Pages task headers of the account's company and brand, newest first. taskName is passed
     * unchanged to the LIKE condition, and the date range applies only when both ends are set.
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrStorageCardTASKPO>> queryTaskList(QueryTaskVo vo, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl queryTaskList param {}",JacksonUtil.bean2Json(vo));
        SysAccountPO currentUser = optional.get();

        CusUrMbrStorageCardTASKPOExample taskpoExample = new CusUrMbrStorageCardTASKPOExample();
        CusUrMbrStorageCardTASKPOExample.Criteria criteria = taskpoExample.createCriteria();

        if (StringUtils.isNotBlank(vo.getTaskName())){
            criteria.andTaskNameLike(vo.getTaskName());
        }

        if (vo.getStatus() != null){
            criteria.andStatusEqualTo(vo.getStatus());
        }

        if (vo.getStartDate() != null && vo.getEndDate() != null){
            criteria.andCreateDateBetween(vo.getStartDate(),vo.getEndDate());
        }

        criteria.andSysCompanyIdEqualTo(currentUser.getSysCompanyId());
        criteria.andBrandIdEqualTo(currentUser.getBrandId());

        taskpoExample.setOrderByClause("create_date desc");

        Page<CusUrMbrStorageCardTASKPO> page = PageHelper.startPage(vo.getPageNum(), vo.getPageSize()).doSelectPage(() ->
                cusUrMbrStorageCardTASKPOMapper.selectByExample(taskpoExample)
        );
        PageInfo<CusUrMbrStorageCardTASKPO> pageInfo = new PageInfo<CusUrMbrStorageCardTASKPO>(page);
        return ResponseDataUtil.getSuccessData(pageInfo, SysResponseEnum.SUCCESS.getMessage());
    }

    /**
     * Forces brand and company from the account onto vo, whatever the request carried, before
     * paging selectByConditionDetail.
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrStorageCardTASKDETAILPO>> queryTaskDetail(QueryTaskDetailVo vo, Optional<SysAccountPO> optional) {
        log.info("enter StorageCardServiceImpl queryTaskDetail param : {}",JacksonUtil.bean2Json(vo));
        SysAccountPO currentUser = optional.get();
        vo.setBrandId(currentUser.getBrandId());
        vo.setSysCompanyId(currentUser.getSysCompanyId());

        Page<CusUrMbrStorageCardTASKDETAILPO> page = PageHelper.startPage(vo.getPageNum(), vo.getPageSize()).doSelectPage(() -> cusUrMbrStorageCardTASKDETAILPOMapper.selectByConditionDetail(vo)
        );
        PageInfo<CusUrMbrStorageCardTASKDETAILPO> pageInfo = new PageInfo<CusUrMbrStorageCardTASKDETAILPO>(page);
        return ResponseDataUtil.getSuccessData(pageInfo, SysResponseEnum.SUCCESS.getMessage());
    }

    /**
     * Same two-thread export as exportStorageCardExcel, but pages come from
     * queryStorageCardRecordList and the files are named as a storage card transaction log. The
     * one-row query at the start only supplies the total.
     */
    @Override
    public ResponseData<String> exportStorageCardRecordExcel(QueryStorageCardRecordVo vo, Optional<SysAccountPO> optional) {

        log.info("enter StorageCardServiceImpl exportStorageCardRecordExcel param {}",JacksonUtil.bean2Json(vo));

        Pageable pageable = PageRequest.of(0, 1);
        PageInfo<QueryRecordResponseVo> responseData = queryStorageCardRecordList(vo, optional, pageable);

        long sum = responseData.getTotal();
        Long taskId = Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", "")) + 0L;
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(taskId);
        fileTaskPo.setFileId(String.valueOf(taskId));
        fileTaskPo.setTaskTypeCode(sum+"条");
        fileTaskPo.setTaskName("导出储值卡日志信息");

        SysAccountPO currentUser = optional.get();
        // 保存导出任务
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);

        Sort sort = Sort.by(Sort.Direction.DESC,"createDate");
        StreamingExportExcelPageInfoUtilForStorage<QueryRecordResponseVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<QueryRecordResponseVo>(sum);
        // The lookup must match QueryStorageCardRecordVo, Optional and Pageable exactly, or method
        // is null.
        Method method = ReflectionUtils.findMethod(this.getClass(), "queryStorageCardRecordList", new Class[]{QueryStorageCardRecordVo.class, Optional.class, Pageable.class});
        excelUtil.setExportProcessId(taskId);
        // 导出 线程A
        new Thread(()->{
            try {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                excelUtil.read("storageCardServiceImpl",method,((model,row)->{
                    if (row.getRowNum() == 0){
                        //  设置表头
                        row.createCell(0).setCellValue("姓名");
                        row.createCell(1).setCellValue("手机号");
                        row.createCell(2).setCellValue("会员卡号");
                        row.createCell(3).setCellValue("储值卡号");
                        row.createCell(4).setCellValue("操作类型");
                        row.createCell(5).setCellValue("变更金额");
                        row.createCell(6).setCellValue("单据编号");
                        row.createCell(7).setCellValue("备注");
                        row.createCell(8).setCellValue("操作时间");
                    }else {
                        row.createCell(0).setCellValue(ObjectUtils.defaultIfNull(model.getVipName(),""));
                        row.createCell(1).setCellValue(ObjectUtils.defaultIfNull(model.getPhone(),""));
                        row.createCell(2).setCellValue(ObjectUtils.defaultIfNull(model.getVipCardNo(),""));
                        row.createCell(3).setCellValue(ObjectUtils.defaultIfNull(model.getStorageCardNo(),""));

                        String opType = "";
                        if (model.getOpType() != null){
                            // Operation types 1 to 6 map to add, edit, give, receive, consume and
                            // return labels. Any other code leaves the cell empty.
                            switch (model.getOpType()){
                                case 1:
                                    opType = "新增";
                                    break;
                                case 2:
                                    opType = "编辑";
                                    break;
                                case 3:
                                    opType = "转赠";
                                    break;
                                case 4:
                                    opType = "受赠";
                                    break;
                                case 5:
                                    opType = "消费";
                                    break;
                                case 6:
                                    opType = "退回";
                                    break;
                            }
                        }

                        row.createCell(4).setCellValue(opType);
                        row.createCell(5).setCellValue(model.getBalance() != null ? model.getBalance().toString() : "");
                        row.createCell(6).setCellValue(ObjectUtils.defaultIfNull(model.getBillNo(),""));
                        row.createCell(7).setCellValue(ObjectUtils.defaultIfNull(model.getRemark(),""));
                        row.createCell(8).setCellValue(model.getCreateDate() != null ? sd.format(model.getCreateDate()) : "");
                    }
                }),sort,vo,optional);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try{
                BigDecimal process = null;
                // Same one-second progress loop as the card export: negative means failed, 1 means
                // zip, upload and status 100, and anything else is the truncated percentage.
                while (true) {
                    // 每秒查询一次导出进度，进度为1时由本线程打包上传
                    process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(taskId);
                    if (process.compareTo(new BigDecimal(0)) < 0) {
                        // 导出出现异常，终止导出并标记任务失败
                        fileTaskPo.setFileStatus(-1L);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }else if (process.compareTo(new BigDecimal(1)) == 0){
                        // 所有数据开始写入到zip语句块
                        fileTaskPo.setFileStatus(99L);
                        fileTaskServiceRpc.update(fileTaskPo);

                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        String fileNameXls = FileNameUtil.getFileName("储值卡流水日志_",sd.format(currentDate),".xlsx");
                        String fileNameZip = FileNameUtil.getFileName("储值卡流水日志_",sd.format(currentDate),".zip");
                        out = new ByteArrayOutputStream();
                        excelUtil.exprotToZipOutputStream(out,fileNameXls,fileNameZip);
                        in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                        String qiniuUrl = QiNiuUtil.upload(in,fileNameZip);

                        // 更新状态100
                        fileTaskPo.setFileStatus(100L);
                        fileTaskPo.setFileUnl(qiniuUrl);
                        fileTaskServiceRpc.update(fileTaskPo);
                        break;
                    }else {
                        // 更改导出状态
                        fileTaskPo.setFileStatus(process.multiply(new BigDecimal(100)).longValue());
                        fileTaskServiceRpc.update(fileTaskPo);
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                // 异常则需要标记异常，不能直接抛出
                fileTaskPo.setFileStatus(-1L);
                fileTaskServiceRpc.update(fileTaskPo);
                e.printStackTrace();
            } finally {
                if (in != null){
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
     * Resolves the member and level by VIP card number, then takes the member's first card in the
     * same company and brand. It returns level code and name with card number, stored password and
     * balance. It fails when the member call is null or FAILED, when no member is found, or when
     * the member has no card.
     */
    @Override
    public ResponseData<StorageCardQueryVipCardResponseVO> getStorageCardByVipCard(StorageCardQueryVipCardRequestVO storageCardQueryVipCardRequestVO) {
        log.info("enter getStorageCardByVipCard param:{}",JacksonUtil.bean2Json(storageCardQueryVipCardRequestVO));
        // 会员
        SingleMembersInfoWithLevelRequestVo singleMembersInfoWithLevelRequestVo = new SingleMembersInfoWithLevelRequestVo();

        singleMembersInfoWithLevelRequestVo.setBrandId(storageCardQueryVipCardRequestVO.getBrandId());
        singleMembersInfoWithLevelRequestVo.setSysCompanyId(storageCardQueryVipCardRequestVO.getSysCompanyId());
        singleMembersInfoWithLevelRequestVo.setCardNo(storageCardQueryVipCardRequestVO.getVipCardNo());

        // 首先调用会员接口，查出memberCode
        ResponseData<SingleMembersInfoWithLevelResponseVo> singleMembersInfoWithLevelResponseVoResponseData = urMemberApiService.getSingleMembersInfoWithLevel(singleMembersInfoWithLevelRequestVo);
        if (singleMembersInfoWithLevelResponseVoResponseData != null && singleMembersInfoWithLevelResponseVoResponseData.getCode() != SysResponseEnum.FAILED.getCode()) {

            if (singleMembersInfoWithLevelResponseVoResponseData.getData() == null) {
                log.error("getStorageCardByVipCard查不到会员");
                return ResponseDataUtil.getFailedData(null, "查不到会员");
            }

            SingleMembersInfoWithLevelResponseVo singleMembersInfo = singleMembersInfoWithLevelResponseVoResponseData.getData();
            // 根据memberCode获取储值卡
            CusUrMbrStorageCardPOExample example = new CusUrMbrStorageCardPOExample();
            CusUrMbrStorageCardPOExample.Criteria criteria = example.createCriteria();
            criteria.andSysCompanyIdEqualTo(storageCardQueryVipCardRequestVO.getSysCompanyId());
            criteria.andBrandIdEqualTo(storageCardQueryVipCardRequestVO.getBrandId());
            criteria.andMemberCodeEqualTo(singleMembersInfo.getMemberCode());
            List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOList =
                    cusUrMbrStorageCardPOMapper.selectByExample(example);
            if (cusUrMbrStorageCardPOList == null || cusUrMbrStorageCardPOList.size() == 0) {
                log.error("无储值卡记录");
                return ResponseDataUtil.getFailedData(null, "无储值卡记录");
            }
            else {
                StorageCardQueryVipCardResponseVO responseVO = new StorageCardQueryVipCardResponseVO();
                CusUrMbrStorageCardPO cusUrMbrStorageCardPO = cusUrMbrStorageCardPOList.get(0);
                responseVO.setCardTypeID(singleMembersInfo.getLevelCode());
                responseVO.setCardTypeName(singleMembersInfo.getLevelName());
                responseVO.setJdCardCode(cusUrMbrStorageCardPO.getStorageCardNo());
                responseVO.setPassword(cusUrMbrStorageCardPO.getPassword());
                responseVO.setRemainAmount(cusUrMbrStorageCardPO.getBalance());
                return ResponseDataUtil.getSuccessData(responseVO);
            }
        }
        else {
            log.error("getMembersInfoByCardNo接口查询失败");
            return ResponseDataUtil.getFailedData(null, "会员接口查询失败");
        }
    }

    /**
     * Lookup in the other direction from getStorageCardByVipCard: the card is found by number
     * first, then the holder's level by member code. Failure cases mirror the VIP-card lookup, and
     * the response has the same shape.
     */
    @Override
    public ResponseData<StorageCardQueryStorageCardResponseVO> getStorageCardByStorageCard(StorageCardQueryStorageCardRequestVO storageCardQueryStorageCardRequestVO) {
        CusUrMbrStorageCardPOExample example = new CusUrMbrStorageCardPOExample();
        CusUrMbrStorageCardPOExample.Criteria criteria = example.createCriteria();
        criteria.andSysCompanyIdEqualTo(storageCardQueryStorageCardRequestVO.getSysCompanyId());
        criteria.andBrandIdEqualTo(storageCardQueryStorageCardRequestVO.getBrandId());
        criteria.andStorageCardNoEqualTo(storageCardQueryStorageCardRequestVO.getStorageCard());
        List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOList =
                cusUrMbrStorageCardPOMapper.selectByExample(example);
        if (cusUrMbrStorageCardPOList == null || cusUrMbrStorageCardPOList.size() == 0) {
            log.error("无储值卡记录");
            return ResponseDataUtil.getFailedData(null, "无储值卡记录");
        }
        else {
            CusUrMbrStorageCardPO storageCardPO = cusUrMbrStorageCardPOList.get(0);
            // 会员
            SingleMembersInfoWithLevelRequestVo singleMembersInfoWithLevelRequestVo = new SingleMembersInfoWithLevelRequestVo();

            singleMembersInfoWithLevelRequestVo.setBrandId(storageCardQueryStorageCardRequestVO.getBrandId());
            singleMembersInfoWithLevelRequestVo.setSysCompanyId(storageCardQueryStorageCardRequestVO.getSysCompanyId());
            singleMembersInfoWithLevelRequestVo.setMemberCode(storageCardPO.getMemberCode());

            // 调用会员接口，查出会员等级信息
            ResponseData<SingleMembersInfoWithLevelResponseVo> singleMembersInfoWithLevelResponseVoResponseData = urMemberApiService.getSingleMembersInfoWithLevel(singleMembersInfoWithLevelRequestVo);
            if (singleMembersInfoWithLevelResponseVoResponseData != null && singleMembersInfoWithLevelResponseVoResponseData.getCode() != SysResponseEnum.FAILED.getCode()) {

                if (singleMembersInfoWithLevelResponseVoResponseData.getData() == null) {
                    log.error("getStorageCardByVipCard查不到会员");
                    return ResponseDataUtil.getFailedData(null, "查不到会员");
                }

                SingleMembersInfoWithLevelResponseVo singleMembersInfo = singleMembersInfoWithLevelResponseVoResponseData.getData();

                StorageCardQueryVipCardResponseVO responseVO = new StorageCardQueryVipCardResponseVO();
                CusUrMbrStorageCardPO cusUrMbrStorageCardPO = cusUrMbrStorageCardPOList.get(0);
                responseVO.setCardTypeID(singleMembersInfo.getLevelCode());
                responseVO.setCardTypeName(singleMembersInfo.getLevelName());
                responseVO.setJdCardCode(cusUrMbrStorageCardPO.getStorageCardNo());
                responseVO.setPassword(cusUrMbrStorageCardPO.getPassword());
                responseVO.setRemainAmount(cusUrMbrStorageCardPO.getBalance());
                return ResponseDataUtil.getSuccessData(responseVO);
            }
            else {
                log.error("getSingleMembersInfoWithLevel接口查询失败");
                return ResponseDataUtil.getFailedData(null, "会员接口查询失败");
            }
        }
    }

    /**
     * Deducts a purchase from a card. A non-blank verifyId is checked twice: a Redis key refuses a
     * second call within about three seconds, and an existing record with the same verifyId
     * refuses later ones. The holder is resolved by VIP card number, or through the card number
     * when that is blank. The negated amount goes to consumeStorageOps, and every exception
     * becomes a failed reply carrying its message.
     */
    @Override
    public ResponseData<String> storageConsume(StorageCardConsumeRequestVO storageCardConsumeRequestVO) {
        try {
            // 校验重复消费,verifyId先写入redis防止短时间内重复提交
            if (StringUtils.isNotBlank(storageCardConsumeRequestVO.getVerifyId())) {
                // The key is company_brand_verifyId, for example 10_20_abc. setIfAbsent returns
                // false when the key already exists, and the key is given a three-second expiry
                // once set.
                String redisKey = storageCardConsumeRequestVO.getSysCompanyId() + "_" + storageCardConsumeRequestVO.getBrandId() + "_" + storageCardConsumeRequestVO.getVerifyId();
                boolean check = redisTemplate.opsForValue().setIfAbsent(redisKey, "1");
                if (!check){
                    return ResponseDataUtil.getFailedData(null,"储值卡重复消费");
                }
                redisTemplate.expire(redisKey,3L,TimeUnit.SECONDS);
            }
            // 会员
            SingleMembersInfoWithLevelRequestVo singleMembersInfoWithLevelRequestVo = new SingleMembersInfoWithLevelRequestVo();
            singleMembersInfoWithLevelRequestVo.setBrandId(storageCardConsumeRequestVO.getBrandId());
            singleMembersInfoWithLevelRequestVo.setSysCompanyId(storageCardConsumeRequestVO.getSysCompanyId());
            // Without a VIP card number, the card number must exist, be valid and belong to the
            // company and brand. Its VIP card number then drives the member lookup.
            if (StringUtils.isBlank(storageCardConsumeRequestVO.getVipCardNo())){
                CusUrMbrStorageCardPOExample mbrStorageCardPOExample = new CusUrMbrStorageCardPOExample();
                CusUrMbrStorageCardPOExample.Criteria criteria = mbrStorageCardPOExample.createCriteria();
                criteria.andStorageCardNoEqualTo(storageCardConsumeRequestVO.getStoredCardNo());
                criteria.andBrandIdEqualTo(storageCardConsumeRequestVO.getBrandId())
                        .andSysCompanyIdEqualTo(storageCardConsumeRequestVO.getSysCompanyId())
                        .andValidEqualTo(true);
                List<CusUrMbrStorageCardPO> storageCardPOS = cusUrMbrStorageCardPOMapper.selectByExample(mbrStorageCardPOExample);
                if (storageCardPOS.size() > 0 ){
                    singleMembersInfoWithLevelRequestVo.setCardNo(storageCardPOS.get(0).getVipCardNo());
                }else {
                    return ResponseDataUtil.getFailedData(null,"储值卡号不存在");
                }
            }else {
                singleMembersInfoWithLevelRequestVo.setCardNo(storageCardConsumeRequestVO.getVipCardNo());
            }
            // 调用会员接口，查出会员信息
            ResponseData<SingleMembersInfoWithLevelResponseVo> singleMembersInfoWithLevelResponseVoResponseData = urMemberApiService.getSingleMembersInfoWithLevel(singleMembersInfoWithLevelRequestVo);
            if (singleMembersInfoWithLevelResponseVoResponseData == null || singleMembersInfoWithLevelResponseVoResponseData.getCode() == SysResponseEnum.FAILED.getCode()) {
                log.error("getSingleMembersInfoWithLevel接口查询失败");
                return ResponseDataUtil.getFailedData(null, "会员接口查询失败");
            }
            if (singleMembersInfoWithLevelResponseVoResponseData.getData() == null) {
                log.error("getStorageCardByVipCard查不到会员");
                return ResponseDataUtil.getFailedData(null, "查不到会员");
            }
            SingleMembersInfoWithLevelResponseVo responseVo = singleMembersInfoWithLevelResponseVoResponseData.getData();

            ConsumeStorageDto consumeStorageDto = new ConsumeStorageDto();
            consumeStorageDto.setOpType(storageCardConsumeRequestVO.getOpType());
            consumeStorageDto.setOrderNo(storageCardConsumeRequestVO.getOrderNo());
            consumeStorageDto.setVerifyId(storageCardConsumeRequestVO.getVerifyId());
            consumeStorageDto.setSysCompanyId(storageCardConsumeRequestVO.getSysCompanyId());
            consumeStorageDto.setBrandId(storageCardConsumeRequestVO.getBrandId());
            // The consumed amount is stored negated, so 30 becomes -30.
            consumeStorageDto.setBalance(storageCardConsumeRequestVO.getBalance().multiply(new BigDecimal(-1)));
            consumeStorageDto.setMemberCode(responseVo.getMemberCode());
            consumeStorageDto.setPhone(responseVo.getPhone());
            consumeStorageDto.setOpsCode(storageCardConsumeRequestVO.getUserCode());
            consumeStorageDto.setVipCardNo(responseVo.getCardNo());
            consumeStorageDto.setVipName(responseVo.getName());
            consumeStorageDto.setStorageCardNo(storageCardConsumeRequestVO.getStoredCardNo());
            try {
                CusUrMbrStorageCardRecordPOExample repeatExample = new CusUrMbrStorageCardRecordPOExample();
                CusUrMbrStorageCardRecordPOExample.Criteria repeatCriteria = repeatExample.createCriteria();
                // The record check runs only when a verifyId was given. With no condition added,
                // isValid is false, the query is skipped and the list is empty.
                if (StringUtils.isNotBlank(storageCardConsumeRequestVO.getVerifyId())) {
                    repeatCriteria.andSysCompanyIdEqualTo(storageCardConsumeRequestVO.getSysCompanyId())
                            .andBrandIdEqualTo(storageCardConsumeRequestVO.getBrandId())
                            .andVerifyIdEqualTo(storageCardConsumeRequestVO.getVerifyId());
                }
                List<CusUrMbrStorageCardRecordPO> cusUrMbrStorageCardRecordPOList = repeatCriteria.isValid()
                        ? cusUrMbrStorageCardRecordPOMapper.selectByExample(repeatExample) : Collections.emptyList();
                log.info("cusUrMbrStorageCardRecordPOList param:{}", JacksonUtil.bean2Json(cusUrMbrStorageCardRecordPOList));
                if (!io.jsonwebtoken.lang.Collections.isEmpty(cusUrMbrStorageCardRecordPOList)) {
                    return ResponseDataUtil.getFailedData(null,"储值卡重复消费");
                }
                // 做消费
                storageOpsService.consumeStorageOps(consumeStorageDto);
            }catch (CustomizedException e){
                // Business errors from consumeStorageOps come back as a failed reply carrying
                // their message.
                return ResponseDataUtil.getFailedData(e.getMessage());
            }
        }catch (Exception e){
            return ResponseDataUtil.getFailedData(e.getMessage());
        }
        return ResponseDataUtil.getSuccessData("操作成功");
    }

    /**
     * Returns the template lookup reply as it is. An exception gives a failed reply with a
     * template-call error message.
     */
    @Override
    public ResponseData<FileImportTempPo> downloadTemplate(String fileTemplateType) {
        log.info("enter StorageCardServiceImpl downloadTemplate method !");
        ResponseData<FileImportTempPo> responseData = new ResponseData<FileImportTempPo>();
        try {
            responseData = fileTaskServiceRpc.getUrlByFileTemplateType(fileTemplateType);
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调用模板接口出错!");
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * Converts a value to BigDecimal. Null gives null, and a BigDecimal is returned as is. Strings
     * and BigIntegers convert exactly, with a non-numeric string throwing NumberFormatException.
     * Other Numbers go through doubleValue, so 0.1f becomes 0.100000001490116119384765625. Any
     * other type throws ClassCastException.
     */
    private BigDecimal getBig(Object value) {
        BigDecimal ret = null;
        if (value != null) {
            if (value instanceof BigDecimal) {
                ret = (BigDecimal) value;
            } else if (value instanceof String) {
                ret = new BigDecimal((String) value);
            } else if (value instanceof BigInteger) {
                ret = new BigDecimal((BigInteger) value);
            } else if (value instanceof Number) {
                ret = new BigDecimal(((Number)value).doubleValue());
            } else {
                throw new ClassCastException("Not possible to coerce [" + value + "] from class " + value.getClass() + " into a BigDecimal.");
            }
        }
        return ret;
    }
}
