/*
 * Carries a notice that a recharge card changed: the amounts added, split into gift and principal
 * parts, and the balances after the change, keyed by flow number, card, member, brand and tenant.
 * It is a plain mutable holder filled through setters after the no-argument constructor, and none
 * of its code checks the values or how they relate. equals, hashCode and toString each use all
 * thirteen fields in declaration order, so any field that differs, including the scale of a
 * BigDecimal, makes two notices unequal.
 */
package com.quatatec.customized.facade.models.vo.ur.notice;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 充值卡变更
 * */
public class NoticeRechargeCardChangeReqVo implements Serializable {
    /**
     * The flow number is free text with no format or presence check; two notices that differ only
     * here are unequal.
     */
    private String augmentFlowNumber;
    /**
     * The time is kept as text and never parsed, so equals compares characters, and one instant
     * written in two formats gives unequal notices.
     */
    private String augmentTime;
    /**
     * The brand ID is a String here, unlike the Long brand ID in the member grade notice, so
     * converting between the two requests needs an explicit parse or format.
     */
    private String brandId;
    private String cardCode;
    /**
     * Change types are plain Integer codes that this class does not interpret; null is allowed and
     * compares equal only to null.
     */
    private Integer changeType;
    private String memCode;
    /**
     * Amounts are BigDecimal, so no floating-point rounding applies, but equals also compares
     * scale.
     */
    private BigDecimal augmentAmount;
    private BigDecimal giftAugmentAmount;
    private BigDecimal principalAugmentAmount;
    /**
     * The three balances are stored independently; nothing here checks that the total matches the
     * gift and principal balances.
     */
    private BigDecimal rechargeBalance;
    private BigDecimal rechargeGiftBalance;
    private BigDecimal rechargePrincipalBalance;
    /**
     * Tenant is an Integer while brand is a String, so each needs its own conversion from other ID
     * types.
     */
    private Integer tenantId;

    /**
     * Every field starts as null, and equals and hashCode accept a notice with nothing set.
     */
    public NoticeRechargeCardChangeReqVo() {
    }

    public String getAugmentFlowNumber() {
        return this.augmentFlowNumber;
    }

    public String getAugmentTime() {
        return this.augmentTime;
    }

    public String getBrandId() {
        return this.brandId;
    }

    public String getCardCode() {
        return this.cardCode;
    }

    public Integer getChangeType() {
        return this.changeType;
    }

    public String getMemCode() {
        return this.memCode;
    }

    public BigDecimal getAugmentAmount() {
        return this.augmentAmount;
    }

    public BigDecimal getGiftAugmentAmount() {
        return this.giftAugmentAmount;
    }

    public BigDecimal getPrincipalAugmentAmount() {
        return this.principalAugmentAmount;
    }

    public BigDecimal getRechargeBalance() {
        return this.rechargeBalance;
    }

    public BigDecimal getRechargeGiftBalance() {
        return this.rechargeGiftBalance;
    }

    public BigDecimal getRechargePrincipalBalance() {
        return this.rechargePrincipalBalance;
    }

    public Integer getTenantId() {
        return this.tenantId;
    }

    public void setAugmentFlowNumber(final String augmentFlowNumber) {
        this.augmentFlowNumber = augmentFlowNumber;
    }

    public void setAugmentTime(final String augmentTime) {
        this.augmentTime = augmentTime;
    }

    public void setBrandId(final String brandId) {
        this.brandId = brandId;
    }

    public void setCardCode(final String cardCode) {
        this.cardCode = cardCode;
    }

    public void setChangeType(final Integer changeType) {
        this.changeType = changeType;
    }

    public void setMemCode(final String memCode) {
        this.memCode = memCode;
    }

    public void setAugmentAmount(final BigDecimal augmentAmount) {
        this.augmentAmount = augmentAmount;
    }

    public void setGiftAugmentAmount(final BigDecimal giftAugmentAmount) {
        this.giftAugmentAmount = giftAugmentAmount;
    }

    public void setPrincipalAugmentAmount(final BigDecimal principalAugmentAmount) {
        this.principalAugmentAmount = principalAugmentAmount;
    }

    public void setRechargeBalance(final BigDecimal rechargeBalance) {
        this.rechargeBalance = rechargeBalance;
    }

    public void setRechargeGiftBalance(final BigDecimal rechargeGiftBalance) {
        this.rechargeGiftBalance = rechargeGiftBalance;
    }

    public void setRechargePrincipalBalance(final BigDecimal rechargePrincipalBalance) {
        this.rechargePrincipalBalance = rechargePrincipalBalance;
    }

    public void setTenantId(final Integer tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Checks fields in declaration order and returns false at the first mismatch, using a
     * null-safe comparison where both-null counts as equal.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NoticeRechargeCardChangeReqVo)) {
            return false;
        } else {
            NoticeRechargeCardChangeReqVo other = (NoticeRechargeCardChangeReqVo)o;
            // Calling canEqual on the other object keeps a.equals(b) and b.equals(a) in agreement
            // should a subclass override canEqual.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$augmentFlowNumber = this.getAugmentFlowNumber();
                Object other$augmentFlowNumber = other.getAugmentFlowNumber();
                if (this$augmentFlowNumber == null) {
                    if (other$augmentFlowNumber != null) {
                        return false;
                    }
                } else if (!this$augmentFlowNumber.equals(other$augmentFlowNumber)) {
                    return false;
                }

                Object this$augmentTime = this.getAugmentTime();
                Object other$augmentTime = other.getAugmentTime();
                if (this$augmentTime == null) {
                    if (other$augmentTime != null) {
                        return false;
                    }
                } else if (!this$augmentTime.equals(other$augmentTime)) {
                    return false;
                }

                Object this$brandId = this.getBrandId();
                Object other$brandId = other.getBrandId();
                if (this$brandId == null) {
                    if (other$brandId != null) {
                        return false;
                    }
                } else if (!this$brandId.equals(other$brandId)) {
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

                Object this$changeType = this.getChangeType();
                Object other$changeType = other.getChangeType();
                if (this$changeType == null) {
                    if (other$changeType != null) {
                        return false;
                    }
                } else if (!this$changeType.equals(other$changeType)) {
                    return false;
                }

                Object this$memCode = this.getMemCode();
                Object other$memCode = other.getMemCode();
                if (this$memCode == null) {
                    if (other$memCode != null) {
                        return false;
                    }
                } else if (!this$memCode.equals(other$memCode)) {
                    return false;
                }

                // BigDecimal.equals compares value and scale, so an amount of 10.0 in one notice
                // and 10.00 in another makes them unequal although compareTo would give 0;
                // normalize the scale before relying on equality.
                Object this$augmentAmount = this.getAugmentAmount();
                Object other$augmentAmount = other.getAugmentAmount();
                if (this$augmentAmount == null) {
                    if (other$augmentAmount != null) {
                        return false;
                    }
                } else if (!this$augmentAmount.equals(other$augmentAmount)) {
                    return false;
                }

                Object this$giftAugmentAmount = this.getGiftAugmentAmount();
                Object other$giftAugmentAmount = other.getGiftAugmentAmount();
                if (this$giftAugmentAmount == null) {
                    if (other$giftAugmentAmount != null) {
                        return false;
                    }
                } else if (!this$giftAugmentAmount.equals(other$giftAugmentAmount)) {
                    return false;
                }

                Object this$principalAugmentAmount = this.getPrincipalAugmentAmount();
                Object other$principalAugmentAmount = other.getPrincipalAugmentAmount();
                if (this$principalAugmentAmount == null) {
                    if (other$principalAugmentAmount != null) {
                        return false;
                    }
                } else if (!this$principalAugmentAmount.equals(other$principalAugmentAmount)) {
                    return false;
                }

                Object this$rechargeBalance = this.getRechargeBalance();
                Object other$rechargeBalance = other.getRechargeBalance();
                if (this$rechargeBalance == null) {
                    if (other$rechargeBalance != null) {
                        return false;
                    }
                } else if (!this$rechargeBalance.equals(other$rechargeBalance)) {
                    return false;
                }

                Object this$rechargeGiftBalance = this.getRechargeGiftBalance();
                Object other$rechargeGiftBalance = other.getRechargeGiftBalance();
                if (this$rechargeGiftBalance == null) {
                    if (other$rechargeGiftBalance != null) {
                        return false;
                    }
                } else if (!this$rechargeGiftBalance.equals(other$rechargeGiftBalance)) {
                    return false;
                }

                Object this$rechargePrincipalBalance = this.getRechargePrincipalBalance();
                Object other$rechargePrincipalBalance = other.getRechargePrincipalBalance();
                if (this$rechargePrincipalBalance == null) {
                    if (other$rechargePrincipalBalance != null) {
                        return false;
                    }
                } else if (!this$rechargePrincipalBalance.equals(other$rechargePrincipalBalance)) {
                    return false;
                }

                Object this$tenantId = this.getTenantId();
                Object other$tenantId = other.getTenantId();
                if (this$tenantId == null) {
                    if (other$tenantId != null) {
                        return false;
                    }
                } else if (!this$tenantId.equals(other$tenantId)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof NoticeRechargeCardChangeReqVo;
    }

    /**
     * Combines all thirteen fields in the same order as equals, so equal notices always hash the
     * same, and a BigDecimal scale change alters the hash as well.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $augmentFlowNumber = this.getAugmentFlowNumber();
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 for null;
        // for the first field left null this gives 1*59+43=102.
        result = result * 59 + ($augmentFlowNumber == null ? 43 : $augmentFlowNumber.hashCode());
        Object $augmentTime = this.getAugmentTime();
        result = result * 59 + ($augmentTime == null ? 43 : $augmentTime.hashCode());
        Object $brandId = this.getBrandId();
        result = result * 59 + ($brandId == null ? 43 : $brandId.hashCode());
        Object $cardCode = this.getCardCode();
        result = result * 59 + ($cardCode == null ? 43 : $cardCode.hashCode());
        Object $changeType = this.getChangeType();
        result = result * 59 + ($changeType == null ? 43 : $changeType.hashCode());
        Object $memCode = this.getMemCode();
        result = result * 59 + ($memCode == null ? 43 : $memCode.hashCode());
        Object $augmentAmount = this.getAugmentAmount();
        result = result * 59 + ($augmentAmount == null ? 43 : $augmentAmount.hashCode());
        Object $giftAugmentAmount = this.getGiftAugmentAmount();
        result = result * 59 + ($giftAugmentAmount == null ? 43 : $giftAugmentAmount.hashCode());
        Object $principalAugmentAmount = this.getPrincipalAugmentAmount();
        result = result * 59 + ($principalAugmentAmount == null ? 43 : $principalAugmentAmount.hashCode());
        Object $rechargeBalance = this.getRechargeBalance();
        result = result * 59 + ($rechargeBalance == null ? 43 : $rechargeBalance.hashCode());
        Object $rechargeGiftBalance = this.getRechargeGiftBalance();
        result = result * 59 + ($rechargeGiftBalance == null ? 43 : $rechargeGiftBalance.hashCode());
        Object $rechargePrincipalBalance = this.getRechargePrincipalBalance();
        result = result * 59 + ($rechargePrincipalBalance == null ? 43 : $rechargePrincipalBalance.hashCode());
        Object $tenantId = this.getTenantId();
        // After thirteen multiplications by 59 the value wraps under int overflow; that is
        // harmless for hashing but rules out using the result as a count or ordering.
        result = result * 59 + ($tenantId == null ? 43 : $tenantId.hashCode());
        return result;
    }

    /**
     * BigDecimal values print through their own toString, which may use exponent notation such as
     * 1E+3 for some scales, and null fields print as "null".
     */
    public String toString() {
        return "NoticeRechargeCardChangeReqVo(augmentFlowNumber=" + this.getAugmentFlowNumber() + ", augmentTime=" + this.getAugmentTime() + ", brandId=" + this.getBrandId() + ", cardCode=" + this.getCardCode() + ", changeType=" + this.getChangeType() + ", memCode=" + this.getMemCode() + ", augmentAmount=" + this.getAugmentAmount() + ", giftAugmentAmount=" + this.getGiftAugmentAmount() + ", principalAugmentAmount=" + this.getPrincipalAugmentAmount() + ", rechargeBalance=" + this.getRechargeBalance() + ", rechargeGiftBalance=" + this.getRechargeGiftBalance() + ", rechargePrincipalBalance=" + this.getRechargePrincipalBalance() + ", tenantId=" + this.getTenantId() + ")";
    }
}
