/*
 * Holds the parameters of one member-consumption message: company, member, send time and uuid,
 * plus per-store and per-area key, count, code and name. Lombok's @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.bo.cus361;

import lombok.Data;

/**
 * @Desc 按金额换购优惠券中间表MQ发送默认传递参数
 *
 */
@Data
public class MQMbrConsumeDTO {
    private Long sysCompanyId;
    private String memberCode;
    private String sendTime;
    private String uuid;

    /**
     * 每次消费的单位1RMB
     */
    private Integer unit;
    /**
     * The store and area fields form two parallel groups: key, consume number, code and name.
     */
    private Integer storeIntegralKey;
    private Integer storeConsumeNumber;
    private String storeCode;
    private String storeName;
    private Integer areaIntegralKey;
    private Integer areaConsumeNumber;
    private String areaCode;
    private String areaName;
}
