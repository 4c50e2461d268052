// Stand-in for the connector service's gift card sync row.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class GiftCardRequestVO {

    private String cardNo;

    private BigDecimal balance;

    private BigDecimal updateBalance;

    private BigDecimal giveBalance;

    private BigDecimal updateGiveBalance;

    private String validityTime;

    private String creater;

    private String createdDate;

    private String password;

    private String status;

    private String type;

    private String orderNo;

    private String originalOrderNo;

    private Long brandId;
}
