// Stand-in infrastructure: the in-memory records (loaded from standin-data.json) that the other services' stand-ins work on.
package com.quatatec.standin;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class StandInData {

    private final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Map<String, List<Map<String, Object>>> data = new HashMap<>();

    public StandInData() throws IOException {
        try (InputStream in = new ClassPathResource("standin-data.json").getInputStream()) {
            Map<String, List<Map<String, Object>>> loaded = mapper.readValue(in, new TypeReference<Map<String, List<Map<String, Object>>>>() {});
            loaded.forEach((kind, list) -> data.put(kind, new ArrayList<>(list)));
        }
    }

    public synchronized List<Map<String, Object>> records(String kind) {
        return new ArrayList<>(data.getOrDefault(kind, new ArrayList<>()));
    }

    public synchronized void add(String kind, Map<String, Object> record) {
        data.computeIfAbsent(kind, k -> new ArrayList<>()).add(new LinkedHashMap<>(record));
    }

    /** Records of a kind whose fields equal the given values (pairs field, value; compared as text). */
    public synchronized List<Map<String, Object>> find(String kind, Object... fieldsAndValues) {
        return data.getOrDefault(kind, new ArrayList<>()).stream().filter(r -> {
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                Object v = r.get(String.valueOf(fieldsAndValues[i]));
                if (v == null || !String.valueOf(v).equals(String.valueOf(fieldsAndValues[i + 1]))) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    public Map<String, Object> first(String kind, Object... fieldsAndValues) {
        List<Map<String, Object>> found = find(kind, fieldsAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> T as(Map<String, Object> record, Class<T> type) {
        return record == null ? null : mapper.convertValue(record, type);
    }
}
