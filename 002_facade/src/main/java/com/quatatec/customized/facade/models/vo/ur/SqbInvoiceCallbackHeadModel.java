package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

/**
 * 收钱吧回调请求头
 */
@Data
public class SqbInvoiceCallbackHeadModel {
    /** 接口版本号 */
    private String version;

    /** 开发者的应用id */
    private String appid;

    /** 签名算法 */
    private String sign_type;

    /** 请求发起的时间 */
    private String request_time;

    /** 第三方的信息，可选参数 */
    private String reserve;



}
