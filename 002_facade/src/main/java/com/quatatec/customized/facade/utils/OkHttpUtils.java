package com.quatatec.customized.facade.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * HTTP calls to outside systems.
 */
@Slf4j
@Component
public class OkHttpUtils {

    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * GET with the params as query string (values URL-encoded when encode is set); the body parsed as JSON, null on
     * any failure.
     */
    public JSONObject httpGet(String url, Map<String, String> params, boolean encode) {
        String query = params.entrySet().stream()
                .map(e -> e.getKey() + "=" + (encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue()))
                .collect(Collectors.joining("&"));
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query))
                    .timeout(Duration.ofSeconds(30)).GET().build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            return JSON.parseObject(response.body());
        } catch (Exception e) {
            log.warn("httpGet {} failed: {}", url, e.getMessage());
            return null;
        }
    }
}
