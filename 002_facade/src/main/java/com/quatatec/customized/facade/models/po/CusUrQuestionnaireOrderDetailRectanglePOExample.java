/*
 * Builds query conditions on the questionnaire order detail rectangle table by column equality.
 * Each Criteria method records one condition through the inherited addCriterion and returns the
 * same object, so conditions can be chained.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrQuestionnaireOrderDetailRectanglePOExample extends BaseExample<CusUrQuestionnaireOrderDetailRectanglePOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andTemplateCodeEqualTo(String value) {
            addCriterion("template_code =", value, "templateCode");
            return this;
        }

        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        /**
         * Byte limits tempSerial to -128 through 127, so a larger serial cannot be passed without
         * changing the parameter type.
         */
        public Criteria andTempSerialEqualTo(Byte value) {
            addCriterion("temp_serial =", value, "tempSerial");
            return this;
        }
    }
}
