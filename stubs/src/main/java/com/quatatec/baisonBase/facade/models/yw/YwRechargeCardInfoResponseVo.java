// Stand-in: offline stored-value card of the ERP bridge (not available here).
package com.quatatec.baisonBase.facade.models.yw;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class YwRechargeCardInfoResponseVo {

    private String storedCardCode;
    private String categoryCode;
    private BigDecimal balance;
    private String styleUrl;
    private String categoryName;
}
