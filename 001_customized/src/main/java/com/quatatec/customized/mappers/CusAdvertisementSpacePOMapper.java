package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePO;
import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePOExample;

import java.util.List;

/**
 * MyBatis mapper for advertisement spaces (table cus_advertisement_space).
 */
public interface CusAdvertisementSpacePOMapper {

    /**
     * Returns how many rows were removed, which is zero when none matched.
     */
    int deleteByExample(CusAdvertisementSpacePOExample example);

    /**
     * Only the record's non-null fields are written.
     */
    int insertSelective(CusAdvertisementSpacePO record);

    /**
     * The spaces of the record's company and brand.
     */
    List<CusAdvertisementSpacePO> getAdvertisementSpace(CusAdvertisementSpacePO record);
}
