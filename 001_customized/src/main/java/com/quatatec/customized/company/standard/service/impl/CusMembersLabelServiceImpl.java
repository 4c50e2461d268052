/*
 * Keeps at most one active label record per member code by upserting. Saving first looks for a
 * valid record with the same member code. If none exists, it inserts a new record marked valid. If
 * one exists, it updates only that record's image and modification date.
 */
package com.quatatec.customized.company.standard.service.impl;

import com.quatatec.customized.company.standard.service.CusMembersLabelService;
import com.quatatec.customized.facade.models.po.CusMembersLabelPO;
import com.quatatec.customized.facade.models.po.CusMembersLabelPOExample;
import com.quatatec.customized.mappers.CusMembersLabelPOMapper;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CusMembersLabelServiceImpl implements CusMembersLabelService {

    private static final Logger log = LoggerFactory.getLogger(CusMembersLabelServiceImpl.class);

    @Autowired
    private CusMembersLabelPOMapper cusMembersLabelPOMapper;

    @Override
    public int save(CusMembersLabelPO cusMembersLabelPO) {
        int r = 0;
        CusMembersLabelPO detail = findByMemberCode(cusMembersLabelPO.getMemberCode());
        if (Objects.isNull(detail)) {
            cusMembersLabelPO.setCreateDate(new Date());
            // New rows are forced valid so that findByMemberCode, which filters on valid = TRUE,
            // finds them on the next save.
            cusMembersLabelPO.setValid(Boolean.TRUE);
            r = cusMembersLabelPOMapper.insertSelective(cusMembersLabelPO);
        } else {
            // A fresh object holding just the id, image and modified date means the selective
            // update leaves every other column as stored. If the incoming environmentImg is null,
            // only modifiedDate changes.
            CusMembersLabelPO poUpdate = new CusMembersLabelPO();
            poUpdate.setId(detail.getId());
            poUpdate.setEnvironmentImg(cusMembersLabelPO.getEnvironmentImg());
            poUpdate.setModifiedDate(new Date());
            r = cusMembersLabelPOMapper.updateByPrimaryKeySelective(poUpdate);
        }
        return r;
    }

    @Override
    public CusMembersLabelPO findByMemberCode(String memberCode) {
        CusMembersLabelPOExample example = new CusMembersLabelPOExample();
        example.createCriteria().andMemberCodeEqualTo(memberCode).andValidEqualTo(Boolean.TRUE);
        List<CusMembersLabelPO> list = cusMembersLabelPOMapper.selectByExample(example);
        // When several valid rows share a member code, the first one the mapper returns is used.
        // An empty result gives null, which save treats as "insert".
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }
}
