/*
 * Creates one AsyncHttpClient bean and builds the Flummi search client on it with the URL from
 * configuration.
 */
package com.quatatec.customized.es;

import de.otto.flummi.Flummi;
import org.asynchttpclient.AsyncHttpClient;
import org.asynchttpclient.Dsl;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The search-index client (Flummi) on the address of the setting flummi.url.
 */
@Configuration
public class FlummiConfig {

    /**
     * destroyMethod close releases the client's connections when the context shuts down.
     */
    @Bean(destroyMethod = "close")
    public AsyncHttpClient flummiHttpClient() {
        return Dsl.asyncHttpClient();
    }

    /**
     * The client parameter is the bean above, and flummi.url has no default, so startup fails
     * without it.
     */
    @Bean
    public Flummi flummi(AsyncHttpClient flummiHttpClient, @Value("${flummi.url}") String url) {
        return new Flummi(flummiHttpClient, url);
    }
}
