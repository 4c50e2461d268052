/*
 * Carries the data for a stored-value card consumption: company, brand and member identity, the
 * balance, and the card-operation serial, card number, operation type, session id and order
 * number, with Lombok @Data generating the accessors.
 */
package com.quatatec.customized.company.ur.members.models.storage.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class ConsumeStorageDto {
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String vipName;
    private String vipCardNo;
    private String phone;
    /**
     * Unlike the String balance in StorageMoneyModel, this is a BigDecimal, so it can be used in
     * exact arithmetic.
     */
    private BigDecimal balance;

    /**
     * 卡务操作 流水编号
     * **/
    private String opsCode;
    /**
     * 储值卡号
     * **/
    private String storageCardNo;
    /**
     * 操作类型
     * **/
    private Integer opType;
    /**
     * 会话识别编码
     * **/
    private String verifyId;
    /**
     * 订单号
     * **/
    private String orderNo;

}
