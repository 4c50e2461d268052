/*
 * Extends the refund record persistence object with three display strings: a balance total and the
 * applying and examining users. The accessors are written out by hand. equals, hashCode and
 * toString look only at these three added fields, so inherited record fields neither affect
 * equality nor appear in toString.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;

public class CusUrCardRefundRecordVO extends CusUrCardRefundRecordPO{
    /**
     * The balance total is held as text rather than a number, so no arithmetic or scale handling
     * happens here.
     */
    private String balanceTotal;
    private String applyUser;
    private String examineUser;
    public String getBalanceTotal() {
        return balanceTotal;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public String getExamineUser() {
        return examineUser;
    }

    public void setBalanceTotal(String balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public void setExamineUser(String examineUser) {
        this.examineUser = examineUser;
    }
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CusUrCardRefundRecordVO)) return false;
        final CusUrCardRefundRecordVO other = (CusUrCardRefundRecordVO) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality,
        // which keeps the relation symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$balanceTotal = this.getBalanceTotal();
        final Object other$balanceTotal = other.getBalanceTotal();
        if (this$balanceTotal == null ? other$balanceTotal != null : !this$balanceTotal.equals(other$balanceTotal))
            return false;
        final Object this$applyUser = this.getApplyUser();
        final Object other$applyUser = other.getApplyUser();
        if (this$applyUser == null ? other$applyUser != null : !this$applyUser.equals(other$applyUser)) return false;
        final Object this$examineUser = this.getExamineUser();
        final Object other$examineUser = other.getExamineUser();
        if (this$examineUser == null ? other$examineUser != null : !this$examineUser.equals(other$examineUser))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields to equals should override this to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CusUrCardRefundRecordVO;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its hash, with 43 standing for null; with all
        // three fields null the result is ((1*59+43)*59+43)*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $balanceTotal = this.getBalanceTotal();
        result = result * PRIME + ($balanceTotal == null ? 43 : $balanceTotal.hashCode());
        final Object $applyUser = this.getApplyUser();
        result = result * PRIME + ($applyUser == null ? 43 : $applyUser.hashCode());
        final Object $examineUser = this.getExamineUser();
        result = result * PRIME + ($examineUser == null ? 43 : $examineUser.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CusUrCardRefundRecordVO(balanceTotal=" + this.getBalanceTotal() + ", applyUser=" + this.getApplyUser() + ", examineUser=" + this.getExamineUser() + ")";
    }
}
