// Stand-in for the connector service's gift card sync request.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.util.List;

@Data
public class GiftCardListRequestVO {

    private Long brandId;

    private List<GiftCardRequestVO> list;
}
