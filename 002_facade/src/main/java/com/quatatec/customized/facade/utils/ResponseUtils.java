/*
 * Builds a failure ResponseData from the code and message of SysResponseEnum.FAILED, creating a
 * new instance on each call.
 */
package com.quatatec.customized.facade.utils;

import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Ready-made responses.
 */
public class ResponseUtils {

    public static ResponseData getFailedData() {
        return new ResponseData(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
    }
}
