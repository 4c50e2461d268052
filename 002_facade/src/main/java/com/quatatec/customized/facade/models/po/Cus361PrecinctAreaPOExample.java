/*
 * Builds conditions for querying area rows. newCriteria returns the Criteria below, whose methods
 * match on the valid flag or the area code, each calling addCriterion and returning this so both
 * filters can be chained.
 */
package com.quatatec.customized.facade.models.po;

public class Cus361PrecinctAreaPOExample extends BaseExample<Cus361PrecinctAreaPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andAreaCodeEqualTo(String value) {
            addCriterion("area_code =", value, "areaCode");
            return this;
        }
    }
}
