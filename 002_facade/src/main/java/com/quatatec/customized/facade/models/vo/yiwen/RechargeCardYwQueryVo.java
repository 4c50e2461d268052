/*
 * Paged recharge card query for one brand, filtered by card type and phone.
 */
package com.quatatec.customized.facade.models.vo.yiwen;

import lombok.Data;

@Data
public class RechargeCardYwQueryVo {

    private Long sysBrandId;
    private Long cardType;
    private String phone;
    private Integer pageNum;
    private Integer pageSize;
}
