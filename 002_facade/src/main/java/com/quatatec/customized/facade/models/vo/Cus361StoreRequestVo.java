/*
 * Bundles a central store record with its Cus361 field record, so both travel in one serializable
 * request body.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.customized.facade.models.po.Cus361StoreFieldsPO;
import lombok.Data;

import java.io.Serializable;

@Data
public class Cus361StoreRequestVo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, provided the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private SysStorePo sysStorePo;

    private Cus361StoreFieldsPO cus361StoreFieldsPO;
}
