// Stand-in for the connector service's string helper.
package com.quatatec.connectorservice.util;

public class StringUtil {

    public static boolean isNotNull(Object value) {
        return value != null && !String.valueOf(value).trim().isEmpty();
    }
}
