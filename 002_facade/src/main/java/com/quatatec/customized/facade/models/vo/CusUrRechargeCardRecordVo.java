/*
 * Extends the recharge record PO with a status code and its display name. Lombok generates getters
 * and setters only.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import lombok.Getter;
import lombok.Setter;

/**
 * <p>
 * 储值卡明细-充值 实体返回VO
 * </p>
 *
 */
@Getter
@Setter
public class CusUrRechargeCardRecordVo extends CusUrRechargeCardRecordPO {

    private Integer recordStatus;

    private String recordStatusName;
}
