// Stand-in for the wechat service's accounts (WxPublicServiceFeign): answers from the wxPublics records of StandInData.
package com.quatatec.standin;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import org.springframework.stereotype.Component;

@Component
public class WxPublicStandIn implements WxPublicServiceFeign {

    private final StandInData data;

    public WxPublicStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<WxPublicPO> getWxPublicInfo(Long sysCompanyId, Long sysBrandId, String appType, String bizType) {
        return new ResponseData<>(data.as(data.first("wxPublics", "sysCompanyId", sysCompanyId, "brandId", sysBrandId, "appType", appType), WxPublicPO.class));
    }
}
