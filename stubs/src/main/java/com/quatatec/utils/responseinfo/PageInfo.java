package com.quatatec.utils.responseinfo;

import java.util.List;

/**
 * Stand-in for the maker's page wrapper: PageHelper's page info, which reads the totals from
 * PageHelper's Page when built from a query result.
 */
public class PageInfo<T> extends com.github.pagehelper.PageInfo<T> {

    public PageInfo() {
        super();
    }

    // raw, as callers build a page of view objects from a page of records and then set its list
    @SuppressWarnings("unchecked")
    public PageInfo(List list) {
        super(list);
    }
}
