/*
 * Extends the frozen-record persistence object with search filters, display names and paging
 * inputs for listing frozen card records.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusMbrFrozenRecordPo;
import lombok.Data;

import java.util.List;

@Data
public class CusMbrFrozenRecordVo extends CusMbrFrozenRecordPo{

    private String conditions;//搜索条件
    private String frozenTypeName;//冻结类型名称
    private String storeCode;//门店编码
    private List<String> storeCodes;//门店组
    private String startDateTime;//起始日期
    private String endDateTime;//结束日期
    private Integer cardUseStatus;//状态
    private String statusName;//状态名称
    private String whiteListName;//通过名称
    /**
     * Primitive ints, so an unset page size or page number reads as 0, never null.
     */
    private int pageSize;
    private int pageNumber;
}
