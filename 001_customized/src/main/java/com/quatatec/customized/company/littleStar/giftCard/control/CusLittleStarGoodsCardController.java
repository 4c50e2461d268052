/*
 * Exposes one POST endpoint, /littleStar/goodsCard/create, marked with the OpenApiServer
 * annotation. It passes the request's data payload to the goods card service and returns the
 * util's success response. Any exception from the service propagates instead.
 */
package com.quatatec.customized.company.littleStar.giftCard.control;

import com.quatatec.customized.common.utils.ResponseUtil;
import com.quatatec.customized.company.littleStar.giftCard.service.CusLittleStarGoodCardService;
import com.quatatec.customized.facade.models.vo.CusLittleStarGoodsCardCreateVO;
import com.quatatec.oaserver.annotation.OpenApiServer;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/littleStar/goodsCard")
@RestController
public class CusLittleStarGoodsCardController {

    private static final Logger log = LoggerFactory.getLogger(CusLittleStarGoodsCardController.class);

    @Autowired
    private CusLittleStarGoodCardService cusLittleStarGoodCardService;

    @OpenApiServer
    @PostMapping("/create")
    public ResponseData create(@RequestBody CusLittleStarGoodsCardCreateVO vo){
        // 营销活动-创建发卡计划
        cusLittleStarGoodCardService.create(vo.getData());
        // The success response is built without reading any value from the service, so a normal
        // return is the only signal of success.
        return ResponseUtil.success();
    }
}
