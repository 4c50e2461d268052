/*
 * Builds conditions for refund record queries. newCriteria returns the Criteria below. Its methods
 * filter by company, brand, card number, member code, status and valid flag, or by a list of
 * record ids. Each calls addCriterion with a column-and-operator string, the value and a property
 * name, then returns this so filters chain.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class CusUrCardRefundRecordPOExample extends BaseExample<CusUrCardRefundRecordPOExample.Criteria> {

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

        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }

        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        /**
         * status is an Integer code; its allowed values are not defined in this class.
         */
        public Criteria andStatusEqualTo(Integer value) {
            addCriterion("status =", value, "status");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * Uses an in condition over a list of ids, so a batch of refund records can be selected in
         * one query.
         */
        public Criteria andRefundRecordIdIn(List<Long> values) {
            addCriterion("refund_record_id in", values, "refundRecordId");
            return this;
        }
    }
}
