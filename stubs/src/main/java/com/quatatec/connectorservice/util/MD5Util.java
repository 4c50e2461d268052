// Stand-in: MD5 helper of the connector service (not available here).
package com.quatatec.connectorservice.util;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

public class MD5Util {
    public static String md5Encode(String s) {
        return DigestUtils.md5DigestAsHex(s.getBytes(StandardCharsets.UTF_8));
    }
}
