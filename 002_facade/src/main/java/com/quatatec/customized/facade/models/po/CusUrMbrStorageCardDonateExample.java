/*
 * Builds filters for storage-card transfer queries. Each Criteria method passes a
 * column-and-operator fragment, the value and the property name to addCriterion, then returns this
 * so calls chain. It matches the target member, each of the three status codes, the valid flag, or
 * the record id column mbr_storage_donate.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrMbrStorageCardDonateExample extends BaseExample<CusUrMbrStorageCardDonateExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        /**
         * This filters on the receiving member only; this Criteria has no filter on the giving
         * member's code.
         */
        public Criteria andToTargetMemberCodeEqualTo(String value) {
            addCriterion("to_target_member_code =", value, "toTargetMemberCode");
            return this;
        }

        /**
         * Example: andToTargetMemberCodeEqualTo("M1").andToStatusEqualTo(0) makes two addCriterion
         * calls, selecting transfers to M1 whose to-side code is 0.
         */
        public Criteria andFromStatusEqualTo(Integer value) {
            addCriterion("from_status =", value, "fromStatus");
            return this;
        }

        public Criteria andToStatusEqualTo(Integer value) {
            addCriterion("to_status =", value, "toStatus");
            return this;
        }

        public Criteria andOverStatusEqualTo(Integer value) {
            addCriterion("over_status =", value, "overStatus");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * mbr_storage_donate is the record's id column, so this matches at most one row if that
         * column is unique.
         */
        public Criteria andMbrStorageDonateEqualTo(Long value) {
            addCriterion("mbr_storage_donate =", value, "mbrStorageDonate");
            return this;
        }
    }
}
