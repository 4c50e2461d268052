/*
 * Typed criteria for distributor rows, each method appending one AND-ed condition to its group
 * through BaseExample and returning this for chaining.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class Cus361DistributorDataPoExample extends BaseExample<Cus361DistributorDataPoExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andCus361DistributorDataIdEqualTo(Long value) {
            addCriterion("cus361_distributor_data_id =", value, "cus361DistributorDataId");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * Exact match on corp_code; a null value throws rather than matching any code.
         */
        public Criteria andCorpCodeEqualTo(String value) {
            addCriterion("corp_code =", value, "corpCode");
            return this;
        }

        /**
         * The list value makes this a list criterion; an empty list is still accepted, since only
         * null is rejected.
         */
        public Criteria andCorpCodeIn(List<String> values) {
            addCriterion("corp_code in", values, "corpCode");
            return this;
        }
    }
}
