package com.quatatec.customized.facade.models.po;

import java.util.List;

public class Cus361ChannelDataPOExample extends BaseExample<Cus361ChannelDataPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysCompanyIdEqualTo(Long value) {
            addCriterion("sys_company_id =", value, "sysCompanyIdEqualTo");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "validEqualTo");
            return this;
        }

        public Criteria andSapCustomerCodeEqualTo(String value) {
            addCriterion("sap_customer_code =", value, "sapCustomerCodeEqualTo");
            return this;
        }

        public Criteria andCorpCodeIn(List<String> values) {
            addCriterion("corp_code in", values, "corpCodeIn");
            return this;
        }
    }
}
