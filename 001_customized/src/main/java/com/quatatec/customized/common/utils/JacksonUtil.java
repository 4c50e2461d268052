package com.quatatec.customized.common.utils;

// Same helper as the library one; its static members are inherited.
public class JacksonUtil extends com.quatatec.utils.jacksonutils.JacksonUtil {
}
