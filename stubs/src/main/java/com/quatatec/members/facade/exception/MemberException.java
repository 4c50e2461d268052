// Stand-in for the members service's business exception.
package com.quatatec.members.facade.exception;

public class MemberException extends RuntimeException {

    public MemberException(String message) {
        super(message);
    }
}
