package com.quatatec.customized.facade.utils;

import java.util.UUID;

/**
 * Random identifiers.
 */
public class UUIDUtil {

    /** 16 hexadecimal characters of a random UUID. */
    public static String getUUID16() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
