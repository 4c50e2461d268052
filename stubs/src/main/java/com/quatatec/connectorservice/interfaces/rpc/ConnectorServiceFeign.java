// Stand-in for the connector service's remote interface; implemented in memory by com.quatatec.standin.ConnectorServiceStandIn.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.StorageCardListRequestVO;
import com.quatatec.connectorservice.entity.common.GiftCardListRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageResponseVO;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemListResponseVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemRequestVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsRequestVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsResponseVo;

public interface ConnectorServiceFeign {

    Result<HqCouponTranResponseVO> couponCardCheck(HqCouponTranRequestVO requestVO);

    Result<HqSmallAmountStorageResponseVO> getMemberRechargeTimes(HqSmallAmountStorageRequestVO requestVO);

    Result<VipInterestsItemListResponseVo> getVipInterEquity(VipInterestsItemRequestVo requestVo);

    Result<VipInterestsResponseVo> getActInformation(VipInterestsRequestVo requestVo);

    Result<Integer> batchSaveStorageCard(StorageCardListRequestVO requestVO);

    Result batchSaveGiftCardDetail(GiftCardListRequestVO requestVO);
}
