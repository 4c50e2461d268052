// Stand-in for the coupon service's utilities; implemented in memory by com.quatatec.standin.BarcodeStandIn.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;

public interface UtilsServiceFeign {

    ResponseData<String> getBarcode(String text);
}
