/*
 * Extends the coupon definition with five text fields: commodity and store whitelists and
 * blacklists, and an offline product code. Each setter trims leading and trailing whitespace
 * before storing and keeps null as null. Each getter returns the stored field unchanged.
 */
package com.quatatec.customized.facade.models.po;

public class CouponDefinitionWithBLOBs extends CouponDefinition {
    /**
     * 商品白名单
     */
    private String commodityWhitelist;

    /**
     * 商品黑名单
     */
    private String commodityBlacklist;

    /**
     * 线下商品编码
     */
    private String offlinePrdCode;

    /**
     * 门店白名单
     */
    private String storeWhitelist;

    /**
     * 门店黑名单
     */
    private String storeBlacklist;

    /**
     * 商品白名单
     */
    public String getCommodityWhitelist() {
        return commodityWhitelist;
    }

    /**
     * 商品白名单
     *
     * @param commodityWhitelist 商品白名单
     */
    public void setCommodityWhitelist(String commodityWhitelist) {
        // Null is checked first because calling trim on null would throw. For example, "  A01,A02
        // " is stored as "A01,A02", and an all-blank string becomes empty, not null.
        this.commodityWhitelist = commodityWhitelist == null ? null : commodityWhitelist.trim();
    }

    /**
     * 商品黑名单
     */
    public String getCommodityBlacklist() {
        return commodityBlacklist;
    }

    /**
     * 商品黑名单
     *
     * @param commodityBlacklist 商品黑名单
     */
    public void setCommodityBlacklist(String commodityBlacklist) {
        this.commodityBlacklist = commodityBlacklist == null ? null : commodityBlacklist.trim();
    }

    /**
     * 线下商品编码
     */
    public String getOfflinePrdCode() {
        return offlinePrdCode;
    }

    /**
     * 线下商品编码
     *
     * @param offlinePrdCode 线下商品编码
     */
    public void setOfflinePrdCode(String offlinePrdCode) {
        // Because of this trim, a code set here and read back through getOfflinePrdCode has no
        // leading or trailing spaces.
        this.offlinePrdCode = offlinePrdCode == null ? null : offlinePrdCode.trim();
    }

    /**
     * 门店白名单
     */
    public String getStoreWhitelist() {
        return storeWhitelist;
    }

    /**
     * 门店白名单
     *
     * @param storeWhitelist 门店白名单
     */
    public void setStoreWhitelist(String storeWhitelist) {
        // As with the commodity setters, null input stays null rather than becoming an empty
        // string.
        this.storeWhitelist = storeWhitelist == null ? null : storeWhitelist.trim();
    }

    /**
     * 门店黑名单
     */
    public String getStoreBlacklist() {
        return storeBlacklist;
    }

    /**
     * 门店黑名单
     *
     * @param storeBlacklist 门店黑名单
     */
    public void setStoreBlacklist(String storeBlacklist) {
        this.storeBlacklist = storeBlacklist == null ? null : storeBlacklist.trim();
    }
}
