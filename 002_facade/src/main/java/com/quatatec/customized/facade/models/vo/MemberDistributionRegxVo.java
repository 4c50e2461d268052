/*
 * A CusDistributionRegxPO row with the operator's id and name added. Because callSuper is true,
 * equality also includes the inherited fields.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusDistributionRegxPO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MemberDistributionRegxVo extends CusDistributionRegxPO {

    private static final long serialVersionUID = 1L;

    private Long operatorId;
    private String operatorName;
}
