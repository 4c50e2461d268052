/*
 * Reply to a recharge card change notice, holding only a result status string.
 */
package com.quatatec.customized.facade.models.vo.ur.notice;

import lombok.Data;

@Data
public class NoticeRechargeCardChangeRspVo {
    private String resultStatus;
}
