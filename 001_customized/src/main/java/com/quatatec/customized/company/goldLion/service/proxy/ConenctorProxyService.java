/*
 * Wraps two connector Feign calls for loyalty activity data, building a request object from the
 * caller's identifiers plus brand id and unwrapping the payload from the Result envelope. One
 * method fetches the VIP interest items linked to a card number, and the other fetches the details
 * of a single activity by its number. Both return null when the envelope carries no data, so
 * callers must handle a null result, and neither catches exceptions from the remote call.
 */
package com.quatatec.customized.company.goldLion.service.proxy;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemListResponseVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemRequestVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemResponseVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsRequestVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsResponseVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConenctorProxyService {

    private static Logger logger = LoggerFactory.getLogger(ConenctorProxyService.class);

    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    /**
     * erpId获取离线活动的VIP权益
     * @param erpId
     * @return
     */
    public List<VipInterestsItemResponseVo> getOffLionActivityByErpId(String erpId,Long brandId){
        VipInterestsItemRequestVo vipInterestsItemRequestVo = new VipInterestsItemRequestVo();
        // The erpId argument is sent as the VIP card number, and brand id is the only other field
        // set on the request.
        vipInterestsItemRequestVo.setVipCardNo(erpId);
        //品牌id
        vipInterestsItemRequestVo.setBrandId(brandId);
        Result<VipInterestsItemListResponseVo> response = connectorServiceFeign.getVipInterEquity(vipInterestsItemRequestVo);
        // The payload is read from getTData, and a missing payload gives null, not an empty list.
        VipInterestsItemListResponseVo tData = response.getTData();
        if (tData==null){
            return null;
        }
        return tData.getVipInterestsItemResponseVoList();
    }

    /**
     * 根据活动编号获取离线活动
     * @param activityNo
     * @return
     */
    public VipInterestsResponseVo getOfflionActivityByActivityNo(String activityNo,Long brandId){
        logger.info("ConenctorProxyService.getOfflionActivityByActivityNo入参activityNo:{}",activityNo);
        VipInterestsRequestVo vipInterestsRequestVo = new VipInterestsRequestVo();
        // The activity number is sent as the activity id field of the request.
        vipInterestsRequestVo.setActivityId(activityNo);
        //品牌id
        vipInterestsRequestVo.setBrandId(brandId);
        Result<VipInterestsResponseVo> actInformation = connectorServiceFeign.getActInformation(vipInterestsRequestVo);
        VipInterestsResponseVo tData = actInformation.getTData();
        if (tData==null){
            return null;
        }
        return tData;
    }


}
