// Stand-in for the members service's checked exception.
package com.quatatec.members.facade.exception;

public class MemberException extends Exception {

    public MemberException(String message) {
        super(message);
    }
}
