/*
 * Builds conditions for querying distribution rows. newCriteria returns the Criteria below. Its
 * methods filter by member code, either single or as a list, and by company, brand, bind status
 * and the valid flag. Each passes a column-and-operator string, the value and a property name to
 * addCriterion, then returns this so filters chain.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class CusDistributionPOExample extends BaseExample<CusDistributionPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        /**
         * Takes a list for an in condition, letting one query fetch the rows for several member
         * codes.
         */
        public Criteria andMemberCodeIn(List<String> values) {
            addCriterion("member_code in", values, "memberCode");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andBrandIdEqualTo(Long value) {
            addCriterion("brand_id =", value, "brandId");
            return this;
        }

        public Criteria andDistribBindStatusEqualTo(Integer value) {
            addCriterion("distrib_bind_status =", value, "distribBindStatus");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }
    }
}
