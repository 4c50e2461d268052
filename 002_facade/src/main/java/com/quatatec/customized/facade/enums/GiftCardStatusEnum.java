package com.quatatec.customized.facade.enums;

/**
 * Gift card status: status column of cus_ur_mbr_gift_card ("1" not active, "2" active, "3" void) and its label.
 */
public enum GiftCardStatusEnum {

    NOT_ACTIVE("1", "未激活"),
    ACTIVATED("2", "已激活"),
    ABORTED("3", "已作废");

    /**
     * Codes are strings, so compare them with equals, never by ordinal or reference.
     */
    private final String code;

    private final String name;

    GiftCardStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
