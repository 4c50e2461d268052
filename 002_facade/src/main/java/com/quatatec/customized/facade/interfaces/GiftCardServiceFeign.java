package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.GiftCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.List;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 礼品卡RPC接口
 */
@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}/ur/giftCardRpc")
@Api(tags = "礼品卡RPC接口", description = "与线下交互接口")
public interface GiftCardServiceFeign {

    /**
     * 卡券信息查询
     * @param request
     * @return ResponseData<GiftCardConsumeResponseVO>
     */
    @PostMapping("/querygiftcarddetail")
    ResponseData<GiftCardConsumeResponseVO> queryGiftCardDetail(@RequestBody @Valid GiftCardConsumeRequestVO request);

    /**
     * 核销卡券
     * @param request
     * @return ResponseData
     */
    @PostMapping("/modifygiftcardverification")
    ResponseData modifyGiftCardVerification(@RequestBody @Valid GiftCardConsumeRequestVO request);

    /**
     * 券冻结、解冻
     * @param request
     * @return ResponseData
     */
    @PostMapping("/updategiftcard")
    ResponseData updateGiftCard(@RequestBody @Valid GiftCardConsumeRequestVO request);

    /**
     * 同步卡券信息从线下
     * @param request
     * @return ResponseData
     */
    @PostMapping("/savegiftcarddetail")
    ResponseData saveGiftCardDetail(@RequestBody @Valid GiftCardConsumeRequestVO request);

    /**
     * 批量同步卡券信息
     * @param requestList
     * @return ResponseData
     */
    @PostMapping("/batchsavegiftcarddetail")
    ResponseData batchSaveGiftCardDetail(@RequestBody @Valid List<GiftCardConsumeRequestVO> requestList);

}
