/*
 * Recharge card configuration view model that inherits all the stored configuration fields and
 * adds card styles, gift entries, a balance text and a store list.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;

import lombok.Data;

import java.util.List;

/**
 * Because callSuper is not set, the Lombok-generated equals and hashCode compare only these four
 * fields, not the inherited ones.
 */
@Data
public class CusUrRechargeConfigVO extends CusUrRechargeCardConfigPOWithBLOBs {
    private List<CusUrRechargeCardStylePO> cardStyleList;
    private List<CusUrRechargeGiveVO> giveList;
    private String balanceAmount;
    private List<SysStorePo> sysStorePoList;
}
