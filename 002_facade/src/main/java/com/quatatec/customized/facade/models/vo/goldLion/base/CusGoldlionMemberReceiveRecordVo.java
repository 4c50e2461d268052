/*
 * A member's receive record for one activity. It has the activity and coupon ids, member code,
 * activity number and coupon name, and the memberRencentUsableAmount and
 * activityRencentUsableAmount counts.
 */
package com.quatatec.customized.facade.models.vo.goldLion.base;

import lombok.Data;

import java.io.Serializable;

@Data
public class CusGoldlionMemberReceiveRecordVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cusGoldlionMemberActivityId;
    private Long couponId;
    private String memberCode;
    private String activityNo;
    private String couponName;
    private Integer memberRencentUsableAmount;
    private Integer activityRencentUsableAmount;
}
