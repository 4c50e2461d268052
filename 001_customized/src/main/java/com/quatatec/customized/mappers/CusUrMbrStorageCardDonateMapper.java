/*
 * Declares the MyBatis mapper for storage-card donation rows, with standard criteria-object and
 * primary-key access plus one bulk update whose lone List of ids MyBatis exposes to its statement
 * as list or collection rather than as ids.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonate;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonateExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrStorageCardDonateMapper {
    long countByExample(CusUrMbrStorageCardDonateExample example);

    int deleteByExample(CusUrMbrStorageCardDonateExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrStorageCardDonate record);

    int insertSelective(CusUrMbrStorageCardDonate record);

    List<CusUrMbrStorageCardDonate> selectByExample(CusUrMbrStorageCardDonateExample example);

    /**
     * Returns null when no row has the given id, and MyBatis throws TooManyResultsException if
     * more than one row comes back.
     */
    CusUrMbrStorageCardDonate selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrStorageCardDonate record, @Param("example") CusUrMbrStorageCardDonateExample example);

    int updateByExample(@Param("record") CusUrMbrStorageCardDonate record, @Param("example") CusUrMbrStorageCardDonateExample example);

    int updateByPrimaryKeySelective(CusUrMbrStorageCardDonate record);

    int updateByPrimaryKey(CusUrMbrStorageCardDonate record);

    //batch update
    int updateByPrimaryKeyList(List<Long> ids);
}
