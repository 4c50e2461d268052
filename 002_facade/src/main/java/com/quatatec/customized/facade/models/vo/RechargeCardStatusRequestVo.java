/*
 * Request value object pairing one stored-value card, found by company, brand and card number,
 * with a status value.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RechargeCardStatusRequestVo {

    /**
     * 厂商id
     */
    @NonNull
    private Long sysCompanyId;

    /**
     * 品牌id
     */
    @NonNull
    private Long brandId;

    /**
     * 储值卡号
     */
    @NonNull
    private String rechargeCardNo;

    /**
     * 状态
     */
    @NonNull
    private Integer status;
}
