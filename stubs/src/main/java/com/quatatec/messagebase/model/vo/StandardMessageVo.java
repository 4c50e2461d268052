// Stand-in: SMS request of the message service.
package com.quatatec.messagebase.model.vo;

import java.util.Map;
import lombok.Data;

@Data
public class StandardMessageVo {
    private String phone;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String channelName;
    private String memberOnlineServiceStoreCode;
    private String memberName;
    private Long msgSysStoreId;
    private String areaCode;
    private String msgContent;
    private String scene;
    private String templateCodeCn;
    private String templateCodeIntl;
    private Map<String, String> paramMap;
    private Integer msgTaskType;
}
