package com.quatatec.customized.facade.exception;

/**
 * A business failure whose message is meant for the caller.
 */
public class CustomizedException extends RuntimeException {

    public CustomizedException(String message) {
        super(message);
    }
}
