// Stand-in for the connector service's storage card change sent to the offline stores.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class StorageCardRequestVO {

    private Long brandId;
    private String cardCode;
    private String vipName;
    private String sex;
    private String phone;
    private BigDecimal updateBalance;
    private BigDecimal balance;
    private String storedCardNo;
    private String creater;
    private String transferPerson;
    private String donee;
    private String type;
    private String documentNo;
    private String corpCode;
}
