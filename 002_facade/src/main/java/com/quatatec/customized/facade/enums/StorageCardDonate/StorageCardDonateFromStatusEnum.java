/*
 * Two from_status codes, SED as 1 and BAK as 2; getState returns the boxed Integer stored with
 * each.
 */
package com.quatatec.customized.facade.enums.StorageCardDonate;

/**
 * 转赠方状态 (cus_ur_mbr_storage_card_donate.from_status)
 */
public enum StorageCardDonateFromStatusEnum {
    SED(1), BAK(2);

    private final Integer state;

    StorageCardDonateFromStatusEnum(Integer state) {
        this.state = state;
    }

    public Integer getState() {
        return state;
    }
}
