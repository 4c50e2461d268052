// Stand-in for the connector service's model: request of an offline activity (activity id, brand).
package com.quatatec.connectorservice.entity.jll;

import lombok.Data;

@Data
public class VipInterestsRequestVo {
    private String activityId;
    private Long brandId;
}
