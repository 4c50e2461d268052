// Stand-in for the marketing center's task award request (not available here).
package com.quatatec.mktcenterservice.models.bo;

import lombok.Data;

@Data
public class TaskAwardBO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String propertyCode;
    private Long mktTaskId;
}
