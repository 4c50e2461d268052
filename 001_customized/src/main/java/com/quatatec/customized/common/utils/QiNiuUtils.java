/*
 * Performs a single form upload to Qiniu. The upload goes to the configured upHost with a token
 * signed for the bucket and file name, and only the stored key is returned.
 */
package com.quatatec.customized.common.utils;

import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.storage.model.DefaultPutRet;
import com.qiniu.util.Auth;
import com.quatatec.customized.facade.models.vo.QiNiuVo;
import org.springframework.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 七牛表单上传
 */
public class QiNiuUtils {

    /**
     * Read when the object is constructed, so an instance can only be created once the application
     * context has started.
     */
    private final QiNiuConfig config = SpringContextHolder.getApplicationContext().getBean(QiNiuConfig.class);

    /**
     * 上传到指定空间，返回的 url 为文件 key（下载地址由 QiNiuUtil.httpUrlCompatible 拼接域名）
     */
    public QiNiuVo upload(String bucket, InputStream in, String fileName) throws IOException {
        // The same host serves as both the source and the accelerated upload host, and uploads use
        // plain http because useHttpsDomains is off.
        Configuration cfg = new Configuration(new Region.Builder().srcUpHost(config.getUpHost()).accUpHost(config.getUpHost()).build());
        cfg.useHttpsDomains = false;
        String token = Auth.create(config.getAccessKey(), config.getSecretKey()).uploadToken(bucket, fileName);
        // The whole stream is copied into memory before the upload, so the file's full size is
        // held as a byte array.
        DefaultPutRet ret = new UploadManager(cfg).put(StreamUtils.copyToByteArray(in), fileName, token)
                .jsonToObject(DefaultPutRet.class);
        QiNiuVo vo = new QiNiuVo();
        vo.setUrl(ret.key);
        return vo;
    }
}
