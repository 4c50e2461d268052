// Stand-in: the connector service's iCRM API (not available here); implemented by com.quatatec.standin.IcrmConnectorStandIn.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.icrm.DistributorRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardListResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordListResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRequestVO;
import com.quatatec.connectorservice.entity.icrm.StoreResponseVO;

public interface IcrmConnectorServiceFeign {

    /** A page (num rows, page pageNum from 1) of the brand's iCRM stores; code 100 on failure. */
    Result<StoreResponseVO> getDistributorList(DistributorRequestVO request);

    /** The prepaid cards of a card number or of a member card; code 0 found, 100 none. */
    Result<RechargeCardListResponseVO> getRechargeCard(RechargeCardRequestVO request);

    /** A page of the records of a prepaid card. */
    Result<RechargeCardRecordListResponseVO> getRechargeCardRecord(RechargeCardRecordRequestVO request);
}
