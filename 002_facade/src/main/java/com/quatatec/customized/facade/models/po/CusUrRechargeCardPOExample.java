/*
 * Selects recharge cards by card number, member, brand, company, validity and expiry state, plus a
 * lower bound on the id. Each method adds one condition and returns the same Criteria for
 * chaining.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrRechargeCardPOExample extends BaseExample<CusUrRechargeCardPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {
        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }

        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andCardExpiredEqualTo(Integer value) {
            addCriterion("card_expired =", value, "cardExpired");
            return this;
        }

        /**
         * This is a strict greater-than, so the given id is excluded: passing 100 matches cards
         * 101 and above, and a caller passing the last id it already read gets only later ids.
         */
        public Criteria andRechargeCardIdGreaterThan(Long value) {
            addCriterion("recharge_card_id >", value, "rechargeCardId");
            return this;
        }
    }
}
