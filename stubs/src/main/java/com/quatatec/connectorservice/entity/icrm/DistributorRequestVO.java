// Stand-in: iCRM store list request of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

@Data
public class DistributorRequestVO {
    private String fields;
    private Long brandId;
    private String num;
    private String pageNum;
    private String lastchanged_time_start;
    private String lastchanged_time_end;
}
