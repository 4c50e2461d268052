/*
 * Exposes three POST endpoints under /littleStar/giftCard, each marked with the OpenApiServer
 * annotation. Each one unwraps the data payload of a create, modify or disable request and passes
 * it to the gift card service. It returns the util's success response once the service call
 * returns. An exception thrown by the service propagates instead of a success result.
 */
package com.quatatec.customized.company.littleStar.giftCard.control;

import com.quatatec.customized.common.utils.ResponseUtil;
import com.quatatec.customized.company.littleStar.giftCard.service.CusLittleStarGiftCardService;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardCreateVO;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardDisableVO;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardModVO;
import com.quatatec.oaserver.annotation.OpenApiServer;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/littleStar/giftCard")
@RestController
public class CusLittleStarGiftCardController {

    private static final Logger log = LoggerFactory.getLogger(CusLittleStarGiftCardController.class);

    @Autowired
    private CusLittleStarGiftCardService cusLittleStarGiftCardService;

    @OpenApiServer
    @PostMapping("/create")
    public ResponseData create(@RequestBody CusLittleStarGiftCardCreateVO vo){
        // 营销活动-创建发卡计划
        cusLittleStarGiftCardService.create(vo.getData());
        // No value from the service call is read; returning normally is taken as success.
        return ResponseUtil.success();
    }

    @OpenApiServer
    @PostMapping("/mod")
    public ResponseData mod(@RequestBody CusLittleStarGiftCardModVO vo){
        // 营销活动-修改发卡计划
        cusLittleStarGiftCardService.mod(vo.getData());
        // As with create, success depends only on the service call not throwing.
        return ResponseUtil.success();
    }

    @OpenApiServer
    @PostMapping("/disable")
    public ResponseData disable(@RequestBody CusLittleStarGiftCardDisableVO vo){
        // 营销活动-停用发卡计划
        cusLittleStarGiftCardService.disable(vo.getData());
        // Disabling reports success the same way, without checking any state the service may have
        // changed.
        return ResponseUtil.success();
    }
}
