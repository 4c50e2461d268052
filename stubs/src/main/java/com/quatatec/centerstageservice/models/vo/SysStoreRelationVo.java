// Stand-in: a store's ids in other systems, from the center-stage service (not available here).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysStoreRelationVo {

    private Long wmStoreId;
}
