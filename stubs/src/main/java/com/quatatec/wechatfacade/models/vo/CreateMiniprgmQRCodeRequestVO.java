// Stand-in for the WeChat service's mini-program code request.
package com.quatatec.wechatfacade.models.vo;

import lombok.Data;

@Data
public class CreateMiniprgmQRCodeRequestVO {
    private Long sysBrandId;
    private String miniProgramType;
    private String path;
    private String scene;
}
