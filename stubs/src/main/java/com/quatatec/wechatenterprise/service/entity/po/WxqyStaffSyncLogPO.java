// Stand-in: staff sync log record of the enterprise-WeChat service (not available here), sent to it by MQ.
package com.quatatec.wechatenterprise.service.entity.po;

import lombok.Data;

@Data
public class WxqyStaffSyncLogPO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String sysBrandCode;
    private Integer syncType;
    private String logInfo;
}
