/*
 * Unchecked exception carrying only a message, so methods need not declare it.
 */
package com.quatatec.customized.facade.exception;

public class CustomizedException extends RuntimeException {

    public CustomizedException(String message) {
        super(message);
    }
}
