/*
 * Declares add-or-update of channel and precinct area data from JSON text for a corp id, and of
 * store fields from JSON text. It also declares a points lookup by company and order number.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Implemented by Cus361RpcServiceImpl.
 */
public interface Cus361Service {

    ResponseData addAndUpdate361ChannelData(String jsonStr, Long corpId);

    ResponseData addAndUpdate361PrecinctArea(String jsonStr, Long corpId);

    ResponseData addAndUpdateStoreFieldsInfo(String storeJsonStr);

    Integer select361OrderIntegral(Long sysCompanyId, String orderNo);
}
