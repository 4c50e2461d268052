/*
 * Builds filters for storage card queries. Each Criteria method passes a column-and-operator
 * fragment, the value and the property name to addCriterion, then returns this so calls chain. It
 * matches company, brand, card number, member code or the valid flag, and andStorageCardNoIn
 * covers a whole list of card numbers in one condition.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class CusUrMbrStorageCardPOExample extends BaseExample<CusUrMbrStorageCardPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        /**
         * This table scopes by brand_id rather than sys_brand_id, so filter methods from the gift
         * card classes do not carry over.
         */
        public Criteria andBrandIdEqualTo(Long value) {
            addCriterion("brand_id =", value, "brandId");
            return this;
        }

        public Criteria andStorageCardNoEqualTo(String value) {
            addCriterion("storage_card_no =", value, "storageCardNo");
            return this;
        }

        /**
         * The whole list goes into one addCriterion call under in. For example, three card numbers
         * make one condition, not three.
         */
        public Criteria andStorageCardNoIn(List<String> value) {
            addCriterion("storage_card_no in", value, "storageCardNo");
            return this;
        }

        /**
         * One member may hold several cards, so this can match more than one row.
         */
        public Criteria andMemberCodeEqualTo(String value) {
            addCriterion("member_code =", value, "memberCode");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }
    }
}
