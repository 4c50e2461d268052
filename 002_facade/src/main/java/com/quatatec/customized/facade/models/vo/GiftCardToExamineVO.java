/*
 * Review request for one gift card task. It gives tenant ids, a state, the task batch code, the
 * task id and a remark.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class GiftCardToExamineVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private String state;
    private String taskBatchCode;
    private Long giftCardTaskId;
    private String remark;
}
