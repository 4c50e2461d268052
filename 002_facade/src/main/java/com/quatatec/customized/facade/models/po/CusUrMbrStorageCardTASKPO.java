/*
 * Holds the header of one storage-card batch task as a mutable record: its code, name, URL, type
 * and status codes, line count, creator name and creation date. Lombok adds a builder and both
 * constructors on top of @Data.
 */
package com.quatatec.customized.facade.models.po;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrMbrStorageCardTASKPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long mbrStorageCardTask;
    private Long sysCompanyId;
    private Long brandId;
    private String taskCode;
    private String taskName;
    private String taskUrl;
    private Integer type;
    /**
     * count is an Integer wrapper, so unboxing it while null throws NullPointerException.
     */
    private Integer count;
    private Integer status;
    private String createUserName;
    private Date createDate;
}
