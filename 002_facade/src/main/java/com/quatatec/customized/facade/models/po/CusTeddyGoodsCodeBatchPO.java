/*
 * Holds a goods code generation batch: its batch number, SKU, counts, task status and execution
 * time, and generation config text, with Lombok @Data accessors.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.util.Date;

@Data
public class CusTeddyGoodsCodeBatchPO {
    private Long id;
    private String batchNo;
    private String skuCode;
    private String skuName;
    /**
     * Separate Integer counters: with 500 codes and 120 verified, 380 remain unverified, though
     * nothing in this class keeps verifyCount at or below codeCount.
     */
    private Integer codeCount;
    private Integer verifyCount;
    private Byte taskStatus;
    private Date taskExecuteTime;
    private String codeGenerateConfig;
    private String remark;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
    private Boolean valid;
    /** task_status, or FAIL when still PROCEED two hours after task_execute_time (computed in SQL) */
    private Byte taskStatusCalculate;
}
