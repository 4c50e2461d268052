/*
 * Uploads a stream through QiNiuUtils to the configured bucket and turns the returned file key
 * into a full download address.
 */
package com.quatatec.customized.common.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 七牛上传与地址拼接
 */
public class QiNiuUtil {

    /**
     * 上传到配置的空间，返回可下载的完整地址
     */
    public static String upload(InputStream in, String fileName) throws IOException {
        QiNiuConfig config = SpringContextHolder.getApplicationContext().getBean(QiNiuConfig.class);
        // The domain is given a trailing slash here, so key a.zip becomes domain/a.zip.
        return httpUrlCompatible(config.getDomain() + "/", new QiNiuUtils().upload(config.getBucketNm(), in, fileName).getUrl());
    }

    /**
     * 已是 http(s) 地址时原样返回，否则在前面拼上域名
     */
    public static String httpUrlCompatible(String domain, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return domain + url;
    }
}
