// Stand-in: iCRM store list page of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

import java.util.List;

@Data
public class StoreResponseVO {
    private Integer count;
    private List<DistributorResponseVO> distributorResponseVOList;
}
