/*
 * Describes a coupon activity identified by activityNo, with its coupon, status, date window and
 * amount counters; Lombok @Data supplies accessors and it is Serializable.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusGoldlionMemberActivity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cusGoldlionMemberActivityId;
    private Long couponId;
    private String activityNo;
    private String couponName;
    private Integer activityStatus;
    /**
     * The amount counters are Integer, so they may be null, and no check in this class ties
     * alreadyReceivedAmount to the total or maximum amounts.
     */
    private Integer totalAcquirableEquityAmount;
    private Integer maxAcquirableEquityAmount;
    private Integer alreadyReceivedAmount;
    private Date beginDate;
    private Date endDate;
    private Long brandId;
    private Long createUserId;
    private String createUserName;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Boolean valid;
}
