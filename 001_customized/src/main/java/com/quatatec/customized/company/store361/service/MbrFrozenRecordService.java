package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.vo.CusMbrFrozenRecordVo;
import com.quatatec.members.facade.vo.PageVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

/**
 * Frozen member records and the whitelist of members never to freeze. Implemented by MbrFrozenRecordServiceImpl.
 */
public interface MbrFrozenRecordService {

    /** A page of the company's records matching the query. */
    ResponseData queryRecordList(CusMbrFrozenRecordVo cusMbrFrozenRecordVo, PageVo pageVo);

    /** Puts the members of the given records on the whitelist. */
    ResponseData addWhite(List<CusMbrFrozenRecordVo> cusMbrFrozenRecordVos, SysAccountPO sysAccountPO);

    /** Exports the company's records matching the query as a file task. */
    ResponseData exportExcel(CusMbrFrozenRecordVo cusMbrFrozenRecordVo);

    /** Data MbrFrozenRecordConstants.WHITELIST_Y when the member is on the company's whitelist, else WHITELIST_N. */
    ResponseData existWhitelist(CusMbrFrozenRecordVo cusMbrFrozenRecordVo);

    /**
     * Inserts one record and returns the record's id as read from the VO after the insert; if the
     * mapper does not set it, the data is null.
     */
    ResponseData addRecord(CusMbrFrozenRecordVo cusMbrFrozenRecordVo);
}
