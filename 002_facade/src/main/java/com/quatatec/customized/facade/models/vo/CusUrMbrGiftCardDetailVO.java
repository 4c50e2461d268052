/*
 * A gift card detail row, extended with a type name and paging. Because callSuper is true, equals
 * and hashCode also compare the inherited row fields.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardDetailPO;

@Data
@EqualsAndHashCode(callSuper = true)
public class CusUrMbrGiftCardDetailVO extends CusUrMbrGiftCardDetailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeName;
    private Integer pageNumber;
    private Integer pageSize;
}
