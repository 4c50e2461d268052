/*
 * Names codes 0 and 2 only; no constant carries 1, so getState never yields it and a scan of
 * values() cannot find it.
 */
package com.quatatec.customized.facade.enums.StorageCardDonate;

/**
 * 转赠完结状态 (over_status; 1 = done, set by CusUrMbrStorageCardDonateMapper.updateByPrimaryKeyList)
 */
public enum StorageCardDonateOverStatusEnum {
    UNDONE(0), REFUNDED(2);

    private final Integer state;

    StorageCardDonateOverStatusEnum(Integer state) {
        this.state = state;
    }

    public Integer getState() {
        return state;
    }
}
