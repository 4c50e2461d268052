/*
 * Groups the advertisement spaces of one page region into a top space, a "view more" entry and a
 * list of further spaces.
 */
package com.quatatec.customized.facade.models.vo;

import java.util.List;

public class AdvertisementSpaceRegionVO {
  private AdvertisementSpaceVO topSpace;
  private AdvertisementSpaceVO viewMore;
  private List<AdvertisementSpaceVO> spacePoList;

  public AdvertisementSpaceVO getTopSpace() {
    return topSpace;
  }

  public void setTopSpace(AdvertisementSpaceVO topSpace) {
    this.topSpace = topSpace;
  }

  public AdvertisementSpaceVO getViewMore() {
    return viewMore;
  }

  public void setViewMore(AdvertisementSpaceVO viewMore) {
    this.viewMore = viewMore;
  }

  public List<AdvertisementSpaceVO> getSpacePoList() {
    return spacePoList;
  }

  /**
   * Stores the list reference it receives without copying it, so later changes the caller makes to
   * that list show through this object, and a null argument stays null.
   */
  public void setSpacePoList(List<AdvertisementSpaceVO> spacePoList) {
    this.spacePoList = spacePoList;
  }
}
