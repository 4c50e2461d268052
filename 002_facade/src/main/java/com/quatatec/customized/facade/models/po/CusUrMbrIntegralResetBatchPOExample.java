/*
 * Builds filters for reset batch queries. Each Criteria method passes a column-and-operator
 * fragment, the value or values, and the property name to addCriterion, then returns this. The
 * available filters are valid flag, reset id, brand, and a start_date range given as two bounds.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;

public class CusUrMbrIntegralResetBatchPOExample extends BaseExample<CusUrMbrIntegralResetBatchPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andIntegralResetIdEqualTo(Long value) {
            addCriterion("integral_reset_id =", value, "integralResetId");
            return this;
        }

        /**
         * Both bounds go in one call. With SQL between both ends are inclusive, so a midnight
         * upper bound on day N leaves out rows later on day N.
         */
        public Criteria andStartDateBetween(Date value1, Date value2) {
            addCriterion("start_date between", value1, value2, "startDate");
            return this;
        }

        /**
         * This filters on brand only; combine it with andIntegralResetIdEqualTo to narrow the
         * result to one run.
         */
        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }
    }
}
