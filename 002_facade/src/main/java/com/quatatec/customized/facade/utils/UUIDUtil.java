package com.quatatec.customized.facade.utils;

import java.util.UUID;

public class UUIDUtil {

    public static String getUUID16() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
