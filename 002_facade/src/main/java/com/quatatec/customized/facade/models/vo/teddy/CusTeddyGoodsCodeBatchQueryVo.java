/*
 * Filters for querying goods-code batches, described for Swagger: a fuzzy batch-number match, a
 * SKU code, a task status and a creation date range.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@ApiModel("查询商品码库批次")
@Data
public class CusTeddyGoodsCodeBatchQueryVo {
    @ApiModelProperty("批次号-模糊查询")
    private String batchNoBlur;

    @ApiModelProperty("sku编号")
    private String skuCode;

    /**
     * As a Byte the status stays null when not given, which differs from 0 (in progress).
     */
    @ApiModelProperty("任务状态 （0进行中，1完成，2失败）")
    private Byte taskStatus;

    @ApiModelProperty("创建时间-开始日期")
    private Date createStartDate;

    @ApiModelProperty("创建时间-结束日期")
    private Date createEndDate;
}
