/*
 * Reads the corpId header as a Long. A missing or blank header gives null, and non-numeric text
 * throws NumberFormatException.
 */
package com.quatatec.customized.common.utils;

import org.apache.commons.lang3.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class HeadUtil {

    public static final String CORP_ID = "corpId";

    public static Long getCorpId(HttpServletRequest request) {
        String corpId = request.getHeader(CORP_ID);
        return StringUtils.isBlank(corpId) ? null : Long.valueOf(corpId.trim());
    }
}
