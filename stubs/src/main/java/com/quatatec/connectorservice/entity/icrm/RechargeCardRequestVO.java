// Stand-in: iCRM prepaid card list request of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

@Data
public class RechargeCardRequestVO {
    private String prepaid_card_code;
    private String data;
    private Long brandId;
    private Integer pageNum;
    private Integer pageSize;
}
