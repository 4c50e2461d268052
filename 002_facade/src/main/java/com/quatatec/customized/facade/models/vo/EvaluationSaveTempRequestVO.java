/*
 * Request to save an evaluation answer sheet. It gives tenant ids, a marketing task id, a template
 * code, an order number and a member code. It also carries a template order string and the answer
 * rows as questionnaire order detail records.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class EvaluationSaveTempRequestVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private Long mktTaskId;
    private String templateCode;
    private String orderNo;
    private String memberCode;
    private String templateJsonOrder;
    private List<CusUrMbrQuestionnaireOrderDetailPO> templateList;
}
