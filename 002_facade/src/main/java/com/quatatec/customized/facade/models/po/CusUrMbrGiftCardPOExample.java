/*
 * Builds filters for gift card queries. Each Criteria method passes a column-and-operator
 * fragment, the value and the property name to addCriterion, then returns this so calls chain.
 * andCardNoIn lets a single condition cover a whole list of card numbers.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class CusUrMbrGiftCardPOExample extends BaseExample<CusUrMbrGiftCardPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }

        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }

        /**
         * The whole list goes in one addCriterion call under the in operator. For example,
         * ["A","B","C"] becomes one card_no condition, not three.
         */
        public Criteria andCardNoIn(List<String> values) {
            addCriterion("card_no in", values, "cardNo");
            return this;
        }

        /**
         * false is passed through as a real filter value; it is not treated as "no filter".
         */
        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }
    }
}
