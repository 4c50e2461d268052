/*
 * The activity type extended with memberRencentUsableAmount, a bizActivityStatus code and the
 * coupon's definition. It inherits the parent's validation annotations and Serializable. Because
 * callSuper is true, equals and hashCode also compare the parent's fields.
 */
package com.quatatec.customized.facade.models.vo.goldLion.biz;

import com.quatatec.customized.facade.models.vo.CouponDefinitionWithBLOBsVo;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberActivityVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BizGoldLionMemberActivityVo extends CusGoldlionMemberActivityVo {

    private Integer memberRencentUsableAmount;
    private Integer bizActivityStatus;
    private CouponDefinitionWithBLOBsVo couponDefinitionVo;
}
