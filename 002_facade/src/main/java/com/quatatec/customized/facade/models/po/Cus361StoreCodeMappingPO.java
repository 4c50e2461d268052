package com.quatatec.customized.facade.models.po;

import java.util.Date;
import lombok.Data;

/** Codes of one 361 store: SAP code, original store code, zip (corp) code and iCRM code; table cus361_store_code_mapping. */
@Data
public class Cus361StoreCodeMappingPO {

    private Long sysStoreCodeMappingId;
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * One row ties four codes of a single store together; the example class can look up by any of
     * them.
     */
    private String sapCode;
    private String originStoreCode;
    private String zipCode;
    private String icrmCode;
    private Boolean valid;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
}
