// Stand-in for the members service's order evaluation status (not available here).
package com.quatatec.members.facade.enums;

public enum EvaluateStatusEnum {
    NOT_EVALUATE,
    ALREADY_EVALUATE
}
