package com.quatatec.customized.facade.interfaces;

import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardRecordRequestVo;
import com.quatatec.customized.facade.models.vo.mj.CusMjGiftCardRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 礼品卡相关接口
 */
@FeignClient(value = "${feign.client.customized.name}"
        ,path = "${feign.client.customized.path}/mjGiftCardRpc")
@Api(value = "云织礼品卡相关接口",tags = "云织礼品卡")
public interface CurMjGiftCardServiceFegin {

    /**
     * 绑定礼品卡
     * @param cusMjGiftCardRequestVo
     * @return
     */
    @RequestMapping(value = "bindGiftCard", method = RequestMethod.POST)
    ResponseData<String> bindGiftCard(@RequestBody CusMjGiftCardRequestVo cusMjGiftCardRequestVo);

    /**
     * 获取礼品卡配置
     * @param cusMjGiftCardConfigVo
     * @return
     */
    @RequestMapping(value = "getGiftCardConfig", method = RequestMethod.POST)
    ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(@RequestBody CurMjGiftCardConfigVo cusMjGiftCardConfigVo);

    /**
     * 礼品卡领取日志查询
     * @param vo
     * @return
     */
    @RequestMapping(value = "selectPage", method = RequestMethod.POST)
    ResponseData<PageInfo<QueryGiftRecordsResponseVo>> selectPage(@RequestBody CurMjGiftCardRecordRequestVo vo);

    /**
     * 重试推送优惠券
     * @param phone    领取手机号
     */
    @RequestMapping(value = "sendUserCouponForMjRetry",method = RequestMethod.POST)
    ResponseData<Object> sendUserCouponForMjRetry(@RequestParam(name = "phone",required = true)String phone);
}
