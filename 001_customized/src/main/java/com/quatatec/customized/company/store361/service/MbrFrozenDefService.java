/*
 * Declares the freeze rule definition operations: a query given the acting SysAccountPO that
 * returns the VO, and a save of the PO.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPo;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenDefVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

/**
 * Implemented by MbrFrozenDefServiceImpl.
 */
public interface MbrFrozenDefService {

    ResponseData<CusMbrFrozenDefVo> queryDefRule(SysAccountPO sysAccountPO);

    ResponseData saveDefRule(CusMbrFrozenDefPo defPo);
}
