package com.quatatec.utils.commonutils;

import lombok.extern.slf4j.Slf4j;

import java.util.Map;

// Stand-in for the maker's HTTP helper: POSTs JSON and returns the reply body, or null on failure.
@Slf4j
public class AsyncHttpUtil {

    public static String doPost(String url, String json, Object ignored, Map<String, String> headers) {
        try {
            return HttpUtil.post(url, json, headers, 30);
        } catch (Exception e) {
            log.error("POST {} failed", url, e);
            return null;
        }
    }
}
