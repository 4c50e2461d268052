/*
 * Relative endpoint paths for sending a coupon to a user and for consuming a coupon offline.
 */
package com.quatatec.customized.company.wm.constants;

public interface WmInterfaceConstant {

    // 优惠券发放
	String WM_SEND_USER_COUPON="ec/coupon/sendUserCoupon";
	// 券核销
	String WM_USE_COUPON="ec/coupon/consumeCouponForOffline";
}
