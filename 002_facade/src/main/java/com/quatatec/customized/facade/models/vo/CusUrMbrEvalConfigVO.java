/*
 * Request for member evaluation settings. It names the company, brand and creating user and
 * carries a list of config rows, with paging.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class CusUrMbrEvalConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private String createUserName;
    private List<CusUrMbrEvaluationConfigPO> poList;
    /**
     * A new instance starts on page 1 with 10 rows. A null passed to the setter still replaces
     * these defaults.
     */
    private Integer pageNumber = 1;
    private Integer pageSize = 10;
}
