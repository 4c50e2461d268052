/*
 * A member equity activity with Bean Validation rules. The coupon id, activity number, both equity
 * limits, and the begin and end times must be present. The id, coupon name, status and received
 * count may be left empty. Spring binds the two Date fields from request text in the "yyyy-MM-dd
 * HH:mm:ss" pattern.
 */
package com.quatatec.customized.facade.models.vo.goldLion.base;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Data
public class CusGoldlionMemberActivityVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cusGoldlionMemberActivityId;
    @NotNull
    private Long couponId;
    @NotBlank
    private String activityNo;
    private String couponName;
    private Integer activityStatus;
    /**
     * Bean Validation checks these limits only for presence; nothing here bounds their values or
     * relates them to each other.
     */
    @NotNull
    private Integer totalAcquirableEquityAmount;
    @NotNull
    private Integer maxAcquirableEquityAmount;
    private Integer alreadyReceivedAmount;
    @NotNull
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date beginDate;
    @NotNull
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endDate;
}
