/*
 * Mutable data object holding brand id, mobile number, card code, card level code and name, and
 * apply time; Lombok generates accessors, equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Date;

@Data
@ToString
@EqualsAndHashCode
public class CancelPaidMemberRequestVo {
    private Long brandId;

    private String mobileTel;

    private String cardCode;

    private String cardLevelCode;

    private String cardLevelName;

    private Date applyTime;
}
