/*
 * Declares two recharge reads, each wrapping its response VO in ResponseData. One is a recharge
 * list by card number; the other is getRechargeRecordListByPetCard, which takes a record request
 * VO.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.vo.Cus361RechargeCardListResponseVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeInfoRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordListResponseVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Implemented by Cus361RechargeServiceImpl.
 */
public interface Cus361RechargeService {

    ResponseData<Cus361RechargeCardListResponseVO> getCardNoRechargeList(Cus361RechargeInfoRequestVo rechargeInfoVo);

    ResponseData<Cus361RechargeRecordListResponseVo> getRechargeRecordListByPetCard (Cus361RechargeRecordRequestVo rechargeRecordVo);
}
