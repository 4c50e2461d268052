/*
 * Builds conditions for looking up activities. newCriteria returns the Criteria below, whose
 * methods match activity number and valid flag through addCriterion and return this, so both
 * filters can be chained.
 */
package com.quatatec.customized.facade.models.po;

public class CusGoldlionMemberActivityExample extends BaseExample<CusGoldlionMemberActivityExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andActivityNoEqualTo(String value) {
            addCriterion("activity_no =", value, "activityNo");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }
    }
}
