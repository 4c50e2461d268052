/*
 * Holds one batch of an integral reset as a mutable record, linked by integralResetId. It carries
 * level, batch and task codes, per-batch counters (target, should, already, successful, failure,
 * zero), a perform-state code with its display name, and the run's date window.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrIntegralResetBatchPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long resetBatchId;
    private Long integralResetId;
    private String batchCode;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String taskCode;
    private String taskName;
    private String level;
    private String levelName;
    /**
     * The counters are Integer wrappers, so an unset count is null, not 0. Arithmetic on a null
     * counter unboxes it and throws NullPointerException.
     */
    private Integer targetNumber;
    private Integer shouldNumber;
    private Integer alreadyNumber;
    private Integer successfullyNumber;
    private Integer failureNumber;
    private Integer zeroNumber;
    /**
     * performState and performStateName are stored separately, and nothing here keeps them in
     * step.
     */
    private Integer performState;
    private String performStateName;
    private Date startDate;
    private Date keepDate;
    private Date createDate;
    private Long createUserId;
    private String createUserName;
    private Boolean valid;
}
