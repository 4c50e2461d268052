// Stand-in: business types of points changes of the members service (not available here).
package com.quatatec.members.facade.enums;

public enum BusinessTypeEnum {
    ACTIVITY_TYPE_ORDER("order");

    private final String msg;

    BusinessTypeEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
