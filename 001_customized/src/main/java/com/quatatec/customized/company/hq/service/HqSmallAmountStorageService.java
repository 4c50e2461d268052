/*
 * Declares the member recharge count lookup that HqSmallAmountStorageController calls and
 * HqSmallAmountStorageServiceImpl implements, with the count result wrapped in ResponseData.
 */
package com.quatatec.customized.company.hq.service;

import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface HqSmallAmountStorageService {

    /**
     * @MethodDescribe :获取会员充值次数
     */
    ResponseData<HqSmallAmountStorageResponseVO> getMemberRechargeTimes(HqSmallAmountStorageRequestVO requestVO);
}
