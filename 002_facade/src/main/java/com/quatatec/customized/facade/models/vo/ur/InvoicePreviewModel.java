/*
 * Holds only the image path rendered from an invoice PDF.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class InvoicePreviewModel {

    /**
     * 根据电子发票pdf生成的图片路径
     */
    private   String  pdfImagePath;
    public  InvoicePreviewModel(){
    }
}
