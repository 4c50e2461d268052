/*
 * Downloads the file at a URL and loads it as an xls or xlsx workbook, wrapped for row reading.
 */
package com.quatatec.customized.common.utils;

import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

/**
 * 下载文件
 */
public class DownLoadFileUtil {

    /** 下载地址对应的 Excel（xls 或 xlsx） */
    public static CommonExportExcelUtil urlToExcel(String url) throws Exception {
        URL u = new URL(url);
        // The multi-argument URI constructor percent-encodes characters such as spaces in the path
        // and query, and toASCIIString encodes non-ASCII text; any fragment is dropped.
        URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
        try (InputStream in = new URL(uri.toASCIIString()).openStream()) {
            return new CommonExportExcelUtil(WorkbookFactory.create(in));
        }
    }
}
