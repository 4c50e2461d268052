/*
 * Selects recharge card records on many columns. It offers equality on card, channel, member,
 * merchant, order, original order, record id and number, status, brand, company, type and
 * validity. It also offers set membership on member, status and type, and a creation date range or
 * upper bound. Each method records one condition through addCriterion and returns this Criteria so
 * calls chain.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;
import java.util.Date;

public class CusUrRechargeCardRecordPOExample extends BaseExample<CusUrRechargeCardRecordPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    /**
     * Inherits addCriterion from BaseCriteria. Every method here passes the column with its
     * operator, then the value, then the Java property name.
     */
    public static class Criteria extends BaseExample.BaseCriteria {
        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }

        public Criteria andChargeChannelEqualTo(Integer value) {
            addCriterion("charge_channel =", value, "chargeChannel");
            return this;
        }

        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        public Criteria andMerchantNoEqualTo(String value) {
            addCriterion("merchant_no =", value, "merchantNo");
            return this;
        }

        public Criteria andOrderNoEqualTo(String value) {
            addCriterion("order_no =", value, "orderNo");
            return this;
        }

        public Criteria andOriginalOrderNoEqualTo(String value) {
            addCriterion("original_order_no =", value, "originalOrderNo");
            return this;
        }

        public Criteria andRechargeRecordIdEqualTo(Long value) {
            addCriterion("recharge_record_id =", value, "rechargeRecordId");
            return this;
        }

        public Criteria andRecordNoEqualTo(String value) {
            addCriterion("record_no =", value, "recordNo");
            return this;
        }

        /**
         * Matches one status code; andStatusIn covers several codes at once.
         */
        public Criteria andStatusEqualTo(Integer value) {
            addCriterion("status =", value, "status");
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

        public Criteria andTypeEqualTo(Integer value) {
            addCriterion("type =", value, "type");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * Passes the whole list as one criterion value with the 'in' operator text, unlike the
         * single-value methods.
         */
        public Criteria andMemberCodeIn(List<String> values) {
            addCriterion("member_code in", values, "memberCode");
            return this;
        }

        public Criteria andStatusIn(List<Integer> values) {
            addCriterion("status in", values, "status");
            return this;
        }

        public Criteria andTypeIn(List<Integer> values) {
            addCriterion("type in", values, "type");
            return this;
        }

        /**
         * Uses the four-argument addCriterion, passing value1 and then value2 as the two ends of
         * the 'between' condition; keep that order when calling.
         */
        public Criteria andCreateDateBetween(Date value1, Date value2) {
            addCriterion("create_date between", value1, value2, "createDate");
            return this;
        }

        /**
         * The '<=' operator includes the bound itself, so a record created exactly at the given
         * date matches.
         */
        public Criteria andCreateDateLessThanOrEqualTo(Date value) {
            addCriterion("create_date <=", value, "createDate");
            return this;
        }
    }
}
