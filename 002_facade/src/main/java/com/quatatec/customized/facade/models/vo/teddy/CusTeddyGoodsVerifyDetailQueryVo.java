/*
 * Holds the filters for querying goods code detail records: batch number, creation and
 * verification date ranges, verification state and password, with Lombok generating getters and
 * setters.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/** 查询页 **/
@ApiModel(value = "查询商品码库明细")
@Data
public class CusTeddyGoodsVerifyDetailQueryVo {

    /**
     * Hidden only from the Swagger docs, so API users see just the fuzzy batch filter below;
     * Lombok still generates a setter for it.
     */
    @ApiModelProperty(value = "批次号-精确查询",hidden = true)
    private String batchNo;

    @ApiModelProperty(value = "批次号-模糊查询")
    private String batchNoBlur;

    @ApiModelProperty(value = "创建时间-开始日期")
    private Date createStartDate;

    @ApiModelProperty(value = "创建时间-结束日期")
    private Date createEndDate;

    /**
     * A Byte wrapper rather than byte, so null can mean "no filter" in addition to 0 and 1.
     */
    @ApiModelProperty(value = "是否核销 （空=全部，0未核销，1已核销）")
    private Byte verifyStatus;

    @ApiModelProperty(value = "核销密码")
    private String verifyCode;

    @ApiModelProperty(value = "核销时间-开始日期")
    private Date verifyStartDate;

    @ApiModelProperty(value = "核销时间-结束日期")
    private Date verifyEndDate;

}
