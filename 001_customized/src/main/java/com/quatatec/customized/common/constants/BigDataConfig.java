/*
 * Binds the settings under the bigdata prefix to url, apiKey and businessNum, and exposes them as
 * an injectable component.
 */
package com.quatatec.customized.common.constants;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 大数据接口配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "bigdata")
public class BigDataConfig {
    private String url;
    private String apiKey;
    private String businessNum;
}
