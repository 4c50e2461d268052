/*
 * Supplies query conditions whose only Criteria method filters by company id through addCriterion,
 * returning itself for chaining.
 */
package com.quatatec.customized.facade.models.po;

public class CusMbrFrozenDefPoExample extends BaseExample<CusMbrFrozenDefPoExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }
    }
}
