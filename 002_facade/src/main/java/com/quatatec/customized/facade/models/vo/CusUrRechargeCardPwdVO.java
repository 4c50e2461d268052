package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 储值卡密码 实体返回VO
 * </p>
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CusUrRechargeCardPwdVO {

    /**
     * 公司编号
     */
    private Long sysCompanyId;
    /**
     * 品牌ID
     */
    private Long sysBrandId;
    /**
     * 储值卡编号
     */
    private String cardNo;
    /**
     * 会员编号
     */
    private String memberCode;
    /**
     * 密码
     */
    private String pwssword;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 验证码
     */
    private String verificationCode;

}
