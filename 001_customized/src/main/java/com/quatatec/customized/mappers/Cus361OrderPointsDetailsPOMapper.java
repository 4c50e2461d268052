package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.Cus361OrderPointsDetailsPO;
import com.quatatec.customized.facade.models.po.Cus361OrderPointsDetailsPOExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the points of 361 orders (table cus361_order_points_details).
 */
public interface Cus361OrderPointsDetailsPOMapper {

    /**
     * No matching row gives an empty list, not null.
     */
    List<Cus361OrderPointsDetailsPO> selectByExample(Cus361OrderPointsDetailsPOExample example);

    /**
     * Returns the affected row count, so 1 means the points row was written.
     */
    int insert(Cus361OrderPointsDetailsPO record);

    /** The points of an order of the company, or null. */
    Integer select361OrderIntegral(@Param("sysCompanyId") Long sysCompanyId, @Param("orderNo") String orderNo);
}
