/*
 * Reads and saves a company's default member freeze rule through the CusMbrFrozenDefPo mapper.
 * queryDefRule selects the rows for the caller's company, most recently modified first, and
 * returns the first one. saveDefRule wraps mergeDate, which inserts when the company has no row
 * and otherwise updates its rows, and turns the outcome into a success or failure code. The
 * existence check and the update share the company-id criteria built by
 * getCusMbrFrozenDefPoExample.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.quatatec.customized.company.store361.service.MbrFrozenDefService;
import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPo;
import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPoExample;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenDefVo;
import com.quatatec.customized.mappers.CusMbrFrozenDefPoMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.exception.BizException;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class MbrFrozenDefServiceImpl implements MbrFrozenDefService {
    @Autowired
    CusMbrFrozenDefPoMapper cusMbrFrozenDefPoMapper;

    @Override
    public ResponseData<CusMbrFrozenDefVo> queryDefRule(SysAccountPO sysAccountPO) {
        List<CusMbrFrozenDefPo> cusMbrFrozenDefPos = getCusMbrFrozenDefPos(sysAccountPO);
        // The first element is the latest by modified_date; when there are no rows the response
        // carries no data.
        if (CollectionUtils.isNotEmpty(cusMbrFrozenDefPos)) {
            return new ResponseData(cusMbrFrozenDefPos.get(0));
        }
        return new ResponseData();
    }

    private List<CusMbrFrozenDefPo> getCusMbrFrozenDefPos(SysAccountPO sysAccountPO) {
        CusMbrFrozenDefPoExample example = new CusMbrFrozenDefPoExample();
        example.createCriteria().andSysCompanyIdEqualTo(sysAccountPO.getSysCompanyId());
        // The order matters because a company can have more than one row and queryDefRule keeps
        // only the first.
        example.setOrderByClause("modified_date desc");
        return cusMbrFrozenDefPoMapper.selectByExample(example);
    }

    @Override
    public ResponseData saveDefRule(CusMbrFrozenDefPo defPo) {
        ResponseData responseData = new ResponseData();
        // stays negative when saving fails, so the failure code is kept
        int status = -1;
        try {
            // mergeDate returns the mapper's affected-row count, so any non-negative count, zero
            // included, is reported as success below.
            status = mergeDate(defPo);
        } catch (Exception e) {
            log.error("saveDefRule fail :" + e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
        }

        if (status >= 0) {
            log.info("saveDefRule success");
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        }
        return responseData;

    }

    /**
     * This is an upsert keyed only on the company id. Insert sets the create date, and update
     * writes the non-null fields of this object to every row for the company.
     */
    private int mergeDate(CusMbrFrozenDefPo defPo) throws BizException {
        Date nowTime = new Date();
        // Set before the branch so that both the insert and the update write the same modification
        // time.
        defPo.setModifiedDate(nowTime);

        // Existence is checked with a separate select before the write, and any row for the
        // company sends the call to the update branch.
        if (CollectionUtils.isEmpty(getCusMbrFrozenDefPo(defPo))) {
            defPo.setCreateDate(nowTime);
            return cusMbrFrozenDefPoMapper.insertSelective(defPo);
        }

        CusMbrFrozenDefPoExample example = getCusMbrFrozenDefPoExample(defPo);
        // updateByExampleSelective writes only non-null fields, so stored values are kept for null fields in defPo.
        return cusMbrFrozenDefPoMapper.updateByExampleSelective(defPo, example);
    }

    private List<CusMbrFrozenDefPo> getCusMbrFrozenDefPo(CusMbrFrozenDefPo cusMbrFrozenDefPo) {
        CusMbrFrozenDefPoExample example = getCusMbrFrozenDefPoExample(cusMbrFrozenDefPo);
        return cusMbrFrozenDefPoMapper.selectByExample(example);
    }


    /**
     * Shared by the existence check and the update, so both match the rows for defPo's company id
     * and nothing else.
     */
    private CusMbrFrozenDefPoExample getCusMbrFrozenDefPoExample(CusMbrFrozenDefPo defPo) {
        CusMbrFrozenDefPoExample example = new CusMbrFrozenDefPoExample();
        example.createCriteria().andSysCompanyIdEqualTo(defPo.getSysCompanyId());
        return example;
    }
}
