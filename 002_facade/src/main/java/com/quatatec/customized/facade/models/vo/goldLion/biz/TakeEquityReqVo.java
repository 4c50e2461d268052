/*
 * Names an activity by id and activity number, together with the member code, for taking an
 * equity.
 */
package com.quatatec.customized.facade.models.vo.goldLion.biz;

import lombok.Data;

import java.io.Serializable;

@Data
public class TakeEquityReqVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cusGoldlionMemberActivityId;
    private String activityNo;
    private String memberCode;
}
