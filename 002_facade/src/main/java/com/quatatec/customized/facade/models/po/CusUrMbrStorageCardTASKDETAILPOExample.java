/*
 * Builds filters for storage-card batch line queries. Each Criteria method passes a
 * column-and-operator fragment, the value and the property name to addCriterion, then returns this
 * so calls chain. It matches the line id column, task code, company, brand or status.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrStorageCardTASKDETAILPOExample extends BaseExample<CusUrMbrStorageCardTASKDETAILPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andMbrStorageCardTaskDetailEqualTo(Long value) {
            addCriterion("mbr_storage_card_task_detail =", value, "mbrStorageCardTaskDetail");
            return this;
        }

        /**
         * task_code links lines to their task header, which carries the same column, so this
         * selects every line of one task.
         */
        public Criteria andTaskCodeEqualTo(String value) {
            addCriterion("task_code =", value, "taskCode");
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

        /**
         * Example: andTaskCodeEqualTo("T1").andStatusEqualTo(1) makes two addCriterion calls,
         * picking the lines of task T1 with status code 1.
         */
        public Criteria andStatusEqualTo(Integer value) {
            addCriterion("status =", value, "status");
            return this;
        }
    }
}
