/*
 * Groups the input parameters for a questionnaire request: company, brand, member code and
 * template code. The task id and order number are needed only when the call comes from the task
 * page or the order page. Every field is a nullable object type and nothing here validates them,
 * so missing values pass through as null. Lombok equality compares all six fields.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 问卷列表入参
 */
@EqualsAndHashCode
@ToString
public class EnterQuestionnaireVO {
    /**
     * This is a boxed Long, so an absent company id is null rather than 0. The same holds for the
     * brand id below.
     */
    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberCode;//会员编码
    private String templateCode;//问卷模板code
    private Long mktTaskId;//营销任务id，在会员-任务-问卷页面调用时需要传
    private String orderNo;//订单号，在会员-订单-问卷页面调用时需要传
    public Long getSysCompanyId() {
        return sysCompanyId;
    }

    public Long getSysBrandId() {
        return sysBrandId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public Long getMktTaskId() {
        return mktTaskId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setSysCompanyId(Long sysCompanyId) {
        this.sysCompanyId = sysCompanyId;
    }

    public void setSysBrandId(Long sysBrandId) {
        this.sysBrandId = sysBrandId;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setMktTaskId(Long mktTaskId) {
        this.mktTaskId = mktTaskId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
