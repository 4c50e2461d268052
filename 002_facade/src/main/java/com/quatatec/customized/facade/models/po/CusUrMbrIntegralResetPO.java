/*
 * Holds one integral reset task definition as a mutable record. It has its level, and its start
 * and keep dates both as Date and as ready-made strings. It also has year and day settings, an
 * execution type, message status and run count, plus the same result counters and perform state
 * carried by the batch records.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrIntegralResetPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long integralResetId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private Long modifiedUserId;
    private String taskCode;
    private String taskName;
    private String level;
    private String levelName;
    private String createUserName;
    private String modifiedUserName;
    private String performStateName;
    /**
     * startDateStr and keepDateStr are separate from startDate and keepDate. Setting one leaves
     * the other unchanged, so callers must set both.
     */
    private String startDateStr;
    private String keepDateStr;
    private String remark;
    private Date createDate;
    private Date modifiedDate;
    private Date startDate;
    private Date keepDate;
    private Boolean valid;
    private Integer targetNumber;
    private Integer shouldNumber;
    private Integer alreadyNumber;
    private Integer successfullyNumber;
    private Integer failureNumber;
    private Integer zeroNumber;
    /**
     * These are Integer wrappers, so any of them may be null, and unboxing a null one throws
     * NullPointerException.
     */
    private Integer performState;
    private Integer keepYear;
    private Integer startYear;
    private Integer days;
    private Integer executionType;
    private Integer sendMsgStatus;
    private Integer executeNum;
}
