package com.quatatec.customized.facade.models.vo;

import java.util.List;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Query of the store code mapping page and export (ids as text "1,2"). */
@Data
@EqualsAndHashCode(callSuper = true)
public class Cus361StoreCodeMappingVO extends Cus361StoreCodeMappingPO {

    private Integer pageNumber;
    private Integer pageSize;
    /**
     * Comma-separated ids as text, such as "1,2". sysStoreCodeMappingIdList holds a list of Long
     * ids.
     */
    private String sysStoreCodeMappingIds;
    private List<Long> sysStoreCodeMappingIdList;
}
