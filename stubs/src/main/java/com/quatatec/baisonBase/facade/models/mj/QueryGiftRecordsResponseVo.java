// Stand-in: gift card transaction record of the baisonBase service (not available here).
package com.quatatec.baisonBase.facade.models.mj;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryGiftRecordsResponseVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String storeCode;
    private String storeName;
    private String changeType;
    private String changeName;
    private Integer count;
}
