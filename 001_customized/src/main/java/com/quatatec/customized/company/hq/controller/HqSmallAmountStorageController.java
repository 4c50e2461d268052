/*
 * Exposes the member recharge count lookup for small-amount stored value at POST
 * /hq/smallAmountStorage/getMemberRechargeTimes. The request body is passed on to
 * HqSmallAmountStorageService without logging or checks, and the ResponseData it returns becomes
 * the response.
 */
package com.quatatec.customized.company.hq.controller;

import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageResponseVO;
import com.quatatec.customized.company.hq.service.HqSmallAmountStorageService;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassDescription:小额储值controller
 **/
@RestController
@RequestMapping("/hq/smallAmountStorage")
public class HqSmallAmountStorageController {

    @Autowired
    private HqSmallAmountStorageService hqSmallAmountStorageService;

    /**
     * @param hqSmallAmountStorageRequestVO
     * @MethodDescribe :获取会员充值次数
     */
    @PostMapping("/getMemberRechargeTimes")
    ResponseData<HqSmallAmountStorageResponseVO> getMemberRechargeTimes(@RequestBody HqSmallAmountStorageRequestVO hqSmallAmountStorageRequestVO) {
        // No validation happens here, so null or missing fields reach the service and then the
        // connector exactly as sent.
        return hqSmallAmountStorageService.getMemberRechargeTimes(hqSmallAmountStorageRequestVO);
    }

}
