/*
 * Unchecked exception that TaskTimeoutThread throws when its wait ends without a cancel.
 */
package com.quatatec.customized.company.teddy.jobHandler;

public class TaskTimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TaskTimeoutException(String message) {
        super(message);
    }
}
