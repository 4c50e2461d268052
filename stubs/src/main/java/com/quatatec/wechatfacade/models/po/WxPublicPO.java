// Stand-in: WeChat account (official account or mini program) of the wechat service (not available here).
package com.quatatec.wechatfacade.models.po;

import lombok.Data;

@Data
public class WxPublicPO {

    private String appid;
}
