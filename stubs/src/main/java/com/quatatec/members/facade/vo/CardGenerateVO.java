// Stand-in for the members service's card number generation request.
package com.quatatec.members.facade.vo;

import lombok.Data;


@Data
public class CardGenerateVO {

    private Long sysCompanyId;
    private Long brandId;
    private String code;
    private Long precision;
}
