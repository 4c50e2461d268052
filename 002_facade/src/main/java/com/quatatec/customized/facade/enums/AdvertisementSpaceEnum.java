/*
 * Pairs each advertisement-space code with a display label. The constants fall into three groups:
 * space types 1 to 5, the view-more link 0, and image-per-row counts 1 to 3.
 */
package com.quatatec.customized.facade.enums;

/**
 *       广告位ENUM
 */
public enum AdvertisementSpaceEnum {

    /** 广告位显示状态 code：1:Banner 2:本月福利专区 3:超值好券 4:网上商城 5:积分商城 */
    BANNER(1,"Banner"),
    BENEFITS(2,"本月福利专区"),
    COUPON(3,"超值好券"),
    MALL(4,"和岚网上商城"),
    POINTSMALL(5,"积分商城"),

    /** 查看更多跳转连接状态 0:查看更多 */
    VIEW_MORE(0,"查看更多"),

    /** 推广图片并列个数 码：1:并列一个 2:并列两个 3:并列三个*/
    IMAGE_SHARE_ONE(1,"并列一个"),
    IMAGE_SHARE_TWO(2,"并列两个"),
    IMAGE_SHARE_THREE(3,"并列三个");


    private Integer code;

    private String status;

    AdvertisementSpaceEnum(int code, String status) {
        this.code = code;
        this.status = status;
    }

    public Integer getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
