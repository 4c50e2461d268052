/*
 * Exposes every field of Cus361OrderPointsDetailsPO unchanged under a view-object type.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.Cus361OrderPointsDetailsPO;

public class Cus361OrderPointsDetailsVO extends Cus361OrderPointsDetailsPO {

}
