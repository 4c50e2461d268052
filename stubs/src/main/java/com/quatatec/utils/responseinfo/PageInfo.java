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

    public PageInfo(List<T> list) {
        super(list);
    }
}
