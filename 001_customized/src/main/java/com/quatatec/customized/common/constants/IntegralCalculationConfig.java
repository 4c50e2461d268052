package com.quatatec.customized.common.constants;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * Switch of the 361 order points calculation (off: orders are committed without points).
 */
@Data
@Component
@RefreshScope
@ConfigurationProperties(prefix = "integralcalculation")
public class IntegralCalculationConfig {

    /**
     * Refresh-scoped, so a changed setting takes effect without a restart. It is a Boolean, so it
     * is null when the setting is missing.
     */
    private Boolean flag;
}
