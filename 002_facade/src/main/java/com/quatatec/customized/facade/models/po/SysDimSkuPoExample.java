package com.quatatec.customized.facade.models.po;

/** Where clause of SysDimSkuPoMapper (no statement of it is called). */
public class SysDimSkuPoExample extends BaseExample<BaseExample.BaseCriteria> {

    /**
     * Uses plain BaseCriteria, since no column-specific conditions are defined here.
     */
    @Override
    protected BaseCriteria newCriteria() {
        return new BaseCriteria();
    }
}
