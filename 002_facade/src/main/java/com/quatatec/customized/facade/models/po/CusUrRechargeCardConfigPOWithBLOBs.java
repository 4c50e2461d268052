/*
 * Holds the long text fields of a recharge card configuration on top of everything inherited from
 * CusUrRechargeCardConfigPO. Each setter strips leading and trailing whitespace before storing and
 * lets null through unchanged, and each getter returns the stored value as it is.
 */
package com.quatatec.customized.facade.models.po;

public class CusUrRechargeCardConfigPOWithBLOBs extends CusUrRechargeCardConfigPO {
    /**
     * 面额列表
     */
    private String constitutionContent;

    /**
     * 适用门店
     */
    private String storeLimitList;

    /**
     * 自定义金额设置json
     */
    private String rechargeJson;

    /**
     * 送礼留言
     */
    private String giveMessage;

    /**
     * 送礼图文说明
     */
    private String giveDescription;

    /**
     * 领礼图文说明
     */
    private String receiveDescription;

    /**
     * 分享图文说明
     */
    private String shareDescription;

    public String getConstitutionContent() {
        return constitutionContent;
    }

    public void setConstitutionContent(String constitutionContent) {
        // A null argument stays null rather than becoming an empty string; for example "  [10,20]
        // " is stored as "[10,20]", while a value made only of spaces is stored as "" and not as
        // null.
        this.constitutionContent = constitutionContent == null ? null : constitutionContent.trim();
    }

    public String getStoreLimitList() {
        return storeLimitList;
    }

    public void setStoreLimitList(String storeLimitList) {
        // Trimming only touches the ends, so any separators or spaces inside the store list are
        // kept exactly as given.
        this.storeLimitList = storeLimitList == null ? null : storeLimitList.trim();
    }

    public String getRechargeJson() {
        return rechargeJson;
    }

    public void setRechargeJson(String rechargeJson) {
        // The JSON is trimmed before it is stored, so reading it back gives the trimmed text and
        // not the exact input.
        this.rechargeJson = rechargeJson == null ? null : rechargeJson.trim();
    }

    public String getGiveMessage() {
        return giveMessage;
    }

    public void setGiveMessage(String giveMessage) {
        this.giveMessage = giveMessage == null ? null : giveMessage.trim();
    }

    public String getGiveDescription() {
        return giveDescription;
    }

    public void setGiveDescription(String giveDescription) {
        this.giveDescription = giveDescription == null ? null : giveDescription.trim();
    }

    public String getReceiveDescription() {
        return receiveDescription;
    }

    public void setReceiveDescription(String receiveDescription) {
        this.receiveDescription = receiveDescription == null ? null : receiveDescription.trim();
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription == null ? null : shareDescription.trim();
    }
}
