/*
 * Adds paging to the distributor fields inherited from Cus361DistributorDataPo; equality includes
 * the inherited fields because callSuper is true.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Query and result of the distributor page. */
@Data
@EqualsAndHashCode(callSuper = true)
public class Cus361DistributorDataVo extends Cus361DistributorDataPo {

    private Integer pageNumber;
    private Integer pageSize;
}
