package com.quatatec.customized.facade.models.po;

/**
 * Builds filters for integral failure queries. Criteria offers equality tests on the reset run id
 * and the state flag, and each method returns this so calls chain.
 */
public class CusUrMbrIntegralFailPOExample extends BaseExample<CusUrMbrIntegralFailPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        /**
         * Use this to gather every member row recorded for one reset run, keyed by
         * integral_reset_id.
         */
        public Criteria andIntegralResetIdEqualTo(Long value) {
            addCriterion("integral_reset_id =", value, "integralResetId");
            return this;
        }

        /**
         * false filters for false-state rows; it does not drop the condition.
         */
        public Criteria andStateEqualTo(Boolean value) {
            addCriterion("state =", value, "state");
            return this;
        }
    }
}
