package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

/**
 * 收钱吧回调后响应数据
 */
@Data
public class SqbInvoiceCallbackResponseModel {
    /** 处理结果 */
    private String result_code;
}
