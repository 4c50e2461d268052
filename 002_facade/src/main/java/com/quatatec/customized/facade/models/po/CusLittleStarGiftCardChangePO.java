/*
 * Records a card number change from cardNo to newCardNo with a cause. Lombok supplies accessors, a
 * builder, and both a no-argument and an all-argument constructor.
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
public class CusLittleStarGiftCardChangePO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String corpCode;
    private String cardNo;
    private String newCardNo;
    private String cause;
    private Boolean valid;
    private Date createDate;
    private String trace;
}
