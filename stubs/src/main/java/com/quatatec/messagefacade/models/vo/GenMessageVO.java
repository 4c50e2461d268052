// Stand-in: WeChat template message of the message service.
package com.quatatec.messagefacade.models.vo;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

@Data
public class GenMessageVO {
    private String memberCode;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String templateType;
    private JSONObject messagejo;
}
