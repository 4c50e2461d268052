// Stand-in for the WeChat service's mini-program code interface; implemented by com.quatatec.standin.QRCodeStandIn.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.vo.CreateMiniprgmQRCodeRequestVO;

public interface QRCodeServiceFeign {

    ResponseData<String> createMiniprgmQRCode(CreateMiniprgmQRCodeRequestVO requestVO);
}
