// Stand-in for the wechat service's account interface; implemented in memory by com.quatatec.standin.WxPublicStandIn.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

public interface WxPublicServiceFeign {

    ResponseData<WxPublicPO> getWxPublicInfo(Long sysCompanyId, Long sysBrandId, String appType, String bizType);
}
