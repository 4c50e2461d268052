/*
 * Selects card styles by company, brand, validity, style code, default flag or owning
 * configuration. Each method adds one equality condition and returns the Criteria for chaining.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrRechargeCardStylePOExample extends BaseExample<CusUrRechargeCardStylePOExample.Criteria> {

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

        public Criteria andStyleCodeEqualTo(String value) {
            addCriterion("style_code =", value, "styleCode");
            return this;
        }

        /**
         * Compares an Integer rather than a Boolean, so the caller passes the numeric code stored
         * for the default style.
         */
        public Criteria andDefaultStyleEqualTo(Integer value) {
            addCriterion("default_style =", value, "defaultStyle");
            return this;
        }

        /**
         * Restricts styles to a single configuration by matching the cardConfigId stored on each
         * style row.
         */
        public Criteria andCardConfigIdEqualTo(Long value) {
            addCriterion("card_config_id =", value, "cardConfigId");
            return this;
        }
    }
}
