package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusMbrFrozenRecordPo;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenRecordVo;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * MyBatis mapper for frozen member records (table cus_mbr_frozen_record).
 */
public interface CusMbrFrozenRecordPoMapper {

    /**
     * Writes only the record's non-null fields.
     */
    int insertSelective(CusMbrFrozenRecordPo record);

    /** The company's records matching the query, newest first. */
    List<CusMbrFrozenRecordVo> queryRecordList(CusMbrFrozenRecordVo vo);

    /**
     * Counts with the same query object that queryRecordList takes, as a long.
     */
    long countByVo(CusMbrFrozenRecordVo vo);

    /** Export rows of the query; paged by PageHelper, beginNum and endNum only ride along. */
    List<CusMbrFrozenRecordVo> selectListByVo(@Param("vo") CusMbrFrozenRecordVo vo, @Param("beginNum") Long beginNum, @Param("endNum") Long endNum);

    /** How many whitelisted records the member has in the company. */
    int countWhitelist(CusMbrFrozenRecordVo vo);

    /** Whitelists the record of the company with the record's id, with its white-operate fields. */
    int updateWhiteList(CusMbrFrozenRecordPo record);
}
