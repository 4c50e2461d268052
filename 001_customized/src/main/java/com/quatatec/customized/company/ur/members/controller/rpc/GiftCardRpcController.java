/*
 * Exposes gift-card operations as POST endpoints under one base path. Every handler validates its
 * body, logs it as JSON at info level, and, except the first, returns GiftCardService's
 * ResponseData unchanged. The detail, verification-change, update and save handlers all take the
 * same GiftCardConsumeRequestVO, and the batch handler takes a list of them. The controller itself
 * keeps no state besides the injected service references.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.ur.members.service.GiftCardService;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "礼品卡")
@RequestMapping("/ur/giftCardRpc")
@RestController
public class GiftCardRpcController {
    /**
     * Every handler logs under the label "enter storageConsume", so log searches for one gift-card
     * endpoint cannot tell the handlers apart by that text.
     */
    private static final Logger log = LoggerFactory.getLogger(GiftCardRpcController.class);

    @Autowired
    private StorageCardService storageCardService;

    @Autowired
    private GiftCardService giftCardService;

    /**
     * 礼品卡使用（暂未实现，始终返回 null）
     */
    @PostMapping("/giftCard")
    ResponseData<String> giftCard(@RequestBody @Valid GiftCardConsumeRequestVO vo){
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(vo));
        return null;
    }

    /**
     * 查询礼品卡详情
     * @param vo
     * @return
     */
    @PostMapping("/querygiftcarddetail")
    ResponseData<GiftCardConsumeResponseVO> queryGiftCardDetail(@RequestBody @Valid GiftCardConsumeRequestVO vo){
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(vo));
        // The response type is GiftCardConsumeResponseVO, built entirely by queryGiftCardDetail
        // from the request fields.
        return giftCardService.queryGiftCardDetail(vo);
    }

    /**
     * 修改礼品卡验证信息
     * @param vo
     * @return
     */
    @PostMapping("/modifygiftcardverification")
    ResponseData modifyGiftCardVerification(@RequestBody @Valid GiftCardConsumeRequestVO vo){
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(vo));
        // The raw ResponseData leaves the payload type to modifyGiftCardVerification.
        return giftCardService.modifyGiftCardVerification(vo);
    }

    /**
     * Takes the same request type as the other card endpoints and forwards it to updateGiftCard.
     */
    @PostMapping("/updategiftcard")
    ResponseData updateGiftCard(@RequestBody @Valid GiftCardConsumeRequestVO vo){
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(vo));
        return giftCardService.updateGiftCard(vo);
    }


    /**
     * 保存礼品卡使用详情
     * @param vo
     * @return
     */
    @PostMapping("/savegiftcarddetail")
    ResponseData saveGiftCardDetail(@RequestBody @Valid GiftCardConsumeRequestVO vo){
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(vo));
        // Saves one usage record per call. The batch endpoint below sends several in one request.
        return giftCardService.saveGiftCardDetail(vo);
    }

    
    /**
     * 批量保存礼品卡使用详情
     * @param voList
     * @return
     */
    @PostMapping("/batchsavegiftcarddetail")
    ResponseData batchSaveGiftCardDetail(@RequestBody @Valid List<GiftCardConsumeRequestVO> voList){
        // The whole list is serialized into a single log entry and handed to the service in one
        // call, so how each item is handled, and what happens on an empty list, is up to
        // batchSaveGiftCardDetail.
        log.info("enter storageConsume param:{}", JacksonUtil.bean2Json(voList));
        return giftCardService.batchSaveGiftCardDetail(voList);
    }
}
