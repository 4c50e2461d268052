/*
 * Exposes stored-value card operations as POST endpoints: transferring a card, receiving a
 * transferred card, looking up cards by membership card or by card number, and consuming a
 * balance. Each handler passes its request body to StorageCardService and returns the service's
 * ResponseData unchanged. The lookup and consume handlers run bean validation and log the
 * serialized request. The transfer and receive handlers do neither.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardSendVO;
import com.quatatec.customized.facade.models.vo.StorageCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryStorageCardRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryStorageCardResponseVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryVipCardRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryVipCardResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc: 储值卡（微信公众号、小程序） feign接口
 */

@Api(tags = "储值卡微信渠道")
@RequestMapping("/ur/storageCardRpc")
@RestController
public class StorageCardRpcController {
    private static final Logger log = LoggerFactory.getLogger(StorageCardRpcController.class);

    @Autowired
    private StorageCardService storageCardService;


    @ApiOperation(value = "储值卡转增", notes = "微信公众号小程序调用此接口转赠储值卡" )
    @PostMapping( "/sendStorageCard" )
    public ResponseData sendStorageCard(@RequestBody CusUrStorageCardSendVO vo){

        return storageCardService.sendStorageCard( vo );
    }

    @ApiOperation(value = "储值卡受赠", notes = "微信公众号小程序调用此接口获取受赠的储值卡" )
    @PostMapping( "/receivedStorageCard" )
    public ResponseData receivedSendStorageCard(@RequestBody CusUrStorageCardReceivedVO vo){

        // The HTTP path is receivedStorageCard, while the service method is
        // receivedSendStorageCard.
        return storageCardService.receivedSendStorageCard( vo );
    }


    @PostMapping("/getStorageCardByVipCard")
    ResponseData<StorageCardQueryVipCardResponseVO> getStorageCardByVipCard(@RequestBody @Valid StorageCardQueryVipCardRequestVO storageQueryCardRequestVO){
        // Logs the validated request as JSON before the lookup, so failed lookups can still be
        // traced back to their input.
        log.info("enter getStorageCardByVipCard param:{}", JacksonUtil.bean2Json(storageQueryCardRequestVO));
        return storageCardService.getStorageCardByVipCard(storageQueryCardRequestVO);
    }

    @PostMapping("/storageConsume")
    ResponseData<String> storageConsume(@RequestBody @Valid StorageCardConsumeRequestVO storageCardConsumeRequestVO){
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(storageCardConsumeRequestVO));
        // Consumption happens inside storageConsume. This handler only validates, logs, and
        // returns the String result the service supplies.
        return storageCardService.storageConsume(storageCardConsumeRequestVO);
    }

    /**
     * 根据储值卡卡号，查询储值卡详情
     * @param storageCardQueryStorageCardRequestVO
     * @return
     */
    @PostMapping("/getStorageCardByStorageCard")
    ResponseData<StorageCardQueryStorageCardResponseVO> getStorageCardByStorageCard(@RequestBody @Valid StorageCardQueryStorageCardRequestVO storageCardQueryStorageCardRequestVO){
        // The log label reads getStorageCardByCardNo, not the method name, so that label is the
        // text to search for in logs for this endpoint.
        log.info("enter getStorageCardByCardNo param:{}",JacksonUtil.bean2Json(storageCardQueryStorageCardRequestVO));
        return storageCardService.getStorageCardByStorageCard(storageCardQueryStorageCardRequestVO);
    }



}
