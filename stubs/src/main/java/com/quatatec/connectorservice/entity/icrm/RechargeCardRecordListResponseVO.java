// Stand-in: iCRM prepaid card record page of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

import java.util.List;

@Data
public class RechargeCardRecordListResponseVO {
    private List<RechargeCardRecordResponseVO> rechargeCardRecordResponseVOList;
    private int count;
    private int countPage;
    private int pageNum;
    private int num;
}
