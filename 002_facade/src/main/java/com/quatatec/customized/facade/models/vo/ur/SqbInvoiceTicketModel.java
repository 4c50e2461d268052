/*
 * Holds one invoice record with every field as an unparsed String and snake_case names kept as
 * written; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class SqbInvoiceTicketModel {
    private String tax_register_no;
    private String invoice_id;
    private String invoice_amount;
    private String invoice_sum_tax;
    private String invoice_sum_price;
    private String invoice_time;
    private String invoice_status;
    private String invoice_type;
    private String invoice_code;
    private String invoice_no;
    private String invoice_file_path;
}
