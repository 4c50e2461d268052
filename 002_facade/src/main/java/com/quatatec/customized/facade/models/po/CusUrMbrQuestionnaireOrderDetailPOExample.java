/*
 * Query holder for questionnaire order detail rows; its Criteria adds no column filters beyond
 * those inherited from BaseExample.BaseCriteria.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrQuestionnaireOrderDetailPOExample extends BaseExample<CusUrMbrQuestionnaireOrderDetailPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {
    }
}
