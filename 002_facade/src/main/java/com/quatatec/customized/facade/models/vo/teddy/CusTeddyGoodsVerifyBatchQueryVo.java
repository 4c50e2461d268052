/*
 * Carries filter criteria for listing verify-code batches, with Lombok accessors and Swagger field
 * descriptions.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@ApiModel("查询商品核销密码批次")
@Data
public class CusTeddyGoodsVerifyBatchQueryVo {

    @ApiModelProperty("批次号-模糊查询")
    private String batchNoBlur;

    /**
     * A boxed Byte, so it can stay null; set values are 0 in progress, 1 done and 2 failed.
     */
    @ApiModelProperty("任务状态 （0进行中，1完成，2失败）")
    private Byte taskStatus;

    @ApiModelProperty("创建时间-开始日期")
    private Date createStartDate;

    @ApiModelProperty("创建时间-结束日期")
    private Date createEndDate;

}
