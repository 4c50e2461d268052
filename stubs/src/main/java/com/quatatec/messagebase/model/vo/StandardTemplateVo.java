// Stand-in: template query of the message service.
package com.quatatec.messagebase.model.vo;

import lombok.Data;

@Data
public class StandardTemplateVo {
    private Long sysBrandId;
    private Long sysCompanyId;
    private String templateType;
}
