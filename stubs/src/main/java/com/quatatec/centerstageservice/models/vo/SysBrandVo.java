// Stand-in: brand view of the centerstage service (not available here).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysBrandVo {
    private Long sysBrandId;
}
