package com.quatatec.customized.facade.models.vo.mj;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Wash-care allowance of a member, as the brand's system answers it.
 */
@Data
public class WashProtectVo {

    private String mobile;
    private BigDecimal balance;
}
