/*
 * Exposes every field of Cus361PonitsCalculationConfigurationPO unchanged under a view-object type
 * and adds nothing.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPO;

public class Cus361PonitsCalculationConfigurationVO extends Cus361PonitsCalculationConfigurationPO {

}
