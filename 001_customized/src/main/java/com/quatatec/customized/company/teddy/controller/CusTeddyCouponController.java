/*
 * Exposes one POST endpoint that redeems a coupon through CommonFeignRpc. The call is wrapped in a
 * distributed lock keyed by coupon code, so concurrent requests for the same code are handled one
 * after another. Any exception is turned into a failed ResponseData.
 */
package com.quatatec.customized.company.teddy.controller;

import com.alibaba.fastjson.JSON;
import com.quatatec.couponfacade.models.vo.standard.StandardCouponUseRequestVo;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.openapifacade.rpc.CommonFeignRpc;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.TokenSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 泰迪熊核销优惠券
 */
@Api(tags="泰迪熊核销优惠券CusTeddyCouponController")
@RequestMapping("/teddy/coupon")
@RestController
public class CusTeddyCouponController {

	private static final Logger log = LoggerFactory.getLogger(CusTeddyCouponController.class);

	/**
	 * The coupon code is appended, so each coupon gets its own lock.
	 */
	private static final String LOCK_KEY = "teddyCouponVerify_";

	@Autowired
	private CommonFeignRpc commonFeignRpc;

	@Autowired
	private RedissonTemplate redissonTemplate;

	@Autowired
	private HttpServletRequest request;

	/**
	 * Annotated with TokenSupport, bound to the teddy.sysCompanyId property.
	 */
	@TokenSupport(sysCompanyId = "${teddy.sysCompanyId}")
	@ApiOperation(value="优惠券校验",notes = "优惠券校验")
	@PostMapping(value = "verify")
	public ResponseData verify(@RequestBody StandardCouponUseRequestVo couponUseRequestVo){
		log.info("优惠券校验.verify-->couponUseRequestVo:{}",JSON.toJSONString(couponUseRequestVo));
		ResponseData responseData = new ResponseData();
		String key = LOCK_KEY + couponUseRequestVo.getCouponCode();
		// The lock is taken before the RPC and released in finally, so it is dropped whether
		// couponUse returns or throws.
		redissonTemplate.getRLock(key, 60L, TimeUnit.SECONDS);
		log.info("key:{}", key);
		try {
			// On success, the RPC's ResponseData is returned unchanged to the caller.
			responseData = commonFeignRpc.couponUse(couponUseRequestVo);
		} catch (Exception e) {
			log.error("CusTeddyCouponController verify error", e);
			// The exception message becomes the failure text; the finally block still releases the
			// lock before this response is returned.
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		} finally {
			redissonTemplate.getRUnLook(key);
		}
		return responseData;
	}

}
