/*
 * Collects the advertisement regions returned for a page, with one AdvertisementSpaceRegionVO each
 * for banners, benefits, coupons, the mall and the points mall. Getters and setters pass the
 * region objects through by reference with no copying or checks, so any region left unset reads as
 * null.
 */
package com.quatatec.customized.facade.models.vo;

public class AdvertisementSpaceResponseVO {
  /**
   * The field names use the spelling "Tegion", and the accessor names follow it, so callers reach
   * these regions as getBannerTegion and the like.
   */
  private AdvertisementSpaceRegionVO bannerTegion;
  private AdvertisementSpaceRegionVO benefitsTegion;
  private AdvertisementSpaceRegionVO couponTegion;
  private AdvertisementSpaceRegionVO mallTegion;
  private AdvertisementSpaceRegionVO pointsMallTegion;

  public AdvertisementSpaceRegionVO getBannerTegion() {
    return bannerTegion;
  }

  public void setBannerTegion(AdvertisementSpaceRegionVO bannerTegion) {
    this.bannerTegion = bannerTegion;
  }

  public AdvertisementSpaceRegionVO getBenefitsTegion() {
    return benefitsTegion;
  }

  public void setBenefitsTegion(AdvertisementSpaceRegionVO benefitsTegion) {
    this.benefitsTegion = benefitsTegion;
  }

  public AdvertisementSpaceRegionVO getCouponTegion() {
    return couponTegion;
  }

  public void setCouponTegion(AdvertisementSpaceRegionVO couponTegion) {
    this.couponTegion = couponTegion;
  }

  public AdvertisementSpaceRegionVO getMallTegion() {
    return mallTegion;
  }

  public void setMallTegion(AdvertisementSpaceRegionVO mallTegion) {
    this.mallTegion = mallTegion;
  }

  public AdvertisementSpaceRegionVO getPointsMallTegion() {
    return pointsMallTegion;
  }

  public void setPointsMallTegion(AdvertisementSpaceRegionVO pointsMallTegion) {
    this.pointsMallTegion = pointsMallTegion;
  }
}
