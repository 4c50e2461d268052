/*
 * Builds filters for gift card detail queries. Each Criteria method passes three things to the
 * inherited addCriterion: a snake_case column with its operator, the value, and the camelCase
 * property name. It then returns the same Criteria, so calls can chain. All filters here are
 * equality tests on scope, card, type, verification or order columns.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrGiftCardDetailPOExample extends BaseExample<CusUrMbrGiftCardDetailPOExample.Criteria> {

    /**
     * Returns this subclass's Criteria, so the instances match the BaseExample type parameter.
     */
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

        /**
         * Example: criteria.andSysCompanyIdEqualTo(1L).andCardNoEqualTo("A1") makes two
         * addCriterion calls on the same Criteria object.
         */
        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }

        public Criteria andVerifyIdEqualTo(String value) {
            addCriterion("verify_id =", value, "verifyId");
            return this;
        }

        public Criteria andTypeEqualTo(String value) {
            addCriterion("type =", value, "type");
            return this;
        }

        public Criteria andOrderNoEqualTo(String value) {
            addCriterion("order_no =", value, "orderNo");
            return this;
        }

        /**
         * Filters on original_order_no, a different column from order_no at andOrderNoEqualTo;
         * pick the one matching the number you hold.
         */
        public Criteria andOriginalOrderNoEqualTo(String value) {
            addCriterion("original_order_no =", value, "originalOrderNo");
            return this;
        }
    }
}
