// Stand-in: brand view of the centerstage service.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysBrandVo {
    private Long sysBrandId;
    private String brandCode;
}
