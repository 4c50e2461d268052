/*
 * Selects recharge card configurations by company, brand and validity flag. Each Criteria method
 * records one equality condition and returns itself for chaining.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrRechargeCardConfigPOExample extends BaseExample<CusUrRechargeCardConfigPOExample.Criteria> {

    /**
     * Supplies the concrete Criteria type named in BaseExample's type parameter, so criteria
     * created through the base class expose these methods.
     */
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

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }
    }
}
