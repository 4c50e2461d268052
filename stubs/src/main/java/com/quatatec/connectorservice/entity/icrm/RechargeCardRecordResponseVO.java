// Stand-in: iCRM prepaid card record of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class RechargeCardRecordResponseVO {
    private String pcode;
    private BigDecimal money_change;
    private BigDecimal money_after;
    private String is_add_time;
    private String change_type;
    private Integer money_type;
    private Integer integral_type;
}
