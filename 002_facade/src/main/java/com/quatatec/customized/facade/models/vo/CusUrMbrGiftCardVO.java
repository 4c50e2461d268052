/*
 * A gift card row, extended for batch and balance operations. It adds a count, a list of card
 * numbers, balance and given-balance changes, operation kind codes and paging, and equality also
 * covers the inherited fields.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import java.math.BigDecimal;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class CusUrMbrGiftCardVO extends CusUrMbrGiftCardPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer number;
    private List<String> cardNoList;
    /**
     * Both change amounts are BigDecimal, so sums and differences stay exact.
     */
    private BigDecimal changeBlance;
    private BigDecimal changeGiveBlance;
    private Integer operationAmountType;
    private String opeType;
    private Integer pageNumber;
    private Integer pageSize;
}
