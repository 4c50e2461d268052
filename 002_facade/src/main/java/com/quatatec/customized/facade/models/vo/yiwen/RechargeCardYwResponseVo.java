package com.quatatec.customized.facade.models.vo.yiwen;

/**
 * Answer of getCardInfo (not filled yet by the service).
 */
public class RechargeCardYwResponseVo {
}
