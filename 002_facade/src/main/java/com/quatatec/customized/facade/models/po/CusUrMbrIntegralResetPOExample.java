/*
 * Builds filters for reset task queries. Criteria offers a valid flag, an execution type code, and
 * a start_date range. Each method hands its fragment and values to addCriterion and returns this
 * so calls chain.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;

public class CusUrMbrIntegralResetPOExample extends BaseExample<CusUrMbrIntegralResetPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andExecutionTypeEqualTo(Integer value) {
            addCriterion("execution_type =", value, "executionType");
            return this;
        }

        /**
         * Both dates go in one between call, which is inclusive at both ends. For a whole day N,
         * pass the end of day N as the upper bound.
         */
        public Criteria andStartDateBetween(Date value1, Date value2) {
            addCriterion("start_date between", value1, value2, "startDate");
            return this;
        }
    }
}
