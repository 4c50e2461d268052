/*
 * Spring bean that holds only a class logger; it declares no methods and no other fields or
 * configuration.
 */
package com.quatatec.customized.company.wm.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
public class WmUtil {

    private static final Logger log = LoggerFactory.getLogger(WmUtil.class);


}
