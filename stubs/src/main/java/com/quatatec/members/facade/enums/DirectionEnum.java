// Stand-in for the members service's sort direction (member search).
package com.quatatec.members.facade.enums;

public enum DirectionEnum {
    ASC, DESC
}
