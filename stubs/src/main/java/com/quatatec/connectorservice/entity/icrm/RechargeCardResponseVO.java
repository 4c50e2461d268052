// Stand-in: iCRM prepaid card of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class RechargeCardResponseVO {
    private String prepaid_card_code;
    private String name;
    private BigDecimal surplus_money;
    private Integer integral;
    private String password;
}
