/*
 * Checked exception that carries a numeric code alongside its message.
 */
package com.quatatec.customized.common.utils;

public class PolicyException extends Exception {

    private final Integer code;

    public PolicyException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
