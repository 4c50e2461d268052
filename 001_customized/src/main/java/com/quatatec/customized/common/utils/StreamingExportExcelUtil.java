/*
 * Runs one page of an export by calling the target bean method. read passes no sort to the
 * inherited reading loop, which calls readPage for each page.
 */
package com.quatatec.customized.common.utils;

import com.github.pagehelper.PageHelper;
import org.springframework.data.domain.Sort;
import org.springframework.util.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * 导出工具类：目标方法形如 (查询条件..., Long 起始行, Long 行数) 并返回 List；
 * 分页由 PageHelper 完成，两个 Long 仅随调用传入
 */
public class StreamingExportExcelUtil<T> extends StreamingExportExcelPageInfoUtilForStorage<T> {

    public StreamingExportExcelUtil(Long total_num_data) {
        super(total_num_data);
    }

    public void read(String beanName, Method method, StreamingCallBack<T> callback, Object... args) throws Exception {
        super.read(beanName, method, callback, (Sort) null, args);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<T> readPage(Object bean, Method method, int pageNum, int pageSize, Sort sort, Object... args) {
        // Copies the caller's arguments and appends two slots for the offset and the row count.
        final Object[] realArgs = Arrays.copyOf(args, args.length + 2, Object[].class);
        // The offset is computed as a long to avoid int overflow. For example, page 3 with a size
        // of 500 passes 1000 and 500.
        realArgs[args.length] = (long) (pageNum - 1) * pageSize;
        realArgs[args.length + 1] = (long) pageSize;
        // Passing false skips PageHelper's count query, so only the page's rows are fetched.
        PageHelper.startPage(pageNum, pageSize, false);
        try {
            return (List<T>) ReflectionUtils.invokeMethod(method, bean, realArgs);
        } finally {
            // Clears the paging state even when the call throws, so it can't leak into the next
            // query on this thread.
            PageHelper.clearPage();
        }
    }
}
