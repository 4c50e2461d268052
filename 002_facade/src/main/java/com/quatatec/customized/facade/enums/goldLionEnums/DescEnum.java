/*
 * Common contract for enums that carry a code and a description, generic in the code's type.
 */
package com.quatatec.customized.facade.enums.goldLionEnums;

public interface DescEnum<K> {
    K getCode();

    String getDesc();
}
