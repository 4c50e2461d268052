/*
 * Shortcut names over ResponseDataUtil. A success carries optional data, and an error carries only
 * a message with null data.
 */
package com.quatatec.customized.common.utils;

import com.quatatec.utils.responseinfo.ResponseData;

public class ResponseUtil extends ResponseDataUtil {

    public static <T> ResponseData<T> success() {
        return getSuccessData(null);
    }

    public static <T> ResponseData<T> success(Object data) {
        return getSuccessData(data);
    }

    public static <T> ResponseData<T> error(String message) {
        return getFailedData(message);
    }
}
