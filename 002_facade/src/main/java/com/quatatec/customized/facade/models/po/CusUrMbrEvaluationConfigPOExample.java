/*
 * Query holder for evaluation-config rows. Its Criteria declares no column filters of its own, so
 * only what BaseExample.BaseCriteria provides is available.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrEvaluationConfigPOExample extends BaseExample<CusUrMbrEvaluationConfigPOExample.Criteria> {

    /**
     * Returns this class's own Criteria, so the instances match the BaseExample type parameter.
     */
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {
    }
}
