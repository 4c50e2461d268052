// Stand-in for the Elasticsearch server read through Flummi: answers POST /standin/es/{index}[/{type}]/_search with
// bool/match/term/range queries and filter/sum/terms aggregations over the documents of StandInData kind "es:{index}".
package com.quatatec.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RestController
public class SearchIndexStandIn {

    private final StandInData data;

    private final ObjectMapper mapper = new ObjectMapper();

    public SearchIndexStandIn(StandInData data) {
        this.data = data;
    }

    @PostMapping({"/standin/es/{index}/_search", "/standin/es/{index}/{type}/_search"})
    public ObjectNode search(@PathVariable String index, @RequestBody(required = false) JsonNode body) {
        List<Map<String, Object>> docs = new ArrayList<>();
        for (String name : index.split(",")) {
            docs.addAll(data.records("es:" + name));
        }
        JsonNode query = body == null ? null : body.get("query");
        List<Map<String, Object>> hits = docs.stream().filter(d -> matches(query, d)).collect(Collectors.toList());
        if (body != null && body.has("sort")) {
            for (JsonNode sort : body.get("sort")) {
                String field = sort.fieldNames().next();
                // Values compare as strings here, so numbers sort as text ("10" comes before "9").
                // Each sort entry also re-sorts the whole list stably, so the last entry decides
                // the order and earlier entries only break ties. Elasticsearch sorts numbers
                // numerically and gives the first entry priority.
                Comparator<Map<String, Object>> c = Comparator.comparing(d -> String.valueOf(d.get(field)));
                hits.sort("desc".equals(sort.get(field).path("order").asText()) ? c.reversed() : c);
            }
        }
        int from = body == null ? 0 : body.path("from").asInt(0);
        int size = body == null ? 10 : body.path("size").asInt(10);
        ObjectNode result = mapper.createObjectNode();
        result.put("took", 1);
        ObjectNode hitsNode = result.putObject("hits");
        hitsNode.put("total", hits.size());
        hitsNode.putNull("max_score");
        ArrayNode list = hitsNode.putArray("hits");
        for (Map<String, Object> d : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) {
            ObjectNode hit = list.addObject();
            hit.put("_id", String.valueOf(d.getOrDefault("id", hits.indexOf(d))));
            hit.putNull("_score");
            hit.set("_source", mapper.valueToTree(d));
        }
        JsonNode aggs = body == null ? null : aggregations(body);
        if (aggs != null) {
            result.set("aggregations", aggregate(aggs, hits));
        }
        return result;
    }

    private static JsonNode aggregations(JsonNode node) {
        return node.has("aggregations") ? node.get("aggregations") : node.get("aggs");
    }

    private ObjectNode aggregate(JsonNode aggs, List<Map<String, Object>> docs) {
        ObjectNode out = mapper.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = aggs.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> agg = it.next();
            JsonNode spec = agg.getValue();
            JsonNode sub = aggregations(spec);
            ObjectNode res = out.putObject(agg.getKey());
            if (spec.has("filter")) {
                List<Map<String, Object>> in = docs.stream().filter(d -> matches(spec.get("filter"), d)).collect(Collectors.toList());
                res.put("doc_count", in.size());
                if (sub != null) {
                    res.setAll(aggregate(sub, in));
                }
            } else if (spec.has("sum")) {
                String field = spec.get("sum").get("field").asText();
                double sum = docs.stream().filter(d -> d.get(field) != null)
                        .mapToDouble(d -> new BigDecimal(String.valueOf(d.get(field))).doubleValue()).sum();
                res.put("value", sum);
            } else if (spec.has("terms")) {
                String field = spec.get("terms").get("field").asText();
                // Here buckets keep first-seen order and every key is returned. Elasticsearch by
                // default orders terms buckets by doc_count descending and returns at most ten.
                Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
                docs.stream().filter(d -> d.get(field) != null)
                        .forEach(d -> groups.computeIfAbsent(String.valueOf(d.get(field)), k -> new ArrayList<>()).add(d));
                ArrayNode buckets = res.putArray("buckets");
                groups.forEach((key, in) -> {
                    ObjectNode b = buckets.addObject();
                    b.put("key", key);
                    b.put("doc_count", in.size());
                    if (sub != null) {
                        b.setAll(aggregate(sub, in));
                    }
                });
            }
        }
        return out;
    }

    private boolean matches(JsonNode q, Map<String, Object> doc) {
        if (q == null || q.isNull() || q.size() == 0 || q.has("match_all")) {
            return true;
        }
        if (q.has("bool")) {
            JsonNode b = q.get("bool");
            for (String part : new String[]{"must", "filter"}) {
                for (JsonNode c : clauses(b.get(part))) {
                    if (!matches(c, doc)) {
                        return false;
                    }
                }
            }
            for (JsonNode c : clauses(b.get("must_not"))) {
                if (matches(c, doc)) {
                    return false;
                }
            }
            List<JsonNode> should = clauses(b.get("should"));
            // Here at least one should clause must match whenever any are given, even alongside
            // must or filter clauses. In that case Elasticsearch by default treats should clauses
            // as optional.
            return should.isEmpty() || should.stream().anyMatch(c -> matches(c, doc));
        }
        String kind = q.fieldNames().next();
        JsonNode cond = q.get(kind);
        String field = cond.fieldNames().next();
        JsonNode v = cond.get(field);
        Object value = doc.get(field);
        switch (kind) {
            case "match":
            case "term":
                // Here match is an exact comparison of the whole string, just like term.
                // Elasticsearch analyzes text fields for a match query and matches on their terms.
                String expected = v.isObject() ? (v.has("query") ? v.get("query").asText() : v.get("value").asText()) : v.asText();
                return value != null && String.valueOf(value).equals(expected);
            case "range":
                return value != null && inRange(String.valueOf(value), v);
            default:
                throw new IllegalArgumentException("query not supported by the stand-in: " + kind);
        }
    }

    private static List<JsonNode> clauses(JsonNode node) {
        List<JsonNode> list = new ArrayList<>();
        if (node != null && node.isArray()) {
            node.forEach(list::add);
        } else if (node != null && !node.isNull()) {
            list.add(node);
        }
        return list;
    }

    private static boolean inRange(String value, JsonNode r) {
        ZoneId zone = r.has("time_zone") ? ZoneId.of(r.get("time_zone").asText()) : ZoneId.of("UTC");
        boolean lowerIn = r.path("include_lower").asBoolean(true);
        boolean upperIn = r.path("include_upper").asBoolean(true);
        String from = text(r, "from", "gte", "gt");
        String to = text(r, "to", "lte", "lt");
        if (r.has("gt")) {
            lowerIn = false;
        }
        if (r.has("lt")) {
            upperIn = false;
        }
        if (from != null) {
            int c = compare(value, from, zone);
            if (c < 0 || c == 0 && !lowerIn) {
                return false;
            }
        }
        if (to != null) {
            int c = compare(value, to, zone);
            return c < 0 || c == 0 && upperIn;
        }
        return true;
    }

    private static String text(JsonNode r, String... names) {
        for (String n : names) {
            if (r.has(n) && !r.get(n).isNull()) {
                return r.get(n).asText();
            }
        }
        return null;
    }

    private static int compare(String a, String b, ZoneId zone) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return Long.compare(instant(a, zone), instant(b, zone));
        }
    }

    private static long instant(String s, ZoneId zone) {
        if (s.contains("T")) {
            return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toInstant().toEpochMilli();
        }
        return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(zone).toInstant().toEpochMilli();
    }
}
