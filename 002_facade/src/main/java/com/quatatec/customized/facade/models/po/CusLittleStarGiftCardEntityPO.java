/*
 * Holds a gift card entity with Lombok accessors, a builder and both constructors. Amounts,
 * balance and the publish and expiry dates are all Strings, so no numeric or date checks apply
 * here.
 */
package com.quatatec.customized.facade.models.po;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusLittleStarGiftCardEntityPO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String appId;
    private String bindPasswd;
    private String factAmount;
    private String openId;
    private String corpCode;
    private Date createDate;
    private String cardNo;
    private String publishDate;
    private String expiredDate;
    private String cardType;
    private String trace;
    private String balance;
    private String amount;
}
