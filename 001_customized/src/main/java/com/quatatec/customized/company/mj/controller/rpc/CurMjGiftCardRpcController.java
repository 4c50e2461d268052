/*
 * Internal RPC endpoints under mjGiftCardRpc for gift cards: binding a card, reading the gift card
 * configuration, paging card change records and re-sending coupons offline for a phone number.
 * Unlike the console controller, nothing here reads a login token, so company, brand and member
 * come entirely from the request body or parameters. Only binding is bean-validated. The other
 * calls forward their input unchanged to CurMjGiftCardService, CurMjGiftCardConfigService or
 * WmCouponSyncService.
 */
package com.quatatec.customized.company.mj.controller.rpc;

import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.customized.company.mj.service.CurMjGiftCardConfigService;
import com.quatatec.customized.company.mj.service.CurMjGiftCardService;
import com.quatatec.customized.company.wm.service.WmCouponSyncService;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardRecordRequestVo;
import com.quatatec.customized.facade.models.vo.mj.CusMjGiftCardRequestVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("mjGiftCardRpc")
public class CurMjGiftCardRpcController {
    @Autowired
    private CurMjGiftCardService curMjGiftCardService;
    @Autowired
    private CurMjGiftCardConfigService curMjGiftCardConfigService;
    @Autowired
    private WmCouponSyncService wmCouponSyncService;

    @RequestMapping(value = "bindGiftCard", method = RequestMethod.POST)
    public ResponseData<String> bindGiftCard(@RequestBody @Valid CusMjGiftCardRequestVo vo, BindingResult bindingResult) {
        // Starts as a failure, so the validation branch only has to replace the message.
        ResponseData<String> responseData = new ResponseData<>(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        if (bindingResult.hasErrors()) {
            // Only the first field error's default message is returned; any further errors are
            // dropped.
            String defaultMessage = bindingResult.getFieldError().getDefaultMessage();
            responseData.setMessage(defaultMessage);
            return responseData;
        }
        // On valid input the prepared failure is discarded, and the service's response is returned
        // as is.
        responseData = curMjGiftCardService.bindGiftCard(vo);
        return responseData;
    }

    /**
     * 获取礼品卡配置
     */
    @RequestMapping(value = "getGiftCardConfig", method = RequestMethod.POST)
    public ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(@RequestBody CurMjGiftCardConfigVo vo) {
        // The caller must set company, brand, the config flag and, if needed, the member code in
        // the body, because nothing here fills them in.
        ResponseData<CurMjGiftCardConfigVo> responseData = curMjGiftCardConfigService.getGiftCardConfig(vo);
        return responseData;
    }

    /**
        * @Description: 礼品卡变动记录接口
        * @Param: CurMjGiftCardRecordRequestVo vo
        * @Return: PageInfo<QueryGiftRecordsResponseVo>
        */
    @RequestMapping(value = "selectPage", method = RequestMethod.POST)
    public ResponseData<PageInfo<QueryGiftRecordsResponseVo>> selectPage(@RequestBody CurMjGiftCardRecordRequestVo vo) {
        ResponseData<PageInfo<QueryGiftRecordsResponseVo>> responseData = curMjGiftCardService.selectPageNew(vo);
        return responseData;
    }

    /**
        * @Description: 重新向线下发送优惠券
        * @Param: [phone]
        * @Return: com.quatatec.utils.responseinfo.ResponseData<java.lang.Object>
        */
    @RequestMapping(value = "sendUserCouponForMjRetry", method = RequestMethod.POST)
    public ResponseData<Object> sendUserCouponForMjRetry(@RequestParam(value = "phone", required = true) String phone) {
        wmCouponSyncService.sendUserCouponForMjRetry(phone);
        // Returns a default ResponseData whatever the retry did, since the sync call gives back no
        // result to report.
        return new ResponseData<>();
    }
}
