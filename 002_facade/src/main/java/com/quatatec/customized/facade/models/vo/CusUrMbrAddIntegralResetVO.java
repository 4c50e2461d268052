/*
 * Settings for a points reset task at one member level: an execution type, counts of keep years,
 * start years and days, and keep and start dates held twice, as strings and as Date. It also has a
 * message-send status code.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrAddIntegralResetVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String level;
    private String levelName;
    private String taskName;
    private Integer executionType;
    private Integer keepYear;
    private Integer startYear;
    private Integer days;
    private String keepDateStr;
    private String startDateStr;
    /**
     * The Date fields and their string forms are separate fields; nothing in this class keeps them
     * in step.
     */
    private Date startDate;
    private Date keepDate;
    private Integer sendMsgStatus;
}
