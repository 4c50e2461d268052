// Stand-in: the members service's error (not available here).
package com.quatatec.members.facade.exception;

public class MemberException extends RuntimeException {

    public MemberException(String message) {
        super(message);
    }
}
