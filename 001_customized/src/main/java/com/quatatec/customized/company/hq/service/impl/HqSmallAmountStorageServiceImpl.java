/*
 * Fetches a member's recharge count for small-amount stored value from the connector service over
 * Feign and converts the connector's Result into a ResponseData. Both the request and the raw
 * connector result are logged as JSON. A FAILED code yields a FAILED response with the connector's
 * message and no data. Any other code gives SUCCESS with the payload.
 */
package com.quatatec.customized.company.hq.service.impl;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.hq.service.HqSmallAmountStorageService;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassDescription:小额储值serviceImpl
 **/
@Service
public class HqSmallAmountStorageServiceImpl implements HqSmallAmountStorageService {


    private static final Logger log = LoggerFactory.getLogger(HqSmallAmountStorageServiceImpl.class);

    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    @Override
    public ResponseData<HqSmallAmountStorageResponseVO> getMemberRechargeTimes(HqSmallAmountStorageRequestVO requestVO) {
        log.info("getMemberRechargeTimes#requestVO:{}",JacksonUtil.bean2Json(requestVO));
        ResponseData<HqSmallAmountStorageResponseVO> responseData = new ResponseData<>();
        Result<HqSmallAmountStorageResponseVO> connectResult=connectorServiceFeign.getMemberRechargeTimes(requestVO);
        // The raw result is logged before the code check, so the connector's answer is recorded
        // even when it is then turned into a failure response.
        log.info("getMemberRechargeTimes#connectResult:{}",JacksonUtil.bean2Json(connectResult));
        if (connectResult.getCode().intValue() == SysResponseEnum.FAILED.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(connectResult.getMessage());
            return responseData;
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        // The payload is read from getTData and passed through even when null, so a success
        // response may carry no data.
        responseData.setData(connectResult.getTData());
        return responseData;
    }

}
