/*
 * Builds filters for storage-card operation queries. Each Criteria method passes a
 * column-and-operator fragment, the value or values, and the property name to addCriterion, then
 * returns this so calls chain. It offers a create_date range plus equality tests on member card
 * number, company, brand, verification id, valid flag and operation type.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;

public class CusUrMbrStorageCardRecordPOExample extends BaseExample<CusUrMbrStorageCardRecordPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        /**
         * Both bounds go in one call, and between is inclusive at both ends. To cover all of day
         * N, pass the end of day N, not its midnight.
         */
        public Criteria andCreateDateBetween(Date value1, Date value2) {
            addCriterion("create_date between", value1, value2, "createDate");
            return this;
        }

        /**
         * This filters on mbr_card_no, not vip_card_no or storage_card_no; the record holds all
         * three numbers separately.
         */
        public Criteria andMbrCardNoEqualTo(String value) {
            addCriterion("mbr_card_no =", value, "mbrCardNo");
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

        public Criteria andVerifyIdEqualTo(String value) {
            addCriterion("verify_id =", value, "verifyId");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * op_type is matched by its Integer code; no named values are defined in this class.
         */
        public Criteria andOpTypeEqualTo(Integer value) {
            addCriterion("op_type =", value, "opType");
            return this;
        }
    }
}
