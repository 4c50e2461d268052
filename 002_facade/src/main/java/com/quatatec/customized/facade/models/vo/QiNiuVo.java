package com.quatatec.customized.facade.models.vo;

import lombok.Data;

/**
 * 七牛上传结果
 */
@Data
public class QiNiuVo {

    /** 文件地址（key，或完整地址） */
    private String url;
}
