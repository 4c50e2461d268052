/*
 * Invoice callback message split into a head part and a body part.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class SqbInvoiceCallbackModel {

    private SqbInvoiceCallbackHeadModel head;
    private SqbInvoiceCallbackBodyModel body;
}
