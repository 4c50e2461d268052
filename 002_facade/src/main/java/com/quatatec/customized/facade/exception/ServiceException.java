/*
 * Unchecked exception built from a message alone; methods throwing it need not declare it.
 */
package com.quatatec.customized.facade.exception;

public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
