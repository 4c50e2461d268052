/*
 * Exposes two POST endpoints under /store for stored-value cards. Each takes a JSON body and hands
 * it to Cus361RechargeService unchanged, then returns the service's ResponseData as is. One
 * endpoint lists the stored-value cards of a member card number. The other lists the transaction
 * records of one stored-value card.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.company.store361.service.Cus361RechargeService;
import com.quatatec.customized.facade.models.vo.Cus361RechargeCardListResponseVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeInfoRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordListResponseVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 361   储值相关接口
 */
@Api("361")
@RequestMapping("/store")
@RestController
public class Cus361RechargeController {
    private static final Logger log = LoggerFactory.getLogger(Cus361RechargeController.class);

    /**
     * Spring injects the service that answers both endpoints; the controller holds no other state.
     */
    @Autowired
    private Cus361RechargeService cus361RechargeService;

    /**
     * 根据会员卡号查询储值卡列表
     * @return
     */
    @ApiOperation("根据会员卡号查询储值卡列表")
    @PostMapping("/getCardNoRechargeList")
    public ResponseData<Cus361RechargeCardListResponseVO> getCardNoRechargeList(@RequestBody Cus361RechargeInfoRequestVo rechargeInfoVo) {
        // Spring builds the request object from the JSON body. No check is made here, so any error
        // code or empty data comes from the service's own ResponseData.
        return cus361RechargeService.getCardNoRechargeList(rechargeInfoVo);
    }

    /**
     * 根据储值卡号查询储值流水记录
     * @return
     */
    @ApiOperation("根据储值卡号查询储值流水记录")
    @PostMapping("/getRechargeRecordListByPetCard")
    public ResponseData<Cus361RechargeRecordListResponseVo> getRechargeRecordListByPetCard(@RequestBody Cus361RechargeRecordRequestVo rechargeRecordVo) {
        // Same pass-through as the card list: the record request goes to the service untouched,
        // and its response is not wrapped or changed.
        return cus361RechargeService.getRechargeRecordListByPetCard(rechargeRecordVo);
    }



}
