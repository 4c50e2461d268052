// Stand-in for the connector service's member recharge-count answer.
package com.quatatec.connectorservice.entity.hqt;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class HqSmallAmountStorageResponseVO {

    private String memberCode;

    private Integer rechargeTimes;

    private BigDecimal rechargeAmount;
}
