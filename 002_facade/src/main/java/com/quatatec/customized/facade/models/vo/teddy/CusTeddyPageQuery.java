/*
 * Paging request described for Swagger. It defaults to page 1 with 10 rows when the caller sends
 * neither.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("分页")
@Data
public class CusTeddyPageQuery {
    @ApiModelProperty("页码")
    private Integer pageNum = 1;
    @ApiModelProperty("每页条数")
    private Integer pageSize = 10;
}
