/*
 * Request value object naming one stored-value card record by company, brand, card number and
 * record number, pairing its original order number with a new one.
 */
package com.quatatec.customized.facade.models.vo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RechargeCardOrderNoRequestVo {

    /**
     * 厂商id
     */
    @NonNull
    private Long sysCompanyId;

    /**
     * 品牌id
     */
    @NonNull
    private Long brandId;

    /**
     * 储值卡号
     */
    @NonNull
    private String rechargeCardNo;

    /**
     * 记录号
     */
    @NonNull
    private String recordNo;

    /**
     * 原单号
     */
    @NonNull
    private String orderNo;

    /**
     * 新单号
     */
    @NonNull
    private String newOrderNo;

    /**
     * 单据时间
     */
    private Date billsDate;

    /**
     * 消费中间表id
     */
    @NonNull
    private String midConsumeId;
}
