/*
 * Builds filters for storage-card batch task queries. Each Criteria method passes a
 * column-and-operator fragment, the value or values, and the property name to addCriterion, then
 * returns this so calls chain. It offers equality tests on code, brand, company and status, a like
 * test on task name, and a create_date range.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;

public class CusUrMbrStorageCardTASKPOExample extends BaseExample<CusUrMbrStorageCardTASKPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andTaskCodeEqualTo(String value) {
            addCriterion("task_code =", value, "taskCode");
            return this;
        }

        public Criteria andBrandIdEqualTo(Long value) {
            addCriterion("brand_id =", value, "brandId");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        /**
         * The value is passed through unchanged, so the caller must add wildcards. For example,
         * "%gift%" matches names containing gift, while "gift" alone matches only that exact name.
         */
        public Criteria andTaskNameLike(String value) {
            addCriterion("task_name like", value, "taskName");
            return this;
        }

        public Criteria andStatusEqualTo(Integer value) {
            addCriterion("status =", value, "status");
            return this;
        }

        /**
         * Both bounds go in one call, and between is inclusive at both ends. An upper bound at
         * midnight of day N leaves out later times that day.
         */
        public Criteria andCreateDateBetween(Date value1, Date value2) {
            addCriterion("create_date between", value1, value2, "createDate");
            return this;
        }
    }
}
