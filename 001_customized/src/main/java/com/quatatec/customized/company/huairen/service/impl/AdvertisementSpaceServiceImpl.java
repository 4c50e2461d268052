/*
 * Reads advertisement space rows for a company and brand through the mapper and regroups them into
 * five page regions. For rows whose applet type is 2, it also fills an app id from the slide-jump
 * RPC. The save path deletes the rows of the account's brand and reinserts the given list, stamped
 * with the account's ids and the current time. All of this runs in one transaction, so an
 * unchecked exception from an insert rolls back the delete too. getList runs the same mapper query
 * as the grouped lookup but returns the raw rows.
 */
package com.quatatec.customized.company.huairen.service.impl;

import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.company.huairen.service.AdvertisementSpaceService;
import com.quatatec.customized.facade.enums.AdvertisementSpaceEnum;
import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePO;
import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePOExample;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceRegionVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceRequestVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceResponseVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceVO;
import com.quatatec.customized.mappers.CusAdvertisementSpacePOMapper;
import com.quatatec.fitmentservice.models.Rpc.AppletSlideJumpRpc;
import com.quatatec.fitmentservice.models.po.AppletSlideJumpPO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AdvertisementSpaceServiceImpl implements AdvertisementSpaceService {

    private static final Logger log = LoggerFactory.getLogger(AdvertisementSpaceServiceImpl.class);

    /**
     * Mapper used for the lookup query in both read paths and for the delete and inserts in save.
     */
    @Autowired
    private CusAdvertisementSpacePOMapper advertisementSpacePoMapper;

    /**
     * RPC client called only for rows with applet type 2, once per such row.
     */
    @Autowired
    private AppletSlideJumpRpc appletSlideJumpRpc;

    /**
     * Returns a ResponseData with no data set when the query finds no rows. Otherwise data holds
     * all five regions, and each region's list is set even when it is empty.
     */
    @Override
    public ResponseData<AdvertisementSpaceResponseVO> getAdvertisementSpace(AdvertisementSpaceRequestVO vo) {
        log.info("AdvertisementSpaceServiceImpl getAdvertisementSpace start!");
        ResponseData<AdvertisementSpaceResponseVO> responseData = new ResponseData<>();

        // The probe carries only the request's company and brand ids; getList builds the same
        // probe from its parameters.
        CusAdvertisementSpacePO record = new CusAdvertisementSpacePO();
        record.setSysCompanyId(vo.getSysCompanyId());
        record.setSysBrandId(vo.getSysBrandId());
        List<CusAdvertisementSpacePO> advertisementSpaceList = advertisementSpacePoMapper.getAdvertisementSpace(record);

        if (CollectionUtils.isNotEmpty(advertisementSpaceList)) {
            AdvertisementSpaceResponseVO responseVo = new AdvertisementSpaceResponseVO();

            AdvertisementSpaceRegionVO bannerTegion = new AdvertisementSpaceRegionVO();
            List<AdvertisementSpaceVO> bannerTegionList = new ArrayList<>();

            AdvertisementSpaceRegionVO benefitsTegion = new AdvertisementSpaceRegionVO();
            List<AdvertisementSpaceVO> benefitsTegionList = new ArrayList<>();

            AdvertisementSpaceRegionVO couponTegion = new AdvertisementSpaceRegionVO();
            List<AdvertisementSpaceVO> couponTegionList = new ArrayList<>();

            AdvertisementSpaceRegionVO mallTegion = new AdvertisementSpaceRegionVO();
            List<AdvertisementSpaceVO> mallTegionList = new ArrayList<>();

            AdvertisementSpaceRegionVO pointsMallTegion = new AdvertisementSpaceRegionVO();
            List<AdvertisementSpaceVO> pointsMallTegionList = new ArrayList<>();

            // Banner rows always go to the banner list. Benefits and coupon rows with image share
            // ONE become that region's single top space. Mall and points-mall rows can also become
            // the single view-more entry. Any other row of a known region goes to that region's
            // list, and rows of an unknown region type are dropped. If several rows claim the same
            // top or view-more slot, the last one in query order wins.
            for (CusAdvertisementSpacePO po : advertisementSpaceList) {
                AdvertisementSpaceVO spaceVo = new AdvertisementSpaceVO();
                // Copies matching properties from the row first; the jump app id is filled
                // separately just below.
                BeanUtils.copyProperties(po, spaceVo);

                /**
                 * 判断跳转类型
                 */
                if (2 == po.getAppletType()) {
                    // This makes one RPC round trip inside the loop for each row of applet type 2.
                    assemblyAppId(po.getAppletJumpRelatedId(), spaceVo);
                }

                /**
                 * 重组格式
                 */
                if (AdvertisementSpaceEnum.BANNER.getCode().equals(po.getRegionType())) {
                    //轮播区域
                    bannerTegionList.add(spaceVo);
                }else if (AdvertisementSpaceEnum.BENEFITS.getCode().equals(po.getRegionType())) {
                    //微会员权益
                    if (AdvertisementSpaceEnum.IMAGE_SHARE_ONE.getCode().equals(po.getImageShare())) {
                        // 在上边区域
                        benefitsTegion.setTopSpace(spaceVo);
                    }else {
                        // 在下边区域
                        benefitsTegionList.add(spaceVo);
                    }
                } else if (AdvertisementSpaceEnum.COUPON.getCode().equals(po.getRegionType())) {
                    //优惠券
                    if (AdvertisementSpaceEnum.IMAGE_SHARE_ONE.getCode().equals(po.getImageShare())) {
                        // 在上边区域
                        couponTegion.setTopSpace(spaceVo);
                    }else {
                        // 在下边区域
                        couponTegionList.add(spaceVo);
                    }
                }else if (AdvertisementSpaceEnum.MALL.getCode().equals(po.getRegionType())) {
                    //商城页面
                    if (AdvertisementSpaceEnum.IMAGE_SHARE_ONE.getCode().equals(po.getImageShare())) {
                        //在上边区域
                        mallTegion.setTopSpace(spaceVo);
                    } else if (AdvertisementSpaceEnum.VIEW_MORE.getCode().equals(po.getImageShare())) {
                        //在查看更多
                        mallTegion.setViewMore(spaceVo);
                    } else{
                        // Mall rows that are neither top nor view-more stay in query order in the
                        // lower list.
                        mallTegionList.add(spaceVo);
                    }
                }else if (AdvertisementSpaceEnum.POINTSMALL.getCode().equals(po.getRegionType())) {
                    //积分页面
                    if (AdvertisementSpaceEnum.IMAGE_SHARE_ONE.getCode().equals(po.getImageShare())) {
                        //在上边区域
                        pointsMallTegion.setTopSpace(spaceVo);
                    } else if (AdvertisementSpaceEnum.VIEW_MORE.getCode().equals(po.getImageShare())) {
                        //在查看更多
                        pointsMallTegion.setViewMore(spaceVo);
                    } else{
                        // Points-mall rows that are neither top nor view-more are likewise kept in
                        // query order.
                        pointsMallTegionList.add(spaceVo);
                    }
                }
            }

            //组合VO返回给前端
            //轮播区域
            bannerTegion.setSpacePoList(bannerTegionList);
            // Lists are attached only after the loop, so each region gets its full list once, and
            // an empty list rather than none when no row matched.
            responseVo.setBannerTegion(bannerTegion);
            //微会员权益
            benefitsTegion.setSpacePoList(benefitsTegionList);
            responseVo.setBenefitsTegion(benefitsTegion);
            //优惠券
            couponTegion.setSpacePoList(couponTegionList);
            responseVo.setCouponTegion(couponTegion);
            //商城区域
            mallTegion.setSpacePoList(mallTegionList);
            responseVo.setMallTegion(mallTegion);
            //积分商城
            pointsMallTegion.setSpacePoList(pointsMallTegionList);
            responseVo.setPointsMallTegion(pointsMallTegion);

            // Data is set only in this branch, so callers see null data when no rows matched.
            responseData.setData(responseVo);
        }

        return responseData;

    }

    /**
     * Overwrites spaceVo's app id only when the RPC result carries data. Otherwise the app id
     * keeps whatever value the earlier property copy left.
     */
    private void assemblyAppId(Long id, AdvertisementSpaceVO spaceVo) {
        ResponseData<AppletSlideJumpPO> jumpAppId = appletSlideJumpRpc.getJumpAppIdByPrimaryKey(id);
        if(jumpAppId.getData() != null){
            spaceVo.setAppId(jumpAppId.getData().getAppid());
        }

    }

    /**
     * Always returns true; a failure shows up as an exception and rollback, never as a false
     * result.
     */
    @Override
    @Transactional
    public boolean save(List<CusAdvertisementSpacePO> list, SysAccountPO sysAccountPo) {
        boolean result = true;
        /**
         * 清除表品牌id里原来的数据
         */
        //品牌id
        Long sysBrandId = sysAccountPo.getBrandId();
        //删除条件
        CusAdvertisementSpacePOExample example = new CusAdvertisementSpacePOExample();
        // The delete is scoped by brand id alone, so rows of this brand are removed whatever
        // company id they were saved with.
        example.createCriteria().andSysBrandIdEqualTo(sysBrandId);
        //执行删除
        advertisementSpacePoMapper.deleteByExample(example);
        /**
         * 重新添加
         */
        if (CollectionUtils.isNotEmpty(list)) {
            // Reached only for a non-empty list. A null or empty list still commits the delete
            // above, so saving an empty list clears the brand.
            for (CusAdvertisementSpacePO po : list) {
                // Each incoming row's creator, company and brand ids are overwritten from the
                // account, so values sent for these fields are ignored.
                po.setCreateUserId(sysAccountPo.getSysAccountId());
                // Each row gets its own new Date, so timestamps can differ slightly across rows of
                // one save.
                po.setCreateDate(new Date());
                po.setSysCompanyId(sysAccountPo.getSysCompanyId());
                po.setSysBrandId(sysBrandId);
                //添加
                advertisementSpacePoMapper.insertSelective(po);
            }

        }

        return result;

    }

    /**
     * Returns the mapper rows unchanged: not grouped by region and with no app id lookup.
     */
    @Override
    public List<CusAdvertisementSpacePO> getList(long sysCompanyId, long sysBrandId) {
        CusAdvertisementSpacePO record = new CusAdvertisementSpacePO();
        record.setSysCompanyId(sysCompanyId);
        record.setSysBrandId(sysBrandId);

        return advertisementSpacePoMapper.getAdvertisementSpace(record);
    }
}
