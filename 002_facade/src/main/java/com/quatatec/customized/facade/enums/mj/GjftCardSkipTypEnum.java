/*
 * A single jump target with code 1 stored as a byte; getCode returns the primitive byte, which
 * widens to int when compared with an int.
 */
package com.quatatec.customized.facade.enums.mj;

/**
 * Where the gift-card page jumps to.
 */
public enum GjftCardSkipTypEnum {
    CURRENT_APPLET((byte) 1, "当前小程序");

    private final byte code;
    private final String message;

    GjftCardSkipTypEnum(byte code, String message) {
        this.code = code;
        this.message = message;
    }

    public byte getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
