/*
 * Builds query conditions for points calculation pay type rows. newCriteria gives BaseExample this
 * file's Criteria type. Each method forwards a column-and-operator string, the value and a
 * property name to addCriterion, then returns itself so company, brand and pay code conditions can
 * be chained.
 */
package com.quatatec.customized.facade.models.po;

public class Cus361PointsCalculationPayTypeExample extends BaseExample<Cus361PointsCalculationPayTypeExample.Criteria> {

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

        public Criteria andPayCodeEqualTo(String value) {
            addCriterion("pay_code =", value, "payCode");
            return this;
        }

        /**
         * The condition targets the column named plain id, while the third argument keeps the
         * longer property name taken from the method.
         */
        public Criteria andTCus361PointsCalculationPayTypeIdEqualTo(Long value) {
            addCriterion("id =", value, "tCus361PointsCalculationPayTypeId");
            return this;
        }
    }
}
