/*
 * Asks for one page of a task's detail rows. The task id, page size and page number carry @NotNull
 * and are checked whenever the object is validated. The card numbers, member name and status are
 * optional filters. The last three fields have no Swagger annotation, so the API docs do not list
 * them.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("查询任务详情vo")
public class QueryTaskDetailVo {

    @ApiModelProperty(name="taskId",value="任务id",example="小明",dataType="Long",required = true)
    @NotNull
    private String taskId;

    @ApiModelProperty(name="pageSize",value="页size",example="10",dataType="int",required = true)
    @NotNull
    private Integer pageSize;

    @ApiModelProperty(name="pageNum",value="第几页",example="1",dataType="int",required = true)
    @NotNull
    private Integer pageNum;

    @ApiModelProperty(name="vipCardNo",value="会员卡号",example="URV1110210",dataType="String",required = false)
    private String vipCardNo;

    @ApiModelProperty(name="storageCardNo",value="储值卡号",example="URV1110210",dataType="String",required = false)
    private String storageCardNo;

    @ApiModelProperty(name="memberName",value="会员姓名",example="张三",dataType="String",required = false)
    private String memberName;

    /**
     * The documented status codes for an import are 1 for success, 2 for failure and 0 for pending
     * review.
     */
    @ApiModelProperty(name="status",value="状态",example="导入状态：1 成功 2 失败 0 待审核",dataType="Integer",required = false)
    private Integer status;

    private String condition;

    private Long sysCompanyId;

    private Long brandId;

}
