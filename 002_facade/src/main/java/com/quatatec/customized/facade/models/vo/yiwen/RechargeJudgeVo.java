package com.quatatec.customized.facade.models.vo.yiwen;

import lombok.Data;

/**
 * One gift range in whole amounts, for the overlap check.
 */
@Data
public class RechargeJudgeVo {

    private Integer min;
    private Integer max;
}
