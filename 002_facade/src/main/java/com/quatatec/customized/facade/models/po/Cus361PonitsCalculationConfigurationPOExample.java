/*
 * Supplies query conditions for points calculation configuration rows. newCriteria returns this
 * file's Criteria, and its two equality methods each call addCriterion and return this, so a
 * company filter and a brand filter can be chained on one query.
 */
package com.quatatec.customized.facade.models.po;

public class Cus361PonitsCalculationConfigurationPOExample extends BaseExample<Cus361PonitsCalculationConfigurationPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andBrandIdEqualTo(Long value) {
            addCriterion("brand_id =", value, "brandId");
            return this;
        }
    }
}
