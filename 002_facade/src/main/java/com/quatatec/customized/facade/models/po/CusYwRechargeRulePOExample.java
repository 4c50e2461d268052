/*
 * Selects recharge tiers by brand, card type and validity, by amount range bounds, or by excluding
 * given rule ids. Each method adds one condition and returns the Criteria for chaining.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class CusYwRechargeRulePOExample extends BaseExample<CusYwRechargeRulePOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {
        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }

        public Criteria andCardTypeEqualTo(Long value) {
            addCriterion("card_type =", value, "cardType");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * Used with andEndMoneyGreaterThanOrEqualTo on the same amount, this finds the tiers whose
         * range contains that amount. Both bounds are inclusive, so for 100 both a 0–100 tier and
         * a 100–500 tier match.
         */
        public Criteria andStartMoneyLessThanOrEqualTo(Double value) {
            addCriterion("start_money <=", value, "startMoney");
            return this;
        }

        public Criteria andEndMoneyGreaterThanOrEqualTo(Double value) {
            addCriterion("end_money >=", value, "endMoney");
            return this;
        }

        public Criteria andMbrRechargeRuleIdNotIn(List<Long> value) {
            addCriterion("mbr_recharge_rule_id not in", value, "mbrRechargeRuleId");
            return this;
        }
    }
}
