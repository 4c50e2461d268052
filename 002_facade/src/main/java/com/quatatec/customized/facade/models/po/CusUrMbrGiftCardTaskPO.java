/*
 * Holds the header of one gift card batch task as a mutable record: file name and URL, card count,
 * send time and send type, task status, creator and remark. It shares the taskBatchCode field with
 * the batch line and card records.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrMbrGiftCardTaskPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long giftCardTaskId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String taskBatchCode;
    private String taskFileName;
    private String taskFileUrl;
    /**
     * cardCount is an Integer wrapper, so unboxing it while null throws NullPointerException.
     */
    private Integer cardCount;
    private Date sendTime;
    /**
     * sendType and taskStatus are Byte codes, limited to -128 to 127. Their meanings are not
     * defined in this class.
     */
    private Byte sendType;
    private Date createDate;
    private Long createUserId;
    private String createUserName;
    private String remark;
    private Byte taskStatus;
    private Boolean valid;
}
