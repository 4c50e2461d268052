// Stand-in: applet subscribe message of the message service.
package com.quatatec.messagefacade.models.vo;

import lombok.Data;

@Data
public class SubscribeMessageVO<T> {
    private String memberCode;
    private Long sysBrandId;
    private Long sysCompanyId;
    private T messageInfo;
}
