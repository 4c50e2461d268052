/*
 * Holds one tender line as plain Strings: codes, descriptions and three amount fields, all left
 * unparsed; Lombok @Data generates accessors, equals and toString.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class TenderModel {
    private String time;

    private String transaction_sn;

    private String channel_sn;

    private String tender_code;

    private String tender_desc;

    private String sub_tender_code;

    private String sub_tender_desc;

    private String amount;

    private String collected_amount;

    private String paid_amount;
}
