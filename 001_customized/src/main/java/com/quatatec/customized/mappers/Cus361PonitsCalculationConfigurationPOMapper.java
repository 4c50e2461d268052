/*
 * Declares the two calls on the 361 points rules: reading every row that matches a criteria object
 * the caller builds, and inserting one row from a filled record.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPO;
import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPOExample;
import java.util.List;

/**
 * MyBatis mapper for 361 points rules (table cus361_ponits_calculation_configuration).
 */
public interface Cus361PonitsCalculationConfigurationPOMapper {

    List<Cus361PonitsCalculationConfigurationPO> selectByExample(Cus361PonitsCalculationConfigurationPOExample example);

    int insert(Cus361PonitsCalculationConfigurationPO record);
}
