/*
 * Holds one recharge card as shown to its member: card number, owner, balance, card face style,
 * store restriction and terms text. Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 充值卡对象
 */
@Data
public class CusUrMyRechargeCardVO implements Serializable {
    /**
     * A fixed serial version; changing it stops earlier serialized copies from being read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Company and brand ids are Long wrappers with no checks here, so either may be null.
     */
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * 卡号
     */
    private String cardNo;
    /**
     * 会员编号
     */
    private String memberCode;
    /**
     * 余额
     */
    private BigDecimal accountBalance;
    /**
     * 卡样式码
     */
    private String cardStyleCode;
    /**
     * 卡样式地址
     */
    private String cardStyleUrl;
    /**
     * 限制门店
     */
    private String storeLimit;
    /**
     * 是否限制门店
     */
    private Integer isStoreLimit;
    /**
     * 条款名称
     */
    private String constitutionName;
    /**
     * 条款内容
     */
    private String constitutionContent;
    /**
     * 卡是否过期
     */
    private Integer cardExpired;
}
