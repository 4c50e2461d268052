package com.quatatec.customized.facade.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.stereotype.Component;

/**
 * HTTP calls to third-party servers over OkHttp.
 */
@Component
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * GET the url and return the reply body as text.
     */
    public String getRequest(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }
}
