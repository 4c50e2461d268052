/*
 * Returns the points value stored for an order number within a company, taken from the order
 * points details table.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.quatatec.customized.company.store361.service.IntegralCalculationService;
import com.quatatec.customized.facade.models.po.Cus361OrderPointsDetailsPO;
import com.quatatec.customized.facade.models.po.Cus361OrderPointsDetailsPOExample;
import com.quatatec.customized.mappers.Cus361OrderPointsDetailsPOMapper;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IntegralCalculationServiceImpl implements IntegralCalculationService {

    @Autowired
    private Cus361OrderPointsDetailsPOMapper cus361OrderPointsDetailsPOMapper;

    @Override
    public Integer queryIntegraLByOrderNo(String orderNo, Long companyId) {
        // Missing input returns 0 without querying, while an order with no row returns null, so
        // callers must handle both values.
        if(StringUtils.isBlank(orderNo) || companyId == null){
            return 0;
        }
        Cus361OrderPointsDetailsPOExample example = new Cus361OrderPointsDetailsPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(companyId).andOrderNoEqualTo(orderNo);
        List<Cus361OrderPointsDetailsPO> list = cus361OrderPointsDetailsPOMapper.selectByExample(example);
        // If several rows match, the first one returned is used; the example sets no ordering.
        if(list.size()>0){
            return list.get(0).getOrderIntegral();
        }
        return null;
    }
}
