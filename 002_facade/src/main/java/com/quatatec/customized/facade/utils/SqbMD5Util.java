/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character hex digest.
 */
package com.quatatec.customized.facade.utils;

import org.springframework.util.DigestUtils;

import java.io.UnsupportedEncodingException;

public class SqbMD5Util {
    public static String encryptMd5(String s) throws UnsupportedEncodingException {
        return DigestUtils.md5DigestAsHex(s.getBytes("UTF-8"));
    }
}
