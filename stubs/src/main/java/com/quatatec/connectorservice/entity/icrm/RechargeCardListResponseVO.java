// Stand-in: iCRM prepaid card list of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

import java.util.List;

@Data
public class RechargeCardListResponseVO {
    private List<RechargeCardResponseVO> rechargeCardResponseVOList;
}
