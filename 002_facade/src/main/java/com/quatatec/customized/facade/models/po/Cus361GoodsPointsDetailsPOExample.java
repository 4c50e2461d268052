/*
 * Criteria offering only an exact order_no match, which fetches every line of one order; a null
 * order number throws.
 */
package com.quatatec.customized.facade.models.po;

public class Cus361GoodsPointsDetailsPOExample extends BaseExample<Cus361GoodsPointsDetailsPOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andOrderNoEqualTo(String value) {
            addCriterion("order_no =", value, "orderNo");
            return this;
        }
    }
}
