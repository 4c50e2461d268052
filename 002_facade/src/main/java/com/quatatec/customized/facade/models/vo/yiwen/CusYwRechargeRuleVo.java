/*
 * Holds the inherited recharge explanation fields plus lists of tiered and quick recharge entries.
 */
package com.quatatec.customized.facade.models.vo.yiwen;

import com.quatatec.customized.facade.models.po.CusYwQuickRechargePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePO;
import lombok.Data;

import java.util.List;

/**
 * Lombok's generated equals and hashCode here skip the inherited fields and compare only the two
 * lists.
 */
@Data
public class CusYwRechargeRuleVo extends CusYwRechargeExplainPo {

    /**
     * 梯度充值集合
     */
    private List<CusYwRechargeRulePO> ruleList;

    /**
     * 快速充值集合
     */
    private List<CusYwQuickRechargePO> quickList;
}
