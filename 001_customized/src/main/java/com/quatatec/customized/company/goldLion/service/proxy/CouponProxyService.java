/*
 * Declares a public class with no fields or methods of its own.
 */
package com.quatatec.customized.company.goldLion.service.proxy;

public class CouponProxyService {

}
