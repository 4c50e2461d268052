/*
 * Builds conditions for gift card lookups. newCriteria returns the Criteria below, whose corp code
 * and card number methods each call addCriterion and return this, so chaining them narrows a query
 * to one card within one corp.
 */
package com.quatatec.customized.facade.models.po;

public class CusLittleStarGiftCardEntityPOExample extends BaseExample<CusLittleStarGiftCardEntityPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andCorpCodeEqualTo(String value) {
            addCriterion("corp_code =", value, "corpCode");
            return this;
        }

        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }
    }
}
