/*
 * Wraps data in a ResponseData whose code comes from SysResponseEnum: 0 for success and 1 for
 * failure. The success shortcut uses the message "success".
 */
package com.quatatec.customized.common.utils;

import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

public class ResponseDataUtil {

    @SuppressWarnings("unchecked")
    public static <T> ResponseData<T> getSuccessData(Object data, String message) {
        // The cast to T is unchecked because of erasure, so a wrong type only fails where the
        // caller reads the data.
        return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), message, (T) data);
    }

    public static <T> ResponseData<T> getSuccessData(Object data) {
        return getSuccessData(data, SysResponseEnum.SUCCESS.getMessage());
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseData<T> getFailedData(Object data, String message) {
        return new ResponseData<>(SysResponseEnum.FAILED.getCode(), message, (T) data);
    }

    public static <T> ResponseData<T> getFailedData(String message) {
        return getFailedData(null, message);
    }
}
