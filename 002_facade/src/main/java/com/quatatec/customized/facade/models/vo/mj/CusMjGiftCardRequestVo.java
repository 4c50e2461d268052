/*
 * Gift card request for a company and brand, carrying the card number, member code, erpId, phone,
 * bind date and card password.
 */
package com.quatatec.customized.facade.models.vo.mj;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;

import javax.validation.constraints.NotNull;

@Getter
@Setter
public class CusMjGiftCardRequestVo {

    /**
     * 企业ID
     */
    @NotNull(message = "企业id不能为空")
    private Long sysCompanyId;

    /**
     * 品牌ID
     */
    @NotNull(message = "品牌id不能为空")
    private Long sysBrandId;

    /**
     * 礼品卡号
     */
    private String giftCardNo;

    /**
     * 会员卡号
     */
    private String memberCode;

    /**
     * mjid
     */
    private String erpId;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 绑定日期
     */
    private Date bindDate;

    /**
     * 礼品卡密码
     */
    @NotNull(message = "礼品卡密码不能为空")
    private String giftCardPassword;
}
