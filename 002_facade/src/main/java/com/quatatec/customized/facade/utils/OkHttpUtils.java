package com.quatatec.customized.facade.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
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

    /**
     * POST a JSON body signed the invoice platform's way (header Authorization = "sn sign") and return the reply body.
     */
    public static String httpPost(String url, String jsonBody, String sign, String sn) throws IOException {
        Request request = new Request.Builder().url(url).header("Authorization", sn + " " + sign)
                .post(RequestBody.create(jsonBody, MediaType.get("application/json; charset=utf-8"))).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }
}
