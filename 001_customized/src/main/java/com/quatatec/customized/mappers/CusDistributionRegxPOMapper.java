/*
 * Creates distribution rule rows, then reads and updates them by the record's brand id and company
 * id.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusDistributionRegxPO;

import java.util.List;

public interface CusDistributionRegxPOMapper {

    int insertSelective(CusDistributionRegxPO record);

    List<CusDistributionRegxPO> selectByBrandIdAndCompanyId(CusDistributionRegxPO record);

    int updateByBrandIdAndCompanyId(CusDistributionRegxPO record);
}
