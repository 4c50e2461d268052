// Stand-in: iCRM prepaid card record request of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

@Data
public class RechargeCardRecordRequestVO {
    private Long brandId;
    private String prepaid_card_code;
    private String cardNo;
    private Integer num;
    private Integer pageNum;
}
