// Stand-in: the centerstage service's request to add a store with its 361 attributes (not available here).
package com.quatatec.centerstageservice.models.vo;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Cus361StoreFieldsRequestVo extends SysStorePo {
}
