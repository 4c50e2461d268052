// Stand-in for the connector service's member recharge-count request (storeCode optional).
package com.quatatec.connectorservice.entity.hqt;

import lombok.Data;

@Data
public class HqSmallAmountStorageRequestVO {

    private String memberCode;

    private String storeCode;
}
