// Stand-in: offline member answer of the connector service (not available here).
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberLoginResponseVO {

    private Integer mjIsBindCard;
    private BigDecimal mjGiftBalance;
}
