/*
 * Carries filter criteria for listing goods code records; Lombok @Data generates the accessors,
 * Swagger annotations describe each field in the API docs, and every field stays null until set.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

@ApiModel("查询商品码库明细")
@Data
public class CusTeddyGoodsCodeDetailQueryVo {

    /**
     * Marked hidden, so the exact batch number stays out of the generated API docs while the fuzzy
     * batchNoBlur field remains visible.
     */
    @ApiModelProperty(value = "批次号-精确查询", hidden = true)
    private String batchNo;

    @ApiModelProperty("批次号-模糊查询")
    private String batchNoBlur;

    @ApiModelProperty("商品码-多选")
    private List<String> codeList;

    @ApiModelProperty("sku编号")
    private String skuCode;

    @ApiModelProperty("创建时间-开始日期")
    private Date createStartDate;

    @ApiModelProperty("创建时间-结束日期")
    private Date createEndDate;

    /**
     * A boxed Byte, so it can be null for all statuses; 0 selects unverified and 1 verified codes.
     */
    @ApiModelProperty("是否核销 （空=全部，0未核销，1已核销）")
    private Byte verifyStatus;

    @ApiModelProperty("核销密码")
    private String verifyCode;

    @ApiModelProperty("核销时间-开始日期")
    private Date verifyStartDate;

    @ApiModelProperty("核销时间-结束日期")
    private Date verifyEndDate;

}
