/*
 * Typed criteria for channel rows, each method appending one condition to the current group
 * through BaseExample and returning this for chaining.
 */
package com.quatatec.customized.facade.models.po;

import java.util.List;

public class Cus361ChannelDataPOExample extends BaseExample<Cus361ChannelDataPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        /** The SAP customer code or the channel name starts with the value. */
        public Criteria andChannelCodeOrNameRightLike(String value) {
            // Each field is preceded by '|' with NULL turned into '', so the pattern '%|' + value
            // + '%' matches only right after a separator. Example: value "AB", code "XAB", name
            // "ABC" gives "|XAB|ABC", matched through the name.
            addCriterion("concat('|', ifnull(sap_customer_code, ''), '|', ifnull(channel_name, '')) like", "%|" + value + "%", "channelCodeOrName");
            return this;
        }

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyId");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        public Criteria andSapCustomerCodeEqualTo(String value) {
            addCriterion("sap_customer_code =", value, "sapCustomerCode");
            return this;
        }

        /**
         * Passes the List itself, so BaseExample treats it as a list value; a null list throws.
         */
        public Criteria andCorpCodeIn(List<String> values) {
            addCriterion("corp_code in", values, "corpCode");
            return this;
        }
    }
}
