/*
 * Supplies query conditions for advertisement slots; its only Criteria method filters on brand id
 * through addCriterion and returns itself for chaining.
 */
package com.quatatec.customized.facade.models.po;

public class CusAdvertisementSpacePOExample extends BaseExample<CusAdvertisementSpacePOExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria {

        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return this;
        }
    }
}
