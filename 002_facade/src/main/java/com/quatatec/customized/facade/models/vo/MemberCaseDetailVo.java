package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * A case of the first medical-record service, with its follow-up dates (fc_date_1, fc_date_1_1 .. fc_date_1_8).
 */
@Data
public class MemberCaseDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    private String fcDate1;
    /**
     * fcDate11 to fcDate18 stand for fc_date_1_1 .. fc_date_1_8, not for dates eleven to eighteen.
     */
    private String fcDate11;
    private String fcDate12;
    private String fcDate13;
    private String fcDate14;
    private String fcDate15;
    private String fcDate16;
    private String fcDate17;
    private String fcDate18;
}
