/*
 * Holds the filter and paging of a task list: name, status, a start-to-end date range bound from
 * yyyy-MM-dd HH:mm:ss text, and page number and size, neither of which is required.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

import java.util.Date;

@Data
public class QueryTaskVo {

    private String taskName;

    private Integer status;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startDate;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endDate;

    private Integer pageNum;

    private Integer pageSize;
}
