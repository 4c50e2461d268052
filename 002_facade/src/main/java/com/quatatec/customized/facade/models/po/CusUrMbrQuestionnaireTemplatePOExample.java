/*
 * Builds filters for questionnaire template queries. Each Criteria method passes a
 * column-and-operator fragment, the value and the property name to addCriterion, then returns this
 * so calls chain. Along with equality tests on scope, code, name, valid flag and type, it has one
 * not-equal test on the template id.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrQuestionnaireTemplatePOExample extends BaseExample<CusUrMbrQuestionnaireTemplatePOExample.Criteria> {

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

        public Criteria andTemplateCodeEqualTo(String value) {
            addCriterion("template_code =", value, "templateCode");
            return this;
        }

        /**
         * This matches the name exactly; there is no like form here, so partial names do not
         * match.
         */
        public Criteria andTemplateNameEqualTo(String value) {
            addCriterion("template_name =", value, "templateName");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * This uses the <> operator. For example,
         * andTemplateNameEqualTo("Survey").andQuestionnaireTemplateIdNotEqualTo(42L) targets rows
         * named "Survey" other than id 42.
         */
        public Criteria andQuestionnaireTemplateIdNotEqualTo(Long value) {
            addCriterion("questionnaire_template_id <>", value, "questionnaireTemplateIdNot");
            return this;
        }

        /**
         * The template type is matched by its Integer code; no named values are defined in this
         * class.
         */
        public Criteria andTemplateTypeEqualTo(Integer value) {
            addCriterion("template_type =", value, "templateType");
            return this;
        }
    }
}
