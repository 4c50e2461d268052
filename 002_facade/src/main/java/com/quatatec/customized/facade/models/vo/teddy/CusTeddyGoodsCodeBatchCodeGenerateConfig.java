/*
 * Parameters for generating a batch of goods codes: how many codes to make, the digit count of the
 * SKU number sequence, and the batch-number, product-code and SKU-code values with their prefixes.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusTeddyGoodsCodeBatchCodeGenerateConfig {

    /**
     * 生码数量
     */
    private Integer genCount;


    /**
     * 请求参数的sku编号流水号位数
     */
    private Integer skuNoSequenceNum;
    /**
     * 请求参数的批次号前缀
     */
    private String batchNoPrefix;

    /**
     * 请求参数的商品编号
     */
    private String productCode;

    /**
     * 请求参数的商品编号前缀
     */
    private String productCodePrefix;

    /**
     * 请求参数的sku编号
     */
    private String skuCode;

    /**
     * 请求参数的sku编号前缀
     */
    private String skuCodePrefix;


}
