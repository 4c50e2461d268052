/*
 * Carries optional member lookup fields (member code, name, card number, erpId and phone) scoped
 * to a company and brand.
 */
package com.quatatec.customized.facade.models.vo.mj;

import lombok.Getter;
import lombok.Setter;

import javax.validation.constraints.NotNull;

@Getter
@Setter
public class CurMjRequestVo {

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
     * 会员id
     */
    private String memberCode;

    /**
     * 会员名称
     */
    private String memberName;

    /**
     * 实体卡号
     */
    private String cardNo;

    /**
     * mj会员id
     */
    private String erpId;

    /**
     * 手机号
     */
    private String phone;
}
