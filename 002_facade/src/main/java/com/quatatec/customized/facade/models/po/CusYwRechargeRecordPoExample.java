/*
 * Selects recharge records by brand, card type, card number, validity, payment voucher number or
 * serial number. Each method records one equality condition and returns this Criteria for
 * chaining.
 */
package com.quatatec.customized.facade.models.po;

public class CusYwRechargeRecordPoExample extends BaseExample<CusYwRechargeRecordPoExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {
        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }

        public Criteria andCardTypeEqualTo(Long value) {
            addCriterion("card_type =", value, "cardType");
            return this;
        }

        public Criteria andCardNoEqualTo(String value) {
            addCriterion("card_no =", value, "cardNo");
            return this;
        }

        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return this;
        }

        /**
         * Looks a record up by its stored payment voucher number; andSerialNumberEqualTo looks it
         * up by the record's own serial instead.
         */
        public Criteria andWxPayVoucherNoEqualTo(String value) {
            addCriterion("wx_pay_voucher_no =", value, "wxPayVoucherNo");
            return this;
        }

        public Criteria andSerialNumberEqualTo(String value) {
            addCriterion("serial_number =", value, "serialNumber");
            return this;
        }
    }
}
