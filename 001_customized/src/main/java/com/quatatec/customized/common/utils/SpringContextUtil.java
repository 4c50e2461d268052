package com.quatatec.customized.common.utils;

// Same holder as the library one; its static members are inherited.
public class SpringContextUtil extends com.quatatec.utils.redisutils.SpringContextHolder {
}
