/*
 * Manages the back-office and member-facing logic for membership equity activities, on top of a
 * base persistence service, an offline activity connector and a member lookup. Creating an
 * activity first validates the object, then checks that the offline system knows its activity
 * number, that its time window starts in the future and is ordered, and that the number is not
 * already used, and only then persists it. The paged listing and the member-facing list both
 * enrich stored rows with derived values: a status from the open flag and the time window,
 * remaining amounts, and whether the member qualifies offline. Date conversions all go through the
 * JVM default time zone.
 */
package com.quatatec.customized.company.goldLion.service.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemResponseVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsResponseVo;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.common.utils.ValidateUtils;
import com.quatatec.customized.company.goldLion.service.base.CusGoldlionMemberActivityService;
import com.quatatec.customized.company.goldLion.service.proxy.ConenctorProxyService;
import com.quatatec.customized.company.goldLion.service.proxy.MemberProxyService;
import com.quatatec.customized.facade.enums.goldLionEnums.ActivityStatusEnum;
import com.quatatec.customized.facade.enums.goldLionEnums.BizActivityStatusEnum;
import com.quatatec.customized.facade.exception.ServiceException;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberReceiveRecordVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.GoldLionMemberActivityReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.github.pagehelper.PageHelper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizCusGoldlionMemberActivityService {
    private static final Logger logger = LoggerFactory.getLogger(BizCusGoldlionMemberActivityService.class);

    /**
     * Base service used for every read and write of activity rows, including the duplicate-number
     * check during validation.
     */
    @Autowired
    private CusGoldlionMemberActivityService cusGoldlionMemberActivityService;

    /**
     * Looks up offline activities, both by activity number for validation and by member ERP id for
     * the member list.
     */
    @Autowired
    private ConenctorProxyService conenctorProxyService;

    /**
     * Resolves a member code to the member record whose ERP id and brand id drive the offline
     * lookup.
     */
    @Autowired
    private MemberProxyService memberProxyService;

    /**
     * Runs in a fixed order: field validation, then business validation against the offline system
     * and existing rows, then insert; any failure throws ServiceException before anything is
     * saved.
     */
    public void addActivity(CusGoldlionMemberActivityVo cusGoldlionMemberActivityVo, SysAccountPO sysAccountPO) {
        logger.info("BizCusGoldlionMemberActivityService.addActivity入参cusGoldlionMemberActivityVo:{},sysAccountPO:{}", JSON.toJSONString(cusGoldlionMemberActivityVo), JSON.toJSONString(sysAccountPO));
        // A non-null ResponseData means validation failed, and its data is used as the exception
        // message.
        ResponseData validate = ValidateUtils.validate(cusGoldlionMemberActivityVo, "校验对象不能为空！");
        if (validate != null) throw new ServiceException(validate.getData().toString());
        bizVaildate(cusGoldlionMemberActivityVo, sysAccountPO.getBrandId());
        cusGoldlionMemberActivityService.add(cusGoldlionMemberActivityVo, sysAccountPO);
    }

    /**
     * Returns null, not an empty page, when the query finds no rows; otherwise it returns page
     * metadata from the query result with each row's content swapped for the enriched business
     * view.
     */
    public PageInfo<BizGoldLionMemberActivityVo> getPageList(GoldLionMemberActivityReqVo goldLionMemberActivityReqVo) {
        // PageHelper pages the next query run on this thread, so this call has to stay ahead of
        // the base service query and must not be moved after it.
        PageHelper.startPage(goldLionMemberActivityReqVo.getPageNum(),goldLionMemberActivityReqVo.getPageSize());
        setDateTime(goldLionMemberActivityReqVo);
        List<CusGoldlionMemberActivityVo> cusGoldlionMemberActivityVoList = cusGoldlionMemberActivityService.getPageList(goldLionMemberActivityReqVo);
        if (CollectionUtils.isEmpty(cusGoldlionMemberActivityVoList)) return null;
        // The PageInfo is built from the queried list so the totals and page numbers come from the
        // paged query, and only its list is replaced afterwards.
        PageInfo pageInfo = new PageInfo(cusGoldlionMemberActivityVoList);
        List<BizGoldLionMemberActivityVo> bizGoldLionMemberActivityVos = BeanUtils.copyProperties(cusGoldlionMemberActivityVoList, BizGoldLionMemberActivityVo.class);
        bizGoldLionMemberActivityVos.forEach(bizGoldLionMemberActivityVo -> {
            // Remaining stock is total minus already received; for example 100 total and 30
            // received gives 70.
            bizGoldLionMemberActivityVo.setMemberRencentUsableAmount(bizGoldLionMemberActivityVo.getTotalAcquirableEquityAmount() - bizGoldLionMemberActivityVo.getAlreadyReceivedAmount());
            Integer bizActivityStatus = setBizActivityStatus(bizGoldLionMemberActivityVo);
            if (bizActivityStatus != null) {
                bizGoldLionMemberActivityVo.setBizActivityStatus(bizActivityStatus);
            }
        });
        pageInfo.setList(bizGoldLionMemberActivityVos);
        return pageInfo;
    }

    /**
     * Expands date-only filters into whole-day bounds: a begin date D becomes D 00:00:00 and an
     * end date D becomes D 23:59:59, so rows on the end day still match. Each pair is written only
     * when at least one side of it is set, and a missing side stays null.
     */
    public void setDateTime(GoldLionMemberActivityReqVo goldLionMemberActivityReqVo) {
        LocalTime localTime1 = LocalTime.of(0, 0, 0);
        LocalTime localTime2 = LocalTime.of(23, 59, 59);
        if (goldLionMemberActivityReqVo.getStartBeginDate() != null || goldLionMemberActivityReqVo.getStartEndDate() != null) {
            LocalDateTime startBeginDate = goldLionMemberActivityReqVo.getStartBeginDate() == null ? null : LocalDateTime.of(transverter(goldLionMemberActivityReqVo.getStartBeginDate()), localTime1);
            LocalDateTime startEndDate = goldLionMemberActivityReqVo.getStartEndDate() == null ? null : LocalDateTime.of(transverter(goldLionMemberActivityReqVo.getStartEndDate()), localTime2);
            goldLionMemberActivityReqVo.setStartBeginDateTime(startBeginDate);
            goldLionMemberActivityReqVo.setStartEndDateTime(startEndDate);
        }
        if (goldLionMemberActivityReqVo.getOverBeginDate() != null || goldLionMemberActivityReqVo.getOverEndDate() != null) {
            LocalDateTime overBeginDate = goldLionMemberActivityReqVo.getOverBeginDate() == null ? null : LocalDateTime.of(transverter(goldLionMemberActivityReqVo.getOverBeginDate()), localTime1);
            LocalDateTime overEndDate = goldLionMemberActivityReqVo.getOverEndDate() == null ? null : LocalDateTime.of(transverter(goldLionMemberActivityReqVo.getOverEndDate()), localTime2);
            goldLionMemberActivityReqVo.setOverBeginDateTime(overBeginDate);
            goldLionMemberActivityReqVo.setOverEndDateTime(overEndDate);
        }
    }

    /**
     * Starts from CLOSE and returns it for any activity that is not OPEN. For an OPEN activity, a
     * start still ahead gives ON_THE_THRESHOLD_OF, a current time strictly inside the window gives
     * IN_EXECUTION, and a time past the end gives FINISHED. Begin and end dates must be non-null
     * because they are converted directly.
     */
    public Integer setBizActivityStatus(BizGoldLionMemberActivityVo bizGoldLionMemberActivityVo) {
        LocalDateTime beginDate = transverterDateTme(bizGoldLionMemberActivityVo.getBeginDate());
        LocalDateTime endDate = transverterDateTme(bizGoldLionMemberActivityVo.getEndDate());
        LocalDateTime now = LocalDateTime.now();
        Integer bizActivityStatus = BizActivityStatusEnum.CLOSE.getCode();
        if (ActivityStatusEnum.OPEN.getCode().equals(bizGoldLionMemberActivityVo.getActivityStatus())) {
            if (beginDate.isAfter(now)) {
                bizActivityStatus = BizActivityStatusEnum.ON_THE_THRESHOLD_OF.getCode();
                return bizActivityStatus;
            } else if (beginDate.isBefore(now) && now.isBefore(endDate) && beginDate.isBefore(endDate)) {
                bizActivityStatus = BizActivityStatusEnum.IN_EXECUTION.getCode();
                return bizActivityStatus;
            } else if (now.isAfter(endDate)) {
                bizActivityStatus = BizActivityStatusEnum.FINISHED.getCode();
                return bizActivityStatus;
            }
        }
        return bizActivityStatus;
    }

    /**
     * A null id is rejected with a ServiceException, and an unknown id yields null.
     */
    public BizGoldLionMemberActivityVo getById(Long cusGoldlionMemberActivityId) {
        if (cusGoldlionMemberActivityId == null) throw new ServiceException("入参cusGoldlionMemberActivityId为空！");
        BizGoldLionMemberActivityVo bizGoldLionMemberActivityVo = cusGoldlionMemberActivityService.getById(cusGoldlionMemberActivityId);
        if (bizGoldLionMemberActivityVo == null) return null;
        return bizGoldLionMemberActivityVo;
    }

    /**
     * Only the id is checked here; how the open flag and the operator account are applied is left
     * to the base service.
     */
    public void activitySwitch(Long cusGoldlionMemberActivityId, Boolean isOpenFlag, SysAccountPO sysAccountPO) {
        if (cusGoldlionMemberActivityId == null) {
            throw new ServiceException("活动id不能为空");
        }
        cusGoldlionMemberActivityService.switchById(cusGoldlionMemberActivityId, isOpenFlag, sysAccountPO);

    }

    /**
     * Returns null when the member has no listed activities. When the offline lookup returns
     * nothing, the list is returned as loaded, without qualification flags or remaining counts and
     * without sorting.
     */
    public List<MemberActivityListResVo> memberActivityList(MemberActivityListReqVo memberActivityListReqVo) {
        logger.info("入口权益活动列表BizCusGoldlionMemberActivityService.memberActivityList入参memberActivityListReqVo:{}", JSONObject.toJSONString(memberActivityListReqVo));
        List<MemberActivityListResVo> memberActivityListResVos = cusGoldlionMemberActivityService.memberActivityList(memberActivityListReqVo);
        if (CollectionUtils.isEmpty(memberActivityListResVos)) return null;
        MemberInfoModel infoByMemberCode = memberProxyService.getInfoByMemberCode(memberActivityListReqVo.getMemberCode());
        // A member code that resolves to no member fails the whole call, because the ERP id is
        // needed for the offline lookup.
        if (infoByMemberCode == null) throw new ServiceException("查询会员erpid失败！");
        List<VipInterestsItemResponseVo> offLionActivityByErpId = conenctorProxyService.getOffLionActivityByErpId(infoByMemberCode.getErpId(), infoByMemberCode.getBrandId());
        if (CollectionUtils.isEmpty(offLionActivityByErpId)) return memberActivityListResVos;
        memberActivityListResVos.forEach(memberActivityListResVo -> {
            offLionActivityByErpId.forEach(vipInterestsItemResponseVo -> {
                // An activity counts as qualified when its activity number equals the name of one
                // of the member's offline items, and only qualified activities get a per-member
                // remaining count.
                if (memberActivityListResVo.getActivityNo().equals(vipInterestsItemResponseVo.getName())) {
                    memberActivityListResVo.setStandardsFlag(Boolean.TRUE);
                    List<CusGoldlionMemberReceiveRecordVo> cusGoldlionMemberReceiveRecordVos = memberActivityListResVo.getCusGoldlionMemberReceiveRecordVos();
                    if(CollectionUtils.isEmpty(cusGoldlionMemberReceiveRecordVos)){
                        memberActivityListResVo.setActivityMemberCanResidueReceiveNum(memberActivityListResVo.getMaxAcquirableEquityAmount());
                    } else {
                        // The per-member remaining count is the maximum minus the records already
                        // received; for example a maximum of 3 with 1 record gives 2.
                        Integer num = memberActivityListResVo.getMaxAcquirableEquityAmount() - cusGoldlionMemberReceiveRecordVos.size();
                        memberActivityListResVo.setActivityMemberCanResidueReceiveNum(num);
                    }

                }
            });
        });
        // The reversed nulls-first order puts the largest remaining counts first and activities
        // without a count last; thenComparing comes after reversed, so ties are ordered by begin
        // date ascending.
        memberActivityListResVos = memberActivityListResVos.stream().sorted(Comparator.comparing((MemberActivityListResVo malr) -> malr.getActivityMemberCanResidueReceiveNum(), Comparator.nullsFirst(Comparator.<Integer>naturalOrder())).reversed()
                .thenComparing((Function<MemberActivityListResVo, Date>) CusGoldlionMemberActivityVo::getBeginDate)).collect(Collectors.toList());
        return memberActivityListResVos;
    }

    /**
     * The offline lookup runs first, so an activity number unknown offline fails before the dates
     * are read. The begin date must not be earlier than now and must not come after the end date,
     * and any stored row with the same activity number is treated as a duplicate.
     */
    public void bizVaildate(CusGoldlionMemberActivityVo cusGoldlionMemberActivityVo, Long brandId) {
        VipInterestsResponseVo offlionActivityByActivityNo = conenctorProxyService.getOfflionActivityByActivityNo(cusGoldlionMemberActivityVo.getActivityNo(), brandId);
        if (offlionActivityByActivityNo == null) throw new ServiceException("该活动未在线下查询到相关活动");
        LocalDateTime beginDate = transverterDateTme(cusGoldlionMemberActivityVo.getBeginDate());
        LocalDateTime endDate = transverterDateTme(cusGoldlionMemberActivityVo.getEndDate());
        if(beginDate.isBefore(LocalDateTime.now())) throw new ServiceException("活动开始时间不能比当前时间小");
        if (beginDate.isAfter(endDate)) throw new ServiceException("活动开始时间必须小于活动结束时间");
        List<BizGoldLionMemberActivityVo> byActivityNo = cusGoldlionMemberActivityService.getByActivityNo(cusGoldlionMemberActivityVo.getActivityNo());
        if (!CollectionUtils.isEmpty(byActivityNo)) throw new ServiceException("您输入的ID重复");
    }

    /**
     * Converts a Date to a local date-time in the JVM default zone, and the date must be non-null.
     */
    public LocalDateTime transverterDateTme(Date date) {
        Instant instant = date.toInstant();
        ZoneId zoneId = ZoneId.systemDefault();
        LocalDateTime localDateTime = instant.atZone(zoneId).toLocalDateTime();
        return localDateTime;
    }

    /**
     * Same conversion as transverterDateTme but keeps only the calendar date, which setDateTime
     * then pins to the start or end of the day.
     */
    public LocalDate transverter(Date date) {
        Instant instant = date.toInstant();
        ZoneId zoneId = ZoneId.systemDefault();
        LocalDate localDate = instant.atZone(zoneId).toLocalDate();
        return localDate;
    }
}
