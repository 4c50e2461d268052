/*
 * Holds query parameters for member questionnaire templates: brand and company ids, a template id
 * and code, paging, a free-text search value, and a marketing task id, member code and template
 * type. It is a plain bean with no declared constructor, so the implicit no-arguments constructor
 * runs the field initializers. Each new instance therefore starts on page 1 with 10 rows per page,
 * and every other field starts null.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class CusUrMbrQuestionnaireTemplateVO implements Serializable {

    @ApiModelProperty(value = "主键id", name = "questionnaireTemplateId", required = false, example = "")
    private Long questionnaireTemplateId;
    @ApiModelProperty(value = "所属品牌id", name = "sysBrandId", required = false, example = "")
    private Long sysBrandId;
    @ApiModelProperty(value = "所属企业id", name = "sysCompanyId", required = false, example = "")
    private Long sysCompanyId;
    /**
     * This is only the starting value. setPageNumber can overwrite it with null or any number,
     * because nothing checks the range.
     */
    @ApiModelProperty(value = "当前页数", name = "pageNumber")
    private Integer pageNumber = 1 ;
    @ApiModelProperty(value = "显示条数", name = "pageSize")
    private Integer pageSize = 10;
    @ApiModelProperty(value = "高级搜索", name = "baseSearchValue")
    private String baseSearchValue;
    @ApiModelProperty(value = "模板编码", name = "templateCode")
    private String templateCode;
    /**
     * This field and the two below it carry no ApiModelProperty. Unlike the fields above, they
     * therefore get no description in the generated Swagger model.
     */
    private Long mktTaskId;
    private String memberCode;

    /**
     * Because this is an Integer wrapper, an unset type is null rather than 0.
     */
    private Integer templateType;

    public Long getQuestionnaireTemplateId() {
        return questionnaireTemplateId;
    }

    public void setQuestionnaireTemplateId(Long questionnaireTemplateId) {
        this.questionnaireTemplateId = questionnaireTemplateId;
    }

    public Long getSysBrandId() {
        return sysBrandId;
    }

    public void setSysBrandId(Long sysBrandId) {
        this.sysBrandId = sysBrandId;
    }

    public Long getSysCompanyId() {
        return sysCompanyId;
    }

    public void setSysCompanyId(Long sysCompanyId) {
        this.sysCompanyId = sysCompanyId;
    }

    public String getBaseSearchValue() {
        return baseSearchValue;
    }

    public void setBaseSearchValue(String baseSearchValue) {
        this.baseSearchValue = baseSearchValue;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public Long getMktTaskId() {
        return mktTaskId;
    }

    public void setMktTaskId(Long mktTaskId) {
        this.mktTaskId = mktTaskId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }
}
