/*
 * Decodes the stageToken request header with JWTUtil into the SysAccountPo of the logged-in
 * account.
 */
package com.quatatec.customized.common.utils;

import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.utils.tokens.JWTUtil;

import javax.servlet.http.HttpServletRequest;

public class HttpUtils {

    public static SysAccountPo getLoginUser(HttpServletRequest request) {
        return JWTUtil.unsign(request.getHeader("stageToken"), SysAccountPo.class);
    }
}
