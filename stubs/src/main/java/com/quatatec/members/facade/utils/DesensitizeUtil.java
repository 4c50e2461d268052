// Stand-in for the members service's masking helper: keeps the first 3 and last 4 characters, masks the middle.
package com.quatatec.members.facade.utils;

public class DesensitizeUtil {

    public static String encrypt(String value) {
        if (value == null || value.length() <= 7) {
            return value;
        }
        return value.substring(0, 3) + "****" + value.substring(value.length() - 4);
    }
}
