/*
 * Query of storage card records by VIP card number and a date range, paged by pageNum and
 * pageSize, which are marked @NotNull. Company and brand ids are optional.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

import javax.validation.constraints.NotNull;
import java.util.Date;

@Data
public class QueryStorageCardRecordVo {

    private String vipCardNo;

    /**
     * Dates bind from text in yyyy-MM-dd HH:mm:ss form.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startDate;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endDate;

    @NotNull
    private Integer pageNum;

    @NotNull
    private Integer pageSize;

    private Long sysCompanyId;

    private Long brandId;
}
