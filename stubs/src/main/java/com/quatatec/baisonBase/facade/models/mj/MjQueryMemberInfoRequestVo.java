// Stand-in: member query of the ERP bridge (mj; not available here).
package com.quatatec.baisonBase.facade.models.mj;

import lombok.Data;

@Data
public class MjQueryMemberInfoRequestVo {

    private Long sysCompanyId;
    private String cardNo;
    private String phone;
    private String giftPassWord;
    private Integer pageNum;
    /** page size */
    private Integer num;
}
