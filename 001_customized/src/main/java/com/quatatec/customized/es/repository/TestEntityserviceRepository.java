/*
 * Runs paged searches of the t_coupon_entity index through Flummi. The Elasticsearch QueryBuilder
 * is rendered to JSON text by toString and parsed with Gson into the request query. Offset, page
 * size and sort orders come from the Pageable. The _source of each hit is collected into a
 * PageImpl together with the index's total hit count.
 */
package com.quatatec.customized.es.repository;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import de.otto.flummi.Flummi;
import de.otto.flummi.SortOrder;
import de.otto.flummi.request.SearchRequestBuilder;
import de.otto.flummi.response.SearchHit;
import de.otto.flummi.response.SearchHits;
import org.elasticsearch.index.query.QueryBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Search over the coupon entities of the search index (index t_coupon_entity), one page at a time.
 */
@Repository
public class TestEntityserviceRepository {

    private static final String INDEX = "t_coupon_entity";

    @Autowired
    private Flummi flummi;

    public Page<JsonObject> search(QueryBuilder query, Pageable pageable) {
        SearchRequestBuilder request = flummi.prepareSearch(INDEX)
                .setQuery(new Gson().fromJson(query.toString(), JsonObject.class))
                .setFrom((int) pageable.getOffset())
                .setSize(pageable.getPageSize());
        // Each sort order becomes one sort clause in Pageable order, ascending or descending by
        // its flag.
        pageable.getSort().forEach(order -> request.addSort(order.getProperty(), order.isAscending() ? SortOrder.ASC : SortOrder.DESC));
        SearchHits hits = request.execute().getHits();
        List<JsonObject> content = new ArrayList<>();
        for (SearchHit hit : hits) {
            content.add(hit.getSource());
        }
        // The total is the index-wide hit count, not the size of this page, so the page count
        // spans all matches.
        return new PageImpl<>(content, pageable, hits.getTotalHits());
    }
}
