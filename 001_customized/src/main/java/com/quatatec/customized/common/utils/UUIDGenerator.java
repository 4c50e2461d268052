/*
 * Generates identifiers: hex strings cut from random UUIDs, a non-negative random long, and
 * timestamps followed by a rolling sequence.
 */
package com.quatatec.customized.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class UUIDGenerator {

    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * Pads only when the text is shorter; longer text is returned whole, not trimmed.
     */
    public static String addLeftZero(String str, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = str.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(str).toString();
    }

    private static String uuid(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    public static String get8UUID() {
        return uuid(8);
    }

    public static String get12UUID() {
        return uuid(12);
    }

    public static String get20UUID() {
        return uuid(20);
    }

    public static Long getLongUUIDNew() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the result is never negative.
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    private static String seq(int digits) {
        int bound = (int) Math.pow(10, digits);
        // floorMod keeps the value between 0 and bound - 1 even after the counter wraps negative.
        // With 3 digits, a counter of 1234 gives "234", and 7 gives "007".
        return addLeftZero(Integer.toString(Math.floorMod(SEQ.getAndIncrement(), bound)), digits);
    }

    // yyyyMMddHHmmssSSS + 3-digit sequence
    public static String getLocalTrmSeqNum() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + seq(3);
    }

    // yyyyMMddHHmmss + 4-digit sequence = 18 characters
    public static String getDatetime18() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq(4);
    }
}
