package com.quatatec.utils.tokens;

import javax.servlet.http.HttpServletRequest;

// Stand-in for the maker's token helper: the account comes from the stageToken header.
public class TokenUtils {

    public static SysAccountPO getStageUser(HttpServletRequest request) {
        return JWTUtil.unsign(request.getHeader("stageToken"), SysAccountPO.class);
    }
}
