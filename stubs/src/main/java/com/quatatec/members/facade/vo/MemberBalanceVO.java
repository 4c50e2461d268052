// Stand-in: member balance update of the members service.
package com.quatatec.members.facade.vo;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class MemberBalanceVO {
    private String memberCode;
    private BigDecimal balance;
    private Long sysBrandId;
}
