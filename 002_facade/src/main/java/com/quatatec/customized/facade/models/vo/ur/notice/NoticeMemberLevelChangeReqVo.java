/*
 * Carries a request that reports a member card's grade change, identified by company ID, brand ID
 * and card code. It holds plain mutable fields with getters and setters and does no validation of
 * its own; the @NotNull marks take effect only when a Bean Validation pass runs on the object.
 * Value equality, hashing and toString all use every field, so two requests with the same four
 * values behave as the same key in hash-based collections.
 */
package com.quatatec.customized.facade.models.vo.ur.notice;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * 会员信息变更
 */
public class NoticeMemberLevelChangeReqVo implements Serializable {
    /**
     * A fixed stream version of 1 lets Java serialization read instances written by builds that
     * kept this value, even after recompiling.
     */
    private static final long serialVersionUID=1L;
    @NotNull
    @ApiModelProperty("企业ID")
    private Long sysCompanyId;
    @NotNull
    @ApiModelProperty("品牌ID")
    private Long sysBrandId;
    @NotNull
    private String cardCode;
    /**
     * The card grade has no constraint and may be null; equals and hashCode treat null as its own
     * value.
     */
    private String cardGrade;

    public NoticeMemberLevelChangeReqVo() {
    }

    public Long getSysCompanyId() {
        return this.sysCompanyId;
    }

    public Long getSysBrandId() {
        return this.sysBrandId;
    }

    public String getCardCode() {
        return this.cardCode;
    }

    public String getCardGrade() {
        return this.cardGrade;
    }

    public void setSysCompanyId(final Long sysCompanyId) {
        this.sysCompanyId = sysCompanyId;
    }

    public void setSysBrandId(final Long sysBrandId) {
        this.sysBrandId = sysBrandId;
    }

    public void setCardCode(final String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCardGrade(final String cardGrade) {
        this.cardGrade = cardGrade;
    }

    /**
     * Compares the four fields in declaration order and returns false at the first mismatch; two
     * nulls count as equal, and null against a value does not.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NoticeMemberLevelChangeReqVo)) {
            return false;
        } else {
            NoticeMemberLevelChangeReqVo other = (NoticeMemberLevelChangeReqVo)o;
            // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
            // canEqual to refuse plain instances.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$sysCompanyId = this.getSysCompanyId();
                Object other$sysCompanyId = other.getSysCompanyId();
                if (this$sysCompanyId == null) {
                    if (other$sysCompanyId != null) {
                        return false;
                    }
                } else if (!this$sysCompanyId.equals(other$sysCompanyId)) {
                    return false;
                }

                Object this$sysBrandId = this.getSysBrandId();
                Object other$sysBrandId = other.getSysBrandId();
                if (this$sysBrandId == null) {
                    if (other$sysBrandId != null) {
                        return false;
                    }
                } else if (!this$sysBrandId.equals(other$sysBrandId)) {
                    return false;
                }

                Object this$cardCode = this.getCardCode();
                Object other$cardCode = other.getCardCode();
                if (this$cardCode == null) {
                    if (other$cardCode != null) {
                        return false;
                    }
                } else if (!this$cardCode.equals(other$cardCode)) {
                    return false;
                }

                Object this$cardGrade = this.getCardGrade();
                Object other$cardGrade = other.getCardGrade();
                if (this$cardGrade == null) {
                    if (other$cardGrade != null) {
                        return false;
                    }
                } else if (!this$cardGrade.equals(other$cardGrade)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof NoticeMemberLevelChangeReqVo;
    }

    /**
     * Folds the fields in equals order as result*59 plus the field's hash, using 43 for null; with
     * all four fields null the result is 1*59+43=102, then 6061, then 357642, then 21100921.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $sysCompanyId = this.getSysCompanyId();
        result = result * 59 + ($sysCompanyId == null ? 43 : $sysCompanyId.hashCode());
        Object $sysBrandId = this.getSysBrandId();
        result = result * 59 + ($sysBrandId == null ? 43 : $sysBrandId.hashCode());
        Object $cardCode = this.getCardCode();
        result = result * 59 + ($cardCode == null ? 43 : $cardCode.hashCode());
        Object $cardGrade = this.getCardGrade();
        result = result * 59 + ($cardGrade == null ? 43 : $cardGrade.hashCode());
        return result;
    }

    /**
     * Null fields print as the text "null", so the output never throws on an unset field.
     */
    public String toString() {
        return "NoticeMemberLevelChangeReqVo(sysCompanyId=" + this.getSysCompanyId() + ", sysBrandId=" + this.getSysBrandId() + ", cardCode=" + this.getCardCode() + ", cardGrade=" + this.getCardGrade() + ")";
    }

}
