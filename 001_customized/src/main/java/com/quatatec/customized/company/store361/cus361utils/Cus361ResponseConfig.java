package com.quatatec.customized.company.store361.cus361utils;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The 361 APIs that take back the failed rows of an import batch (franchisee, area, store).
 */
@Data
@Component
@ConfigurationProperties(prefix = "cus361response")
public class Cus361ResponseConfig {

    /**
     * Bound from the settings cus361response.channelUrl, areaUrl and storeUrl.
     */
    private String channelUrl;

    private String areaUrl;

    private String storeUrl;
}
