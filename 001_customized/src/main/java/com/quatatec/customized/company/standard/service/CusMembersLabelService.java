package com.quatatec.customized.company.standard.service;

import com.quatatec.customized.facade.models.po.CusMembersLabelPO;

/**
 * Contract to save a member's label record and to fetch one by member code, with save returning an
 * int result.
 */
public interface CusMembersLabelService {
    int save(CusMembersLabelPO cusMembersLabelPO);

    CusMembersLabelPO findByMemberCode(String memberCode);
}
