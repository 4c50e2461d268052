/*
 * Reuses BaseCriteria directly, so only its inherited conditions are available.
 */
package com.quatatec.customized.facade.models.po;

public class CusTeddyGoodsVerifyDetailPOExample extends BaseExample<BaseExample.BaseCriteria> {

    @Override
    protected BaseCriteria newCriteria() {
        return new BaseCriteria();
    }
}
