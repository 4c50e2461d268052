/*
 * Wraps a list of Cus361RechargeCardVO entries as a single serializable response, with accessors
 * generated by Lombok @Data.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 充值卡列表响应
 * </p>
 */
@Data
public class Cus361RechargeCardListResponseVO implements Serializable {

    private List<Cus361RechargeCardVO> cus361RechargeCardVOList ;


}
