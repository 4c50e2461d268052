/*
 * Holds the string prefixes that name this integration's access token and refresh token entries.
 */
package com.quatatec.customized.company.wm.constants;

public class WmConstant {
    // 威盟access token前缀
    public static final String ACCESSPREFIXKEY = "WEIMENG_ACCESS_TOKEN";
    // 威盟refresh token前缀
    public static final String REFRESHPREFIXKEY = "WEIMENG_REFRESH_TOKEN";
}
