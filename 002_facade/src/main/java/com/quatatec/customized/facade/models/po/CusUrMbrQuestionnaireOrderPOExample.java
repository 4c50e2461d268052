/*
 * Builds filters for questionnaire order queries. Each Criteria method passes a
 * column-and-operator fragment, the value and the property name to addCriterion, then returns this
 * so calls chain. All filters are equality tests: company, brand, order number, template code,
 * type, member code, valid flag and marketing task id.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrQuestionnaireOrderPOExample extends BaseExample<CusUrMbrQuestionnaireOrderPOExample.Criteria> {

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

        public Criteria andOrderNoEqualTo(String value) {
            addCriterion("order_no =", value, "orderNo");
            return this;
        }

        public Criteria andTemplateCodeEqualTo(String value) {
            addCriterion("template_code =", value, "templateCode");
            return this;
        }

        /**
         * questionnaire_type is matched by its Integer code; this class defines no named values
         * for it.
         */
        public Criteria andQuestionnaireTypeEqualTo(Integer value) {
            addCriterion("questionnaire_type =", value, "questionnaireType");
            return this;
        }

        /**
         * Example: andSysCompanyIdEqualTo(1L).andMemberCodeEqualTo("M1").andValidEqualTo(true)
         * makes three addCriterion calls on one Criteria, scoping one member's submissions within
         * one company.
         */
        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * Filters on mkt_task_id; rows whose task id is null do not match any value passed here.
         */
        public Criteria andMktTaskIdEqualTo(Long value) {
            addCriterion("mkt_task_id =", value, "mktTaskId");
            return this;
        }
    }
}
