/*
 * Builds conditions for querying order points detail rows. newCriteria hands BaseExample the
 * Criteria type below. Each Criteria method passes a column with its operator, the value and a
 * property name to addCriterion, then returns itself so calls chain.
 */
package com.quatatec.customized.facade.models.po;

public class Cus361OrderPointsDetailsPOExample extends BaseExample<Cus361OrderPointsDetailsPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andOrderNoEqualTo(String value) {
            addCriterion("order_no =", value, "orderNo");
            return this;
        }
    }
}
