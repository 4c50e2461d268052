/*
 * Names codes 1 and 3 only; no constant carries 2, so code that needs that state cannot obtain it
 * from this enum.
 */
package com.quatatec.customized.facade.enums.StorageCardDonate;

/**
 * 受赠方状态 (to_status; 2 = received, set by CusUrMbrStorageCardDonateMapper.updateByPrimaryKeyList)
 */
public enum StorageCardDonateToStatusEnum {
    PENDING_RECEPTION(1), REFUNDED(3);

    private final Integer state;

    StorageCardDonateToStatusEnum(Integer state) {
        this.state = state;
    }

    public Integer getState() {
        return state;
    }
}
