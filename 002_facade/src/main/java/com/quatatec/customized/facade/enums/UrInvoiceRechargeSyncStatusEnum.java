/*
 * Sync status codes as primitive ints: 0 not yet synced, 1 succeeded, 2 failed; getSyncStatus
 * returns the code and getDesc its label.
 */
package com.quatatec.customized.facade.enums;

/**
 * 充值订单同步状态
 */
public enum UrInvoiceRechargeSyncStatusEnum {
    NOT_SYNC(0, "未同步"),
    SYNC_SUCCESS(1, "同步成功"),
    SYNC_FAILED(2, "同步失败");

    private final int syncStatus;
    private final String desc;

    UrInvoiceRechargeSyncStatusEnum(int syncStatus, String desc) {
        this.syncStatus = syncStatus;
        this.desc = desc;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public String getDesc() {
        return desc;
    }
}
