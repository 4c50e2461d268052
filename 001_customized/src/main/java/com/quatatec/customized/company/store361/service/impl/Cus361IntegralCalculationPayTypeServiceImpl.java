/*
 * Manages pay-type rows used in points calculation through one injected mapper and Example
 * criteria objects. Reads come in two forms: a page filtered by brand and company, and an unpaged
 * list filtered by company alone. Writes insert a row unless its pay code already exists, update a
 * row by primary key, and delete a comma-separated batch of ids scoped to one company and brand.
 * Each write reports its outcome as a SysResponseEnum code and message inside ResponseData, and
 * the class keeps no state between calls.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.store361.service.Cus361IntegralCalculationPayTypeService;
import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayType;
import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayTypeExample;
import com.quatatec.customized.facade.models.vo.PayTypeParamVo;
import com.quatatec.customized.mappers.Cus361PointsCalculationPayTypeMapper;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Cus361IntegralCalculationPayTypeServiceImpl implements Cus361IntegralCalculationPayTypeService {
    private static final Logger log = LoggerFactory.getLogger(Cus361IntegralCalculationPayTypeServiceImpl.class);
    @Autowired
    private Cus361PointsCalculationPayTypeMapper cus361PointsCalculationPayTypeMapper;

    /**
     * Builds an AND filter of brand id and company id from the request and pages it with the
     * request's page number and size. Whenever the query returns, the answer is SUCCESS with the
     * wrapped page, so no match gives an empty page rather than an error.
     */
    @Override
    public ResponseData<PageInfo<Cus361PointsCalculationPayType>> queryPayTypePageInfoByParam(PayTypeParamVo payTypeParamVo) {
        ResponseData<PageInfo<Cus361PointsCalculationPayType>> responseData = new ResponseData<>();
        Cus361PointsCalculationPayTypeExample example = new Cus361PointsCalculationPayTypeExample();
        example.createCriteria().andBrandIdEqualTo(payTypeParamVo.getSysBrandId()).andSysCompanyIdEqualTo(payTypeParamVo.getSysCompanyId());
        // PageHelper applies the page bounds to the next query run on this thread, so startPage
        // must stay directly before selectByExample; a query moved in between would be the one
        // paged.
        PageHelper.startPage(payTypeParamVo.getPageNumber(), payTypeParamVo.getPageSize());
        List<Cus361PointsCalculationPayType> payTypes = cus361PointsCalculationPayTypeMapper.selectByExample(example);
        PageInfo<Cus361PointsCalculationPayType> payTypesPageInfo = new PageInfo<>(payTypes);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(payTypesPageInfo);
        return responseData;
    }

    /**
     * Unlike the paged query, this filters on company alone, ignores brand and returns every
     * matching row without paging.
     */
    @Override
    public List<Cus361PointsCalculationPayType> queryPayTypeListByParam(long sysCompanyId) {
        Cus361PointsCalculationPayTypeExample example = new Cus361PointsCalculationPayTypeExample();
        example.createCriteria().andSysCompanyIdEqualTo(sysCompanyId);
        List<Cus361PointsCalculationPayType> payTypes = cus361PointsCalculationPayTypeMapper.selectByExample(example);
        return payTypes;
    }

    @Override
    public ResponseData save(Cus361PointsCalculationPayType payType) {
        ResponseData responseData = new ResponseData();
        Cus361PointsCalculationPayTypeExample example = new Cus361PointsCalculationPayTypeExample();
        // The duplicate check matches on pay code only, with no company or brand filter, so a code
        // used by any company blocks the insert.
        example.createCriteria().andPayCodeEqualTo(payType.getPayCode());
        // Both the lookup and the insert sit inside the try, so a failure in either is reported as
        // FAILED instead of being thrown to the caller.
        try {
            List<Cus361PointsCalculationPayType> payTypes = cus361PointsCalculationPayTypeMapper.selectByExample(example);
            // Even a single existing row returns REDUPLICATE_PAYTYPE, and nothing is inserted.
            if (payTypes.size() > 0) {
                responseData.setCode(SysResponseEnum.REDUPLICATE_PAYTYPE.getCode());
                responseData.setMessage(SysResponseEnum.REDUPLICATE_PAYTYPE.getMessage());
                return responseData;
            } else {
                cus361PointsCalculationPayTypeMapper.insertSelective(payType);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            }
        } catch (Exception e) {
            log.error("支付配置异常{}", e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

    @Override
    public ResponseData updateById(Cus361PointsCalculationPayType payType) {
        ResponseData responseData = new ResponseData();
        // The mapper returns the number of rows changed, and only exactly one counts as success,
        // so a key that matches no row yields FAILED.
        int flag = cus361PointsCalculationPayTypeMapper.updateByPrimaryKey(payType);
        if (flag == 1) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

    @Override
    public ResponseData delByPayCodeAndId(long sysCompanyId, long sysBrandId, JSONObject ids) {
        ResponseData responseData = new ResponseData();
        int count = 0;
        log.info("删除参数为{}", ids);
        // A missing or blank id field fails at once, before any delete runs.
        if (StringUtils.isBlank(ids.getString("id"))) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        // The ids arrive as one comma-separated string, so "3,7" becomes two deletes;
        // Long.parseLong is not caught here, so a non-numeric piece throws after any earlier ids
        // have already been deleted.
        String[] idArray = ids.getString("id").split(",");
        for (String id : idArray) {
            Cus361PointsCalculationPayTypeExample example = new Cus361PointsCalculationPayTypeExample();
            // Each delete also requires the caller's company and brand, so an id owned by another
            // company deletes nothing and adds 0 to count.
            example.createCriteria().andBrandIdEqualTo(sysBrandId)
                    .andSysCompanyIdEqualTo(sysCompanyId)
                    .andTCus361PointsCalculationPayTypeIdEqualTo(Long.parseLong(id));
            int flag = cus361PointsCalculationPayTypeMapper.deleteByExample(example);
            count = count + flag;
        }
        // Success needs one deleted row per id. For "3,7" where 7 is absent, count is 1 against a
        // length of 2, so the answer is FAILED even though 3 is gone; a repeated id such as "3,3"
        // fails the same way.
        if (count == idArray.length) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

}
