/*
 * Joins the prefix, the timestamp, an underscore, the first 8 characters of a random UUID and the
 * suffix.
 */
package com.quatatec.customized.common.utils;

import java.util.UUID;

/**
 * 导出文件名：前缀 + 时间戳 + 随机串 + 后缀（同一秒内的两次导出文件名也不同）
 */
public class FileNameUtil {

    public static String getFileName(String prefix, String timestamp, String suffix) {
        return prefix + timestamp + "_" + UUID.randomUUID().toString().substring(0, 8) + suffix;
    }
}
