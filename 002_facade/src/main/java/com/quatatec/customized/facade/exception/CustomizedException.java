package com.quatatec.customized.facade.exception;

/**
 * A business failure of the customized service, carrying the message shown to the caller.
 */
public class CustomizedException extends RuntimeException {

    public CustomizedException(String message) {
        super(message);
    }
}
