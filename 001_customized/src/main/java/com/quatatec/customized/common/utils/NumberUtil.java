/*
 * Builds random digit strings and two-decimal ratios, rounded half up.
 */
package com.quatatec.customized.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;

public class NumberUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each digit is 0 to 9 and drawn independently, so the result may start with zeros; a
        // length of 0 gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    // part / total as a percentage with two decimals, e.g. "33.33%"
    public static String getPercentageForTwo(long part, long total) {
        // Multiplies by 100 before dividing, so the two decimals belong to the percentage. For
        // example, 2 of 3 gives 200 / 3 = 66.67%.
        return getProportionForTwo(part * 100, total) + "%";
    }

    // a / b with two decimals, "0.00" when b is 0
    public static String getProportionForTwo(long a, long b) {
        if (b == 0) {
            return "0.00";
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
