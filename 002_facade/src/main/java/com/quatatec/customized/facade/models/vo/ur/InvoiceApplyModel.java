/*
 * InvoiceBaseModel plus a scene and payer info; equals ignores the inherited fields.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class InvoiceApplyModel extends InvoiceBaseModel {
    private String scene;
    private PayerInfoModel payer_info;
}
