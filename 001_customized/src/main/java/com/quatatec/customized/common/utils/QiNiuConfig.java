/*
 * Binds the qiniu settings. QiNiuUtils signs upload tokens with the access and secret keys and
 * posts to upHost, and QiNiuUtil prefixes domain to the stored key.
 */
package com.quatatec.customized.common.utils;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 七牛配置：上传凭证、空间、下载域名与上传地址
 */
@Data
@Component
@ConfigurationProperties(prefix = "qiniu")
public class QiNiuConfig {

    private String accessKey;

    private String secretKey;

    private String bucketNm;

    /** 下载域名（含协议），文件地址为 domain + "/" + key */
    private String domain;

    /** 上传地址（host[:port][/path]，http） */
    private String upHost;
}
