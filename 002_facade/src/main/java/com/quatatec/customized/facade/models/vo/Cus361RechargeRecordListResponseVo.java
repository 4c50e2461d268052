/*
 * Carries one page of recharge records together with a balance, a card number and paging counters;
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class Cus361RechargeRecordListResponseVo implements Serializable {
    private List<Cus361RechargeRecordResponseVo> cus361RechargeRecordResponseVoList;

    private BigDecimal balance;

    private String petCard;

    private int count;

    private int num;

    private int countPage;

    private int pageNum;
}
