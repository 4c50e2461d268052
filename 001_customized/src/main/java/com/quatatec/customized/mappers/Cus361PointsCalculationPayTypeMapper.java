/*
 * Declares example-based select and delete, a selective insert, and an update by primary key for
 * points pay-type rows.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayType;
import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayTypeExample;
import java.util.List;

/**
 * MyBatis mapper for the pay types of 361 points (table cus361_points_calculation_pay_type).
 */
public interface Cus361PointsCalculationPayTypeMapper {

    List<Cus361PointsCalculationPayType> selectByExample(Cus361PointsCalculationPayTypeExample example);

    int insertSelective(Cus361PointsCalculationPayType record);

    int updateByPrimaryKey(Cus361PointsCalculationPayType record);

    int deleteByExample(Cus361PointsCalculationPayTypeExample example);
}
