/*
 * Manages member claim activities through two mappers and keeps no state of its own. `add` stamps
 * a new activity as open with zero claims received, then sets the creator and brand from the
 * caller's account before inserting it. The three list reads return null instead of an empty list
 * when nothing matches. `getById` builds a detail view by loading the coupon definition named by
 * the activity's `couponId`, and fails if that coupon is missing. `switchById` and
 * `updateReceivedAmountById` each change a single row by id.
 */
package com.quatatec.customized.company.goldLion.service.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.facade.enums.goldLionEnums.ActivityStatusEnum;
import com.quatatec.customized.facade.exception.ServiceException;
import com.quatatec.customized.facade.models.po.CouponDefinitionWithBLOBs;
import com.quatatec.customized.facade.models.po.CusGoldlionMemberActivity;
import com.quatatec.customized.facade.models.po.CusGoldlionMemberActivityExample;
import com.quatatec.customized.facade.models.vo.CouponDefinitionWithBLOBsVo;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.GoldLionMemberActivityReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.mappers.BizMappers.BizCusGoldlionMemberActivityMapper;
import com.quatatec.customized.mappers.CouponDefinitionMapper;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 自定义领取活动管理service层
 */

@Service
public class CusGoldlionMemberActivityService {
    private static final Logger log = LoggerFactory.getLogger(CusGoldlionMemberActivityService.class);
    private static final Logger logger = LoggerFactory.getLogger(CusGoldlionMemberActivityService.class);

    /**
     * Serves both the generated example queries and the custom statements `getPageList`,
     * `getById`, `memberActivityList` and `updateReceivedAmountById`.
     */
    @Autowired
    private BizCusGoldlionMemberActivityMapper bizCusGoldlionMemberActivityMapper;

    /**
     * Used only by `getById`, to attach the activity's coupon definition.
     */
    @Autowired
    private CouponDefinitionMapper couponDefinitionMapper;

    /**
     * 新增活动
     *
     * @param cusGoldlionMemberActivityVo
     * @param sysAccountPO
     */
    public void add(CusGoldlionMemberActivityVo cusGoldlionMemberActivityVo, SysAccountPO sysAccountPO) {
        logger.info("入参cusGoldlionMemberActivityVo:{},sysAccountPO:{}",JSON.toJSONString(cusGoldlionMemberActivityVo),JSON.toJSONString(sysAccountPO));
        if (cusGoldlionMemberActivityVo == null){
            throw new ServiceException("参数不能为空！");
        }
        // Status and counter are set on the VO before the copy so the entity inherits them, and
        // any values the caller sent for these two fields are overwritten.
        cusGoldlionMemberActivityVo.setActivityStatus(ActivityStatusEnum.OPEN.getCode());
        cusGoldlionMemberActivityVo.setAlreadyReceivedAmount(0);
        // Creator and brand are set after the copy, so the account's values replace whatever the
        // VO carried in those fields.
        CusGoldlionMemberActivity cusGoldlionMemberActivity= BeanUtils.copyProperties(cusGoldlionMemberActivityVo,CusGoldlionMemberActivity.class);
        cusGoldlionMemberActivity.setCreateUserId(sysAccountPO.getCtrlAccountId());
        cusGoldlionMemberActivity.setCreateUserName(sysAccountPO.getName());
        cusGoldlionMemberActivity.setBrandId(sysAccountPO.getBrandId());
        // A selective insert writes only non-null properties, so columns left null keep their
        // database defaults.
        bizCusGoldlionMemberActivityMapper.insertSelective(cusGoldlionMemberActivity);
    }

    /**
     * 列表
     *
     * @param goldLionMemberActivityReqVo
     * @return
     */
    public List<CusGoldlionMemberActivityVo> getPageList(GoldLionMemberActivityReqVo goldLionMemberActivityReqVo) {
        logger.info("CusGoldlionMemberActivityService.getPageList入参goldLionMemberActivityReqVo:{}", JSONObject.toJSONString(goldLionMemberActivityReqVo));
        List<CusGoldlionMemberActivityVo> pageList = bizCusGoldlionMemberActivityMapper.getPageList(goldLionMemberActivityReqVo);
        // An empty or null mapper result becomes null, not an empty list, so callers must
        // null-check before iterating.
        if (CollectionUtils.isEmpty(pageList)) {
            return null;
        }
        logger.info("CusGoldlionMemberActivityService.getPageList结果:{}", JSONObject.toJSONString(pageList));
        return pageList;
    }

    /**
     * 根据id获取
     *
     * @param cusGoldlionMemberActivityId
     * @return
     */
    public BizGoldLionMemberActivityVo getById(Long cusGoldlionMemberActivityId) {
        logger.info("CusGoldlionMemberActivityService.getById入参cusGoldlionMemberActivityId:{}", cusGoldlionMemberActivityId);
        if (cusGoldlionMemberActivityId == null) {
            throw new ServiceException("入参cusGoldlionMemberActivityId为空！");
        }
        CusGoldlionMemberActivityVo cusGoldlionMemberActivityVo = bizCusGoldlionMemberActivityMapper.getById(cusGoldlionMemberActivityId);
        // An unknown id gives null, but a known activity whose coupon cannot be found throws
        // below, so the two "not found" cases reach callers differently.
        if (cusGoldlionMemberActivityVo == null) {
            return null;
        }
        BizGoldLionMemberActivityVo bizGoldLionMemberActivityVo = BeanUtils.copyProperties(cusGoldlionMemberActivityVo, BizGoldLionMemberActivityVo.class);
        // The coupon id is read from the copied VO, so it relies on `BeanUtils` carrying
        // `couponId` across from `CusGoldlionMemberActivityVo`.
        CouponDefinitionWithBLOBs couponDefinitions = couponDefinitionMapper.selectByPrimaryKey(bizGoldLionMemberActivityVo.getCouponId());
        if (couponDefinitions == null) {
            throw new ServiceException("未查询到该活动对应的卡券信息");
        }
        CouponDefinitionWithBLOBsVo couponDefinitionVo = BeanUtils.copyProperties(couponDefinitions, CouponDefinitionWithBLOBsVo.class);
        bizGoldLionMemberActivityVo.setCouponDefinitionVo(couponDefinitionVo);
        logger.info("CusGoldlionMemberActivityService.getById结果:{}", JSONObject.toJSONString(bizGoldLionMemberActivityVo));
        return bizGoldLionMemberActivityVo;
    }

    /**
     * 根据活动编号获取活动
     * @param activityNo
     * @return
     */
    public List<BizGoldLionMemberActivityVo> getByActivityNo(String activityNo){
        logger.info("CusGoldlionMemberActivityService.getByActivityNo入参activityNo:{}",activityNo);
        if(StringUtils.isBlank(activityNo)){
            throw new ServiceException("入参activityNo为空");
        }
        CusGoldlionMemberActivityExample cusGoldlionMemberActivityExample=new CusGoldlionMemberActivityExample();
        // The criteria are ANDed, so only rows with this number that are also flagged valid match.
        // The return type is a list because nothing here limits a number to one row.
        cusGoldlionMemberActivityExample.createCriteria().andActivityNoEqualTo(activityNo).andValidEqualTo(Boolean.TRUE);
        List<CusGoldlionMemberActivity> cusGoldlionMemberActivities=bizCusGoldlionMemberActivityMapper.selectByExample(cusGoldlionMemberActivityExample);
        if (CollectionUtils.isEmpty(cusGoldlionMemberActivities)){
            return null;
        }
        logger.info("CusGoldlionMemberActivityService.getByActivityNo结果:{}",JSONObject.toJSONString(cusGoldlionMemberActivities));
        // Each entity is copied into a `BizGoldLionMemberActivityVo`, but unlike `getById` no
        // coupon definition is attached, so `couponDefinitionVo` stays unset.
        return BeanUtils.copyProperties(cusGoldlionMemberActivities,BizGoldLionMemberActivityVo.class);
    }

    /**
     * 开启或者关闭活动
     *
     * @param cusGoldlionMemberActivityId
     * @param isOpenFlag
     * @param sysAccountPO
     */
    public void switchById(Long cusGoldlionMemberActivityId, Boolean isOpenFlag, SysAccountPO sysAccountPO) {
            // The same message is thrown when the flag is null, not only when the id is.
            if(cusGoldlionMemberActivityId ==null|| isOpenFlag==null){
                throw new ServiceException("活动id不能为空");
            }
            CusGoldlionMemberActivity cusGoldlionMemberActivity=new CusGoldlionMemberActivity();
            cusGoldlionMemberActivity.setCusGoldlionMemberActivityId(cusGoldlionMemberActivityId);
            // Null was rejected above, so exactly one of these two branches sets the status: true
            // gives OPEN and false gives CLOSE.
            if(Boolean.TRUE.equals(isOpenFlag)){
                cusGoldlionMemberActivity.setActivityStatus(ActivityStatusEnum.OPEN.getCode());
            }
            if(Boolean.FALSE.equals(isOpenFlag)){
                cusGoldlionMemberActivity.setActivityStatus(ActivityStatusEnum.CLOSE.getCode());
            }
            // The modifier fields come from the account, which is dereferenced here without its
            // own check.
            cusGoldlionMemberActivity.setModifiedUserId(sysAccountPO.getCtrlAccountId());
            cusGoldlionMemberActivity.setModifiedUserName(sysAccountPO.getName());
            // Only the id, status and modifier fields are set on this fresh entity, and a
            // selective update leaves every other column of the row untouched.
            bizCusGoldlionMemberActivityMapper.updateByPrimaryKeySelective(cusGoldlionMemberActivity);
    }

    /**
     * 更新活动已领取数量
     *
     * @param cusGoldlionMemberActivityId
     */
    public int updateReceivedAmountById(Long cusGoldlionMemberActivityId) {
        if (cusGoldlionMemberActivityId==null){
            throw new ServiceException("活动id不能为空");
        }
        // Whatever change the mapper statement makes to the count, its int result is passed back
        // unchanged for the caller to inspect.
        return bizCusGoldlionMemberActivityMapper.updateReceivedAmountById(cusGoldlionMemberActivityId);
    }

    /**
     * app活动列表
     *
     * @param memberActivityListReqVo
     * @return
     */
    public List<MemberActivityListResVo> memberActivityList(MemberActivityListReqVo memberActivityListReqVo) {
        logger.info("CusGoldlionMemberActivityService.memberActivityList入参memberActivityListReqVo:{}",JSONObject.toJSONString(memberActivityListReqVo));
        // The request object goes straight to the mapper with no validation, so any filtering or
        // paging it carries is handled in the mapper statement.
        List<MemberActivityListResVo> memberActivityListResVos=bizCusGoldlionMemberActivityMapper.memberActivityList(memberActivityListReqVo);
        if (CollectionUtils.isEmpty(memberActivityListResVos)){
            return null;
        }
        logger.info("CusGoldlionMemberActivityService.memberActivityList结果:{}",JSONObject.toJSONString(memberActivityListResVos));
        return memberActivityListResVos;
    }
}
