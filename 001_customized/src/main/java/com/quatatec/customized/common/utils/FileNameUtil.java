package com.quatatec.customized.common.utils;

/**
 * 导出文件名：前缀 + 时间戳 + 后缀
 */
public class FileNameUtil {

    public static String getFileName(String prefix, String timestamp, String suffix) {
        return prefix + timestamp + suffix;
    }
}
