/*
 * Declares points pay-type operations: a paged query by PayTypeParamVo, an unpaged list for one
 * company, save, and update by id. It also declares a delete of the ids carried in a JSONObject,
 * scoped by company and brand ids.
 */
package com.quatatec.customized.company.store361.service;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayType;
import com.quatatec.customized.facade.models.vo.PayTypeParamVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;

/**
 * Implemented by Cus361IntegralCalculationPayTypeServiceImpl.
 */
public interface Cus361IntegralCalculationPayTypeService {

    ResponseData<PageInfo<Cus361PointsCalculationPayType>> queryPayTypePageInfoByParam(PayTypeParamVo payTypeParamVo);

    List<Cus361PointsCalculationPayType> queryPayTypeListByParam(long sysCompanyId);

    ResponseData save(Cus361PointsCalculationPayType payType);

    ResponseData updateById(Cus361PointsCalculationPayType payType);

    ResponseData delByPayCodeAndId(long sysCompanyId, long sysBrandId, JSONObject ids);
}
