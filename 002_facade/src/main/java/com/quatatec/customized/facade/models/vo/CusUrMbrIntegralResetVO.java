/*
 * Carries query and task data for member points-reset records, including paging, a free-text
 * search value, two dates, a member level and a validity flag. Lombok supplies a builder and both
 * an all-arguments and a no-arguments constructor, while the accessors are written by hand.
 * Nothing is validated, so any field, the paging numbers included, can be set to null or any
 * value.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * The builder fills pageNumber with 1 and pageSize with 5 for whichever of them the caller leaves
 * unset, and every other field stays null. The all-arguments constructor takes the fields in
 * declaration order, so adding or reordering fields changes its parameter list for all callers.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CusUrMbrIntegralResetVO implements Serializable {
    @ApiModelProperty(value = "主键id", name = "integralResetId", required = false, example = "")
    private Long integralResetId;
    @ApiModelProperty(value = "所属品牌id", name = "sysBrandId", required = false, example = "")
    private Long sysBrandId;
    @ApiModelProperty(value = "任务编号", name = "taskCode", required = false, example = "")
    private String taskCode;
    @ApiModelProperty(value = "任务名称", name = "taskName", required = false, example = "")
    private String taskName;
    @ApiModelProperty(value = "执行状态", name = "performState", required = false, example = "")
    private Long performState;
    /**
     * The builder applies this value only when the caller omits pageNumber. A builder call that
     * sets neither paging field ends up with page 1 and a page size of 5.
     */
    @ApiModelProperty(value = "当前页数", name = "pageNumber")
    @Builder.Default
    private Integer pageNumber = 1 ;
    @ApiModelProperty(value = "显示条数", name = "pageSize")
    @Builder.Default
    private Integer pageSize = 5;
    @ApiModelProperty(value = "高级搜索", name = "baseSearchValue")
    private String baseSearchValue;
    @ApiModelProperty(value = "清理开始时间", name = "startDate", required = false, example = "")
    private Date startDate;
    @ApiModelProperty(value = "保留积分日期", name = "keepDate", required = false, example = "")
    private Date keepDate;
    @ApiModelProperty(value = "会员等级", name = "level", required = false, example = "")
    private String level;
    /**
     * This is a Boolean wrapper, so null is a third state beside true and false. Code that unboxes
     * it to boolean while it is unset gets a NullPointerException.
     */
    @ApiModelProperty(value = "数据有效性（1有效，0无效）", name = "valid", required = false, example = "")
    private Boolean valid;

    public Long getIntegralResetId() {
        return integralResetId;
    }

    public void setIntegralResetId(Long integralResetId) {
        this.integralResetId = integralResetId;
    }

    public Long getSysBrandId() {
        return sysBrandId;
    }

    public void setSysBrandId(Long sysBrandId) {
        this.sysBrandId = sysBrandId;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Long getPerformState() {
        return performState;
    }

    public void setPerformState(Long performState) {
        this.performState = performState;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * The setter keeps the caller's Date object itself rather than a copy, so changing that Date
     * later also changes this field. The same holds for getStartDate and for both keepDate
     * accessors.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getKeepDate() {
        return keepDate;
    }

    public void setKeepDate(Date keepDate) {
        this.keepDate = keepDate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBaseSearchValue() {
        return baseSearchValue;
    }

    public void setBaseSearchValue(String baseSearchValue) {
        this.baseSearchValue = baseSearchValue;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }
}
