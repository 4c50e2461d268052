// Stand-in for the connector service's storage card sync request.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.util.List;

@Data
public class StorageCardListRequestVO {

    private Long brandId;
    private List<StorageCardRequestVO> list;
}
