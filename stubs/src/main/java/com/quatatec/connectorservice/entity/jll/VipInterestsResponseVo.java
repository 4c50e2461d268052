// Stand-in for the connector service's model: an offline activity (callers only test for its presence).
package com.quatatec.connectorservice.entity.jll;

import lombok.Data;

@Data
public class VipInterestsResponseVo {
}
