/*
 * Builds conditions for querying store field rows. newCriteria returns the Criteria below, and its
 * equality methods on company id, valid flag and corp code each call addCriterion and return this,
 * so a lookup such as one company's valid store with a given corp code chains into a single
 * condition set.
 */
package com.quatatec.customized.facade.models.po;

public class Cus361StoreFieldsPOExample extends BaseExample<Cus361StoreFieldsPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andCorpCodeEqualTo(String value) {
            addCriterion("corp_code =", value, "corpCode");
            return this;
        }
    }
}
