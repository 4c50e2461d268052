package com.quatatec.customized.facade.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.stereotype.Component;

/**
 * HTTP calls to third-party servers over OkHttp.
 */
@Slf4j
@Component
public class OkHttpUtils {

    /**
     * One client is shared by every call so connections and threads are pooled. Connecting waits
     * up to 10 s and each read up to 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * GET the url and return the reply body as text.
     */
    public String getRequest(String url) throws IOException {
        // try-with-resources closes the response so its connection returns to the pool. The body
        // is read before that, and any status, 4xx or 5xx included, returns its body.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }

    /**
     * GET the url with the params as query string (taken as already encoded unless encode is set); the reply body
     * parsed as JSON, null on any failure.
     */
    public JSONObject httpGet(String url, Map<String, String> params, boolean encode) {
        // HttpUrl.get throws on a malformed url here, before the try, so that case is not turned
        // into null.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        params.forEach((k, v) -> {
            if (encode) {
                builder.addQueryParameter(k, v);
            } else {
                builder.addEncodedQueryParameter(k, v);
            }
        });
        try {
            // A reply that is not a JSON object ends in the catch and gives null, as a network
            // failure does.
            return JSON.parseObject(getRequest(builder.build().toString()));
        } catch (Exception e) {
            log.warn("httpGet {} failed: {}", url, e.getMessage());
            return null;
        }
    }

    /**
     * POST a JSON body signed the invoice platform's way (header Authorization = "sn sign") and return the reply body.
     */
    public static String httpPost(String url, String jsonBody, String sign, String sn) throws IOException {
        // This method is static so callers need no bean, and it still uses the shared client.
        Request request = new Request.Builder().url(url).header("Authorization", sn + " " + sign)
                .post(RequestBody.create(jsonBody, MediaType.get("application/json; charset=utf-8"))).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }
}
