package com.quatatec.customized.common.utils;

import org.apache.poi.ss.usermodel.Row;

/**
 * 导出时每行的回调：model 为 null 时填写表头（第 0 行）
 */
@FunctionalInterface
public interface StreamingCallBack<T> {

    void onCompletion(T model, Row row);
}
