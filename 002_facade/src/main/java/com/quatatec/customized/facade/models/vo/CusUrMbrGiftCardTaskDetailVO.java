/*
 * A gift card task detail row, extended with a page number and page size. With callSuper true,
 * equality and hash code also cover every inherited field.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskDetailPO;

@Data
@EqualsAndHashCode(callSuper = true)
public class CusUrMbrGiftCardTaskDetailVO extends CusUrMbrGiftCardTaskDetailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageNumber;
    private Integer pageSize;
}
