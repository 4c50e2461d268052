/*
 * Records a member's receipt for an activity, linked by both cusGoldlionMemberActivityId and
 * activityNo; the Rencent spelling carries into Lombok accessor names such as
 * getMemberRencentUsableAmount.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;

@Data
public class CusGoldlionMemberReceiveRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cusGoldlionMemberActivityId;
    private Long couponId;
    private String memberCode;
    private String activityNo;
    private String couponName;
    private Integer memberRencentUsableAmount;
    private Integer activityRencentUsableAmount;
    private Boolean valid;
}
