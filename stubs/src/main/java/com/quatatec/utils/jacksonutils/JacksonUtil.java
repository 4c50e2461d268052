package com.quatatec.utils.jacksonutils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import lombok.extern.slf4j.Slf4j;

import java.util.List;

// Stand-in for the maker's Jackson helper; failures are logged and give null.
@Slf4j
public class JacksonUtil {

    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String bean2Json(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            log.warn("bean2Json failed: {}", e.getMessage());
            return null;
        }
    }

    public static <T> T json2Obj(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            log.warn("json2Obj failed: {}", e.getMessage());
            return null;
        }
    }

    public static <T> T json2Objs(String json, Class<T> clazz) {
        return json2Obj(json, clazz);
    }

    public static <T> List<T> json2List(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            log.warn("json2List failed: {}", e.getMessage());
            return null;
        }
    }
}
