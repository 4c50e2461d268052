package com.quatatec.customized.facade.interfaces;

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

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 储值卡RPC接口
 */
@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}/ur/storageCardRpc")
@Api(tags = "储值卡RPC接口", description = "与线下交互接口")
public interface StorageCardServiceFeign {

    /**
     * 会员卡查询储值卡信息
     * @param request
     * @return ResponseData<StorageCardQueryVipCardResponseVO>
     */
    @PostMapping("/getStorageCardByVipCard")
    ResponseData<StorageCardQueryVipCardResponseVO> getStorageCardByVipCard(@RequestBody @Valid StorageCardQueryVipCardRequestVO request);

    /**
     * 储值卡消费/退货
     * @param request
     * @return ResponseData<String>
     */
    @PostMapping("/storageConsume")
    ResponseData<String> storageConsume(@RequestBody @Valid StorageCardConsumeRequestVO request);

    /**
     * 储值卡查询信息
     * @param request
     * @return ResponseData<StorageCardQueryStorageCardResponseVO>
     */
    @PostMapping("/getStorageCardByStorageCard")
    ResponseData<StorageCardQueryStorageCardResponseVO> getStorageCardByStorageCard(@RequestBody @Valid StorageCardQueryStorageCardRequestVO request);

    /**
     * 储值卡转赠
     * @param request
     * @return ResponseData
     */
    @ApiOperation(value = "储值卡转增",notes = "微信公众号小程序调用此接口转赠储值卡")
    @PostMapping("/sendStorageCard")
    ResponseData sendStorageCard(@RequestBody CusUrStorageCardSendVO request);

    /**
     * 储值卡受赠
     * @param request
     * @return ResponseData
     */
    @ApiOperation(value = "储值卡受赠",notes = "微信公众号小程序调用此接口获取受赠的储值卡")
    @PostMapping("/receivedStorageCard")
    ResponseData receivedSendStorageCard(@RequestBody CusUrStorageCardReceivedVO request);
}
