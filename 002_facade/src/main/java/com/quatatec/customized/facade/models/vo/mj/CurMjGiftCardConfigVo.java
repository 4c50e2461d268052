/*
 * Gift card settings for one company and brand: the jump type and target, images for before and
 * after binding, and a remark. It is returned together with the member's binding state, total
 * balance and bound phone number. The field initializers give a new object isBindGiftCard false,
 * totalBalance zero and isNeedMjGiftCardConfig 1 until a caller changes them.
 */
package com.quatatec.customized.facade.models.vo.mj;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/**
 * Lombok names the Boolean accessors getIsBindGiftCard and setIsBindGiftCard, because the field is
 * a wrapper type.
 */
@Getter
@Setter
public class CurMjGiftCardConfigVo {
    /**
     * 主键
     */
    private Long cusMjGiftCardConfigId;

    /**
     * 企业ID
     */
    private Long sysCompanyId;

    /**
     * 品牌ID
     */
    private Long sysBrandId;

    /**
     * 礼品卡跳转类型
     */
    private Byte skipType;

    /**
     * 小程序跳转 APPID
     */
    private String skipAppid;

    /**
     * 跳转链接
     */
    private String skipLink;

    /**
     * 礼品卡绑定前图
     */
    private String giftCardBindBeforeImg;

    /**
     * 礼品卡绑定后图
     */
    private String giftCardBindAfterImg;

    /**
     * 详细描述
     */
    private String remark;

    /**
     * 判断是否绑定 true:绑定  false:未绑定
     */
    private Boolean isBindGiftCard = false;

    /**
     * 会员卡号
     */
    private String memberCode;

    /**
     * 礼品卡总余额
     */
    private BigDecimal totalBalance = new BigDecimal(0);

    /**
     * 绑定礼品卡手机号
     */
    private String memberPhone;

    /**
     * 是否需要mj的礼品卡配置标识
     */
    private Byte isNeedMjGiftCardConfig = (byte)1;
}
