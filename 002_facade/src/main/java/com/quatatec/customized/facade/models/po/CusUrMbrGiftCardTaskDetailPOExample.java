/*
 * Builds filters for gift card batch line queries. Each Criteria method passes a
 * column-and-operator fragment, the value and the property name to the inherited addCriterion,
 * then returns this so calls chain. The available filters are valid flag, company, brand, batch
 * code, review status and card number.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrGiftCardTaskDetailPOExample extends BaseExample<CusUrMbrGiftCardTaskDetailPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        /**
         * false is a real filter value here, not an "ignore" marker.
         */
        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }

        /**
         * Combine with andAuditeStatusEqualTo to narrow one batch to the lines in a given review
         * state. For example, batch "B1" plus a status string makes two addCriterion calls.
         */
        public Criteria andTaskBatchCodeEqualTo(String value) {
            addCriterion("task_batch_code =", value, "taskBatchCode");
            return this;
        }

        public Criteria andAuditeStatusEqualTo(String value) {
            addCriterion("audite_status =", value, "auditeStatus");
            return this;
        }

        /**
         * This matches card_no exactly; there is no list or like form in this Criteria.
         */
        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }
    }
}
