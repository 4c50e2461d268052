/*
 * A gift card task row, extended with paging fields. Its equals and hashCode include the inherited
 * task fields because callSuper is true.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskPO;

@Data
@EqualsAndHashCode(callSuper = true)
public class CusUrMbrGiftCardTaskVO extends CusUrMbrGiftCardTaskPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageNumber;
    private Integer pageSize;
}
