/*
 * Holds one member code tied to an integral reset run through integralResetId, as a mutable
 * record. It carries the task name, a state flag, the run's start and keep dates, and scope and
 * audit dates.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrIntegralFailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long integralFailId;
    private Long integralResetId;
    private String memberCode;
    private Date createDate;
    private Date modifiedDate;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String taskName;
    /**
     * state is a Boolean wrapper, so it may be null rather than only true or false.
     */
    private Boolean state;
    private Date startDate;
    private Date keepDate;
    private Boolean valid;
}
