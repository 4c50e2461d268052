/*
 * Builds conditions for label lookups. newCriteria returns the Criteria below, and its member code
 * and valid flag methods each call addCriterion and return this so they chain.
 */
package com.quatatec.customized.facade.models.po;

public class CusMembersLabelPOExample extends BaseExample<CusMembersLabelPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }
    }
}
