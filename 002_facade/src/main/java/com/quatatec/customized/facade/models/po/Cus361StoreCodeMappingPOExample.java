/*
 * Builds query conditions for store code mapping rows. newCriteria gives BaseExample this Criteria
 * type. Its methods cover company, valid flag, the SAP, iCRM and zip codes, a LIKE match on the
 * origin store code, and single or list matches on the mapping id. Each forwards a
 * column-and-operator string, the value and a property name to addCriterion, then returns this for
 * chaining.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class Cus361StoreCodeMappingPOExample extends BaseExample<Cus361StoreCodeMappingPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andSapCodeEqualTo(String value) {
            addCriterion("sap_code =", value, "sapCode");
            return this;
        }

        /**
         * This method adds no wildcard characters itself; a LIKE pattern without % or _ matches
         * only the exact text, e.g. 'A01' finds only A01 while 'A01%' also finds A012.
         */
        public Criteria andOriginStoreCodeLike(String value) {
            addCriterion("origin_store_code like", value, "originStoreCode");
            return this;
        }

        public Criteria andIcrmCodeEqualTo(String value) {
            addCriterion("icrm_code =", value, "icrmCode");
            return this;
        }

        public Criteria andZipCodeEqualTo(String value) {
            addCriterion("zip_code =", value, "zipCode");
            return this;
        }

        public Criteria andSysStoreCodeMappingIdEqualTo(Long value) {
            addCriterion("sys_store_code_mapping_id =", value, "sysStoreCodeMappingId");
            return this;
        }

        /**
         * Takes a list and uses the in operator, so one query can match several mapping ids,
         * unlike the single-value equality method above it.
         */
        public Criteria andSysStoreCodeMappingIdIn(List<Long> values) {
            addCriterion("sys_store_code_mapping_id in", values, "sysStoreCodeMappingId");
            return this;
        }
    }
}
