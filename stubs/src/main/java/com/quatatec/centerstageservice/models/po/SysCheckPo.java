// Stand-in for the center-stage service's audit record.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

import java.util.Date;

@Data
public class SysCheckPo {

    private Long sysBrandId;
    private String functionCode;
    private Long businessId;
    private String businessCode;
    private String businessName;
    private String bizName;
    private Integer checkStatus;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private String remark;
    private Boolean valid;
}
