// Stand-in for the core service's trace record (a share/visit source).
package com.quatatec.core.facade.models.po;

import lombok.Data;

import java.util.Date;

@Data
public class TracePO {
    private Long traceId;
    private String traceValue;
    private Date createDate;
    private Long sysCompanyId;
}
