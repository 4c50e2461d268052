/*
 * ChargeBaseReqVo fields plus paging and a type code. Without callSuper, equals compares only
 * these three fields.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class ChargeAddRecordListReqVo extends ChargeBaseReqVo {
    private Integer pageNum;
    private Integer pageSize;
    private Integer type;
}
