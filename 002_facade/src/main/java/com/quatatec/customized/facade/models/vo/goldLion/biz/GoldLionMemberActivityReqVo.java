/*
 * Activity list filter by brand and page, with a window on start dates and one on end dates.
 * Spring binds the four Date fields from "yyyy-MM-dd" text, so each holds midnight at the start of
 * that day. The four LocalDateTime fields are set separately; nothing in this class fills or
 * checks them.
 */
package com.quatatec.customized.facade.models.vo.goldLion.biz;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * Activity list filter: start and end dates by day (widened to whole days into the *DateTime fields).
 */
@Data
public class GoldLionMemberActivityReqVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long brandId;
    private Integer pageNum;
    private Integer pageSize;
    /**
     * Bound through Spring formatting only; text with a time part does not match the "yyyy-MM-dd"
     * pattern.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startBeginDate;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startEndDate;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date overBeginDate;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date overEndDate;
    /**
     * Each LocalDateTime pairs with the Date of the same prefix, but the two are plain fields and
     * can differ.
     */
    private LocalDateTime startBeginDateTime;
    private LocalDateTime startEndDateTime;
    private LocalDateTime overBeginDateTime;
    private LocalDateTime overEndDateTime;
}
