/*
 * Declares the MyBatis mapper for CusUrMbrStorageCardTASKPO rows, with count, delete, select and
 * update only by Example criteria plus two insert forms. No primary-key methods exist, so a single
 * task is reached by putting its key into an Example criteria.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrStorageCardTASKPOMapper {
    long countByExample(CusUrMbrStorageCardTASKPOExample example);

    int deleteByExample(CusUrMbrStorageCardTASKPOExample example);

    int insert(CusUrMbrStorageCardTASKPO record);

    int insertSelective(CusUrMbrStorageCardTASKPO record);

    List<CusUrMbrStorageCardTASKPO> selectByExample(CusUrMbrStorageCardTASKPOExample example);

    int updateByExampleSelective(@Param("record") CusUrMbrStorageCardTASKPO record, @Param("example") CusUrMbrStorageCardTASKPOExample example);

    int updateByExample(@Param("record") CusUrMbrStorageCardTASKPO record, @Param("example") CusUrMbrStorageCardTASKPOExample example);
}
